package com.lanveria.godsdk.callback;

/**
 * Every ad event (loaded, shown, clicked, closed, rewarded, failed) comes here; the main status
 * tells which, the tag is the ad channel.
 */
public interface AdsListener {
	void onCallBack(CallbackStatus status, String tag);
}
