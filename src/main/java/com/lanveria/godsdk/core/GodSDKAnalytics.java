package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Analytics facade. No plugin type counts in this build, so sessions, events and errors are only
 * written to the debug log.
 */
public class GodSDKAnalytics {
	private static GodSDKAnalytics instance;

	private final GodSDK.Debugger mDebugger = new GodSDK.Debugger("GodSDKAnalytics");

	public static synchronized GodSDKAnalytics getInstance() {
		if (instance == null) {
			instance = new GodSDKAnalytics();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
		mDebugger.setDebugMode(debug);
	}

	public void setCatchUncaughtExceptions(Context context, boolean enabled) {
		mDebugger.d("GodSDKAnalytics setCatchUncaughtExceptions " + enabled + ": not supported");
	}

	public void setSessionContinueMillis(long millis) {
		mDebugger.d("GodSDKAnalytics setSessionContinueMillis " + millis + ": not supported");
	}

	public void onResumeSession(Activity activity) {
		mDebugger.d("GodSDKAnalytics onResumeSession: not supported");
	}

	public void onPauseSession(Activity activity) {
		mDebugger.d("GodSDKAnalytics onPauseSession: not supported");
	}

	public void onKillProcess(Activity activity) {
		mDebugger.d("GodSDKAnalytics onKillProcess: not supported");
	}

	public void onEvent(Context context, String eventId) {
		mDebugger.d("GodSDKAnalytics onEvent " + eventId + ": not supported");
	}

	public void onEvent(Context context, String eventId, Map<String, String> data) {
		mDebugger.d("GodSDKAnalytics onEvent " + eventId + " " + data + ": not supported");
	}

	public void reportError(Context context, String error, String detail) {
		mDebugger.d("GodSDKAnalytics reportError " + error + ": not supported");
	}
}
