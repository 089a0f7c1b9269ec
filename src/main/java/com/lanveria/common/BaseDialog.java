package com.lanveria.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanveria.engine.made.AppActivity;

/**
 * Plain message dialogs over the game.
 */
public class BaseDialog {

	/** Shows message with an OK button, on the UI thread of the running activity. */
	public static void showMessage(final String message) {
		final Activity act = AppActivity.getInstance();
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(act)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			}
		});
	}
}
