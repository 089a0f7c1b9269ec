package com.lanveria.godsdk.core;

import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;

/**
 * Stand-in for the WeChat share SDK's plugin (channel "weixin"), which can't be had here. It
 * answers shares as {@link QQShareSDK} does. isSupportWeixin answers true: the stand-in itself is
 * there to take the share.
 */
public class WeixinShareSDK extends QQShareSDK {
	public WeixinShareSDK() {
		super("weixin");
	}

	public Object isSupportWeixin(Map params, SpecialMethodListener listener) {
		return Boolean.TRUE;
	}
}
