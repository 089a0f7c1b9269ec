/*
 * Forwards analytics calls to the first plugin that GodSDK hands out for ANALYTICS, looked up anew
 * on each call. If several analytics plugins are loaded, only the first in load order is ever
 * used. Calls made before initSDK loads plugins, or in a build without one, are dropped with at
 * most a debug-mode log line. There is no queue or replay, and nothing is answered back to the
 * game.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;

import com.lanveria.godsdk.protocol.AnalyticsPluginProtocol;

import java.util.List;
import java.util.Map;

/**
 * Analytics facade: sessions, events and errors go to the first analytics plugin. Without one
 * they are only written to the debug log.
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

	/** The first analytics plugin; null (and a debug line) without one. */
	private AnalyticsPluginProtocol getPlugin(String call) {
		List<AnalyticsPluginProtocol> plugins = GodSDK.getInstance().getPluginsByType(PluginType.ANALYTICS,
				AnalyticsPluginProtocol.class);
		if (plugins.isEmpty()) {
			mDebugger.d("GodSDKAnalytics " + call + ": not supported");
			return null;
		}
		// Index 0 is the first plugin in load order, because getPluginsByType walks the loaded
		// plugins in order.
		return plugins.get(0);
	}

	public void setCatchUncaughtExceptions(Context context, boolean enabled) {
		AnalyticsPluginProtocol plugin = getPlugin("setCatchUncaughtExceptions " + enabled);
		if (plugin != null) {
			plugin.setCatchUncaughtExceptions(context, enabled);
		}
	}

	public void setSessionContinueMillis(long millis) {
		AnalyticsPluginProtocol plugin = getPlugin("setSessionContinueMillis " + millis);
		if (plugin != null) {
			plugin.setSessionContinueMillis(millis);
		}
	}

	public void onResumeSession(Activity activity) {
		AnalyticsPluginProtocol plugin = getPlugin("onResumeSession");
		if (plugin != null) {
			plugin.onResumeSession(activity);
		}
	}

	public void onPauseSession(Activity activity) {
		AnalyticsPluginProtocol plugin = getPlugin("onPauseSession");
		if (plugin != null) {
			plugin.onPauseSession(activity);
		}
	}

	public void onKillProcess(Activity activity) {
		AnalyticsPluginProtocol plugin = getPlugin("onKillProcess");
		if (plugin != null) {
			plugin.onKillProcess(activity);
		}
	}

	public void onEvent(Context context, String eventId) {
		// The short form passes null data to the plugin, not an empty map.
		onEvent(context, eventId, null);
	}

	public void onEvent(Context context, String eventId, Map<String, String> data) {
		AnalyticsPluginProtocol plugin = getPlugin("onEvent " + eventId + " " + data);
		if (plugin != null) {
			plugin.onEvent(context, eventId, data);
		}
	}

	public void reportError(Context context, String error, String detail) {
		// Only error goes into the log text; detail is passed to the plugin but never logged.
		AnalyticsPluginProtocol plugin = getPlugin("reportError " + error);
		if (plugin != null) {
			plugin.reportError(context, error, detail);
		}
	}
}
