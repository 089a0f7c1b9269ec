package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ShareListener;

/**
 * A share plugin, found by its share channel (e.g. "qq", "weixin").
 */
public interface SharePluginProtocol {
	String getShareChannel();

	void share(Activity activity, String params, ShareListener listener);
}
