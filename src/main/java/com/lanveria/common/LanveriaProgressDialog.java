package com.lanveria.common;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the loading dialog that is closed once the game has started (Lua CloseStartScreen /
 * CloseLoadDialog). Nothing in this build shows one, so dismissDlg finds none.
 */
public class LanveriaProgressDialog {
	private static ProgressDialog sDialog;

	/** Closes the dialog, if any; may be called from any thread (AppGame calls it on the GL thread). */
	public static void dismissDlg() {
		final ProgressDialog dialog = sDialog;
		sDialog = null;
		if (dialog != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}
}
