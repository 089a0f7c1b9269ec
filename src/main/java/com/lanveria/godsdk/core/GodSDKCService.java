package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.CServiceListener;

/**
 * Customer-service facade. No plugin type serves it in this build, so every request is answered
 * through the listener's onError: 100100 enter chat, 100200 set environment, 100300 unread count.
 */
public class GodSDKCService {
	private static GodSDKCService instance;

	private final GodSDK.Debugger mDebugger = new GodSDK.Debugger("GodSDKCService");
	private CServiceListener mCServiceListener;

	public static synchronized GodSDKCService getInstance() {
		if (instance == null) {
			instance = new GodSDKCService();
		}
		return instance;
	}

	public void setCServiceListener(CServiceListener listener) {
		mCServiceListener = listener;
	}

	public void setDebugMode(boolean debug) {
		mDebugger.setDebugMode(debug);
	}

	/** Null: no chat channel. */
	public String getDefaultChatChannel() {
		return null;
	}

	public void setEnvParams(Activity activity, String params, String channel) {
		answerError(100200, channel);
	}

	public void getOfflineMsgNum(Activity activity, String params, String channel) {
		answerError(100300, channel);
	}

	public void enterChat(Activity activity, String params, String channel) {
		answerError(100100, channel);
	}

	private void answerError(final int mainStatus, final String channel) {
		mDebugger.e("GodSDKCService channel not supported: " + channel);
		if (mCServiceListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mCServiceListener.onError(GodSDK.status(mainStatus, "customer service not supported: " + channel), channel);
				}
			});
		}
	}
}
