package com.lanveria.godsdk.login;

/**
 * A login method that takes over leaving the app.
 */
public interface ExitAppInterface {
	void exitApp();
}
