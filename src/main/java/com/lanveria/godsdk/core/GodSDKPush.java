package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;

import com.lanveria.godsdk.callback.PushListener;

/**
 * Push facade. No plugin type pushes in this build: push stays off and there is no registration
 * id. The push listener answers alias and tag requests, which this build never makes.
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

	public void turnOnPush(Activity activity) {
		mDebugger.e("GodSDKPush turnOnPush: push not supported");
	}

	/** Null: no push plugin. */
	public String getRegistrationId(Context context) {
		return null;
	}
}
