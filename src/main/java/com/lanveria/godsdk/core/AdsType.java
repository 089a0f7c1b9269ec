package com.lanveria.godsdk.core;

/**
 * Ad formats. getType() is the number the ad callbacks carry under "ad_type".
 */
public enum AdsType {
	AD_TYPE_BANNER(1), AD_TYPE_FULLSCREEN(2), AD_TYPE_REWARD_VIDEO(8);

	private final int type;

	AdsType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
