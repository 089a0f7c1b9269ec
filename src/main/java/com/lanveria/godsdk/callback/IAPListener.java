package com.lanveria.godsdk.callback;

/**
 * Payment results, each with the pmode of the plugin that answers.
 */
public interface IAPListener {
	void onPaySuccess(CallbackStatus status, String pmode);

	void onPayFailed(CallbackStatus status, String pmode);
}
