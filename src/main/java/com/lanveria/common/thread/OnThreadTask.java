package com.lanveria.common.thread;

/**
 * A job for ThreadTask: onThreadRun on a worker thread, then onAfterUIRun on the UI thread, or
 * onUIBackPressed instead if the user backed out of its progress dialog.
 */
public interface OnThreadTask {
	void onThreadRun();

	void onAfterUIRun();

	void onUIBackPressed();
}
