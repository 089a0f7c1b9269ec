package com.lanveria.godsdk.core.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

/**
 * Helpers of the Xiaomi ad screens: resources looked up by name in the app's package, dip/px
 * conversion, and the navigation bar.
 */
public class ADUtils {

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getId(context, name, "style");
	}

	public static int getAnimId(Context context, String name) {
		return getId(context, name, "anim");
	}

	/** The id of a dimen resource, not its size. */
	public static int getDimens(Context context, String name) {
		return getId(context, name, "dimen");
	}

	/** 0 when the app has no such resource. */
	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int px2dip(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/** Whether the system shows an on-screen navigation bar. */
	public static boolean hasNavBar(Activity activity) {
		Resources res = activity.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id != 0 && res.getBoolean(id);
	}

	/** Hides the navigation bar until the user swipes it back. */
	public static void hideBottomUIMenu(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	/** Starts the app's activity of that full class name. */
	public static void start2Activity(Activity activity, String className) {
		Intent intent = new Intent();
		intent.setClassName(activity, className);
		activity.startActivity(intent);
	}
}
