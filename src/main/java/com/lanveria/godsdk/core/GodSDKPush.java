package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;

import com.lanveria.godsdk.callback.PushListener;
import com.lanveria.godsdk.protocol.PushPluginProtocol;

import java.util.List;

/**
 * Push facade: goes to the first push plugin. Without one push stays off and there is no
 * registration id. The push listener answers alias and tag requests, which this build never makes.
 */
public class GodSDKPush {
	private static GodSDKPush instance;

	private final GodSDK.Debugger mDebugger = new GodSDK.Debugger("GodSDKPush");
	private PushListener mPushListener;

	public static synchronized GodSDKPush getInstance() {
		if (instance == null) {
			instance = new GodSDKPush();
		}
		return instance;
	}

	public void setPushListener(PushListener listener) {
		mPushListener = listener;
	}

	public void setDebugMode(boolean debug) {
		mDebugger.setDebugMode(debug);
	}

	private PushPluginProtocol getPlugin() {
		List<PushPluginProtocol> plugins = GodSDK.getInstance().getPluginsByType(PluginType.PUSH, PushPluginProtocol.class);
		return plugins.isEmpty() ? null : plugins.get(0);
	}

	public void turnOnPush(Activity activity) {
		PushPluginProtocol plugin = getPlugin();
		if (plugin != null) {
			plugin.turnOnPush(activity);
		} else {
			mDebugger.e("GodSDKPush turnOnPush: push not supported");
		}
	}

	/** Null without a push plugin or before push is on. */
	public String getRegistrationId(Context context) {
		PushPluginProtocol plugin = getPlugin();
		return plugin == null ? null : plugin.getRegistrationId(context);
	}
}
