package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.core.AdsMode;
import com.lanveria.godsdk.core.AdsType;

/**
 * An ad plugin, found by its ads channel (e.g. "xiaomi").
 */
public interface AdsPluginProtocol {
	String getAdsChannel();

	void preloadAds(Activity activity, AdsType adsType, String params, AdsMode adsMode, AdsListener listener);

	void showAds(Activity activity, AdsType adsType, String params, AdsMode adsMode, AdsListener listener);

	void hideAds(Activity activity, AdsType adsType, String params, AdsMode adsMode, AdsListener listener);

	float queryPoints();

	void spendPoints(int points);
}
