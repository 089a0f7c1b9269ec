/*
 * Fans the game activity's lifecycle callbacks, new intents, activity results and permission
 * results out to the plugins that GodSDK has loaded, in load order. Each static entry point
 * rebuilds the listener list from GodSDK.getInstance().getPlugins() on every call. So plugins
 * loaded by a later initSDK are reached with no registration step, and before any plugin is loaded
 * each call does nothing. Nothing here hooks into the activity, so the game's activity has to
 * forward each callback itself.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the game activity's lifecycle and permission results to every loaded plugin that has an
 * ActivityLifeCycleListener.
 */
public class ActivityAgent {

	/**
	 * Builds a new list on every call and skips plugins whose listener is null. The getter is
	 * called twice per plugin: once for the test and once for the add.
	 */
	private static List<ActivityLifeCycleListener> getListeners() {
		List<ActivityLifeCycleListener> listeners = new ArrayList<>();
		for (SDKPluginProtocol plugin : GodSDK.getInstance().getPlugins()) {
			if (plugin.getActivityLifeCycleListener() != null) {
				listeners.add(plugin.getActivityLifeCycleListener());
			}
		}
		return listeners;
	}

	public static void onCreate(Activity activity) {
		for (ActivityLifeCycleListener listener : getListeners()) {
			listener.onCreate(activity);
		}
	}

	public static void onStart(Activity activity) {
		for (ActivityLifeCycleListener listener : getListeners()) {
			listener.onStart(activity);
		}
	}

	public static void onRestart(Activity activity) {
		for (ActivityLifeCycleListener listener : getListeners()) {
			listener.onRestart(activity);
		}
	}

	public static void onResume(Activity activity) {
		for (ActivityLifeCycleListener listener : getListeners()) {
			listener.onResume(activity);
		}
	}

	public static void onPause(Activity activity) {
		for (ActivityLifeCycleListener listener : getListeners()) {
			listener.onPause(activity);
		}
	}

	public static void onStop(Activity activity) {
		for (ActivityLifeCycleListener listener : getListeners()) {
			listener.onStop(activity);
		}
	}

	public static void onDestroy(Activity activity) {
		for (ActivityLifeCycleListener listener : getListeners()) {
			listener.onDestroy(activity);
		}
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		for (ActivityLifeCycleListener listener : getListeners()) {
			listener.onNewIntent(activity, intent);
		}
	}

	/**
	 * Nothing filters by requestCode, so every listener sees every result, including results for
	 * activities that other plugins started.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (ActivityLifeCycleListener listener : getListeners()) {
			listener.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * The arrays are passed unchanged to each listener in turn, so each listener gets the same
	 * array instances.
	 */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		for (ActivityLifeCycleListener listener : getListeners()) {
			listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		}
	}
}
