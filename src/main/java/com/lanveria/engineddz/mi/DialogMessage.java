package com.lanveria.engineddz.mi;

/**
 * Title and text of a message box, carried in the handler message that shows it.
 */
public class DialogMessage {
	public final String title;
	public final String message;

	public DialogMessage(String title, String message) {
		this.title = title;
		this.message = message;
	}
}
