package com.lanveria.godsdk.callback;

/**
 * Results of GodSDK init and of the channel's quit screen.
 */
public interface SDKListener {
	void onInitSuccess(CallbackStatus status);

	void onInitFailed(CallbackStatus status);

	void onQuitSuccess(CallbackStatus status);

	void onQuitCancel(CallbackStatus status);
}
