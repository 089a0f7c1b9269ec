package com.lanveria.notch;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen windows on displays with a notch (display cutout).
 */
public class NotchUtils {

	private static NotchUtils mInstance = null;

	public static NotchUtils getInstance() {
		if (mInstance == null) {
			mInstance = new NotchUtils();
		}
		return mInstance;
	}

	/**
	 * enable: lays the window out full screen and into the short-edge cutout, as Game.fixedNotch
	 * does; otherwise back to the platform's default cutout handling. Only API 28 and up have a
	 * cutout setting; older devices are left as they are.
	 */
	@SuppressWarnings("deprecation")
	public void setNotchEnable(Window window, boolean enable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		WindowManager.LayoutParams params = window.getAttributes();
		if (enable) {
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			params.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		} else {
			params.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
		}
		window.setAttributes(params);
	}

	/** Hides the status bar and the navigation keys; a swipe shows them for a moment. */
	@SuppressWarnings("deprecation")
	public void hideSystemUi(Window window) {
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
