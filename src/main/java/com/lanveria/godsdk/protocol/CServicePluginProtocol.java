package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.CServiceListener;

/**
 * A customer-service plugin, found by its chat channel (e.g. "byCService"). Each request is
 * answered through the listener (see CServiceListener for the error statuses).
 */
public interface CServicePluginProtocol {
	String getChatChannel();

	void setEnvParams(Activity activity, String params, CServiceListener listener);

	void getOfflineMsgNum(Activity activity, String params, CServiceListener listener);

	void enterChat(Activity activity, String params, CServiceListener listener);
}
