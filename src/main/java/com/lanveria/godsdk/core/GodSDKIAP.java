/*
 * Sends a payment to the first IAP plugin whose pmode equals the pay key, looking plugins up
 * through GodSDK on every call in load order. Without a match it logs an error, then posts a
 * failure to the main thread if a listener is set.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Payment facade: a payment goes to the IAP plugin whose pmode is the pay key. Without one, the
 * IAP listener hears onPayFailed (main status 20100).
 */
public class GodSDKIAP {
	private static GodSDKIAP instance;

	private final GodSDK.Debugger mDebugger = new GodSDK.Debugger("GodSDKIAP");
	private IAPListener mIAPListener;

	public static synchronized GodSDKIAP getInstance() {
		if (instance == null) {
			instance = new GodSDKIAP();
		}
		return instance;
	}

	public void setIAPListener(IAPListener listener) {
		mIAPListener = listener;
	}

	public void setDebugMode(boolean debug) {
		mDebugger.setDebugMode(debug);
	}

	public Set<String> getSupportingPmodes() {
		// The LinkedHashSet keeps load order and lists a pmode once even if two plugins share it.
		Set<String> pmodes = new LinkedHashSet<>();
		for (IAPPluginProtocol plugin : GodSDK.getInstance().getPluginsByType(PluginType.IAP, IAPPluginProtocol.class)) {
			pmodes.add(plugin.getPmode());
		}
		return pmodes;
	}

	public void requestPay(Activity activity, String payData, final String payKey) {
		// In debug mode the whole payData string is written to the log.
		mDebugger.d("GodSDKIAP requestPay " + payKey + " " + payData);
		for (IAPPluginProtocol plugin : GodSDK.getInstance().getPluginsByType(PluginType.IAP, IAPPluginProtocol.class)) {
			if (plugin.getPmode().equals(payKey)) {
				plugin.pay(activity, payData, mIAPListener);
				// The return stops the search, so only the first plugin with that pmode gets the
				// request. A null payKey matches none and fails with 20100.
				return;
			}
		}
		mDebugger.e("GodSDKIAP no IAP plugin for pmode " + payKey);
		if (mIAPListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mIAPListener.onPayFailed(GodSDK.status(20100, "pmode not supported: " + payKey), payKey);
				}
			});
		}
	}
}
