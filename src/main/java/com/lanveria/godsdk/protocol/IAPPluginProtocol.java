package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;

/**
 * A payment plugin, found by its pmode (e.g. "162").
 */
public interface IAPPluginProtocol {
	String getPmode();

	/** The login tag whose account this payment needs. */
	String isLoginRequired();

	void pay(Activity activity, String params, IAPListener listener);
}
