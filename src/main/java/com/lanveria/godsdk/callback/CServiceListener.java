package com.lanveria.godsdk.callback;

/**
 * Customer-service results. onError's main status: 100100 entering the chat failed, 100200
 * setting the environment failed, 100300 reading the unread message count failed.
 */
public interface CServiceListener {
	void onError(CallbackStatus status, String tag);

	void onGetDynamicInfo(String info, String extra);

	void onGetUnreadMsgNum(int num, String extra);
}
