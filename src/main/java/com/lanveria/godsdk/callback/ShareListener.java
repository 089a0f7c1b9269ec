package com.lanveria.godsdk.callback;

/**
 * Share results, with the share channel ("qq", "weixin") and a code.
 */
public interface ShareListener {
	void onComplete(CallbackStatus status, String tag, int code);

	void onCancel(CallbackStatus status, String tag, int code);

	void onError(CallbackStatus status, String tag, int code);
}
