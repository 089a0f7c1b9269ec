package com.lanveria.common.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Runs an OnThreadTask off the UI thread.
 */
public class ThreadTask {

	/**
	 * Runs task.onThreadRun on a new thread, then task.onAfterUIRun on act's UI thread. With
	 * showProgress, a progress dialog with message is shown meanwhile; the back key closes it and
	 * calls task.onUIBackPressed, and onAfterUIRun is then skipped.
	 */
	public static void start(final Activity act, final String message, final boolean showProgress,
			final OnThreadTask task) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ProgressDialog dialog = showProgress ? ProgressDialog.show(act, null, message, true, true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								task.onUIBackPressed();
							}
						}) : null;
				new Thread(new Runnable() {
					@Override
					public void run() {
						task.onThreadRun();
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) {
									if (!dialog.isShowing()) {
										return;
									}
									dialog.dismiss();
								}
								task.onAfterUIRun();
							}
						});
					}
				}).start();
			}
		});
	}
}
