package com.lanveria.common;

import android.content.Context;

/**
 * The app's log. Debug and verbose lines are written only while debug is on (init with 1).
 */
public class Log {
	private static final String TAG = "lanveria";
	private static boolean sDebug = true;

	public static void init(Context context, int debug) {
		sDebug = debug == 1;
	}

	public static void d(String tag, Object... msg) {
		if (sDebug) {
			android.util.Log.d(tag, join(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (sDebug) {
			android.util.Log.v(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	private static String join(Object[] msg) {
		StringBuilder sb = new StringBuilder();
		for (Object o : msg) {
			sb.append(o);
		}
		return sb.toString();
	}
}
