package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;

/**
 * Share facade. No plugin type shares in this build, so every share is answered through the share
 * listener's onError (main status and code -1), and special methods fail (null, onCallFailed).
 */
public class GodSDKShare {
	private static GodSDKShare instance;

	private final GodSDK.Debugger mDebugger = new GodSDK.Debugger("GodSDKShare");
	private ShareListener mShareListener;

	public static synchronized GodSDKShare getInstance() {
		if (instance == null) {
			instance = new GodSDKShare();
		}
		return instance;
	}

	public void setShareListener(ShareListener listener) {
		mShareListener = listener;
	}

	public void share(Activity activity, String params, final String channel) {
		mDebugger.e("GodSDKShare share channel not supported: " + channel);
		if (mShareListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mShareListener.onError(GodSDK.status(-1, "share channel not supported: " + channel), channel, -1);
				}
			});
		}
	}

	public Object callSpecialMethod(String channel, String method, Map<String, Object> params,
			SpecialMethodListener listener) {
		return GodSDK.callSpecialMethod(null, method, params, listener);
	}
}
