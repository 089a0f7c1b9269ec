package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the Xiaomi ad mediation SDK's ad request settings. The ad stand-ins load no ad,
 * so they read none of it.
 */
public class MMAdConfig {
	public boolean supportDeeplink;
	public int splashAdTimeOut;
	public int imageWidth;
	public int imageHeight;
	public int sloganColor;
	public int viewWidth;
	public int viewHeight;
	public int rewardCount;
	public String rewardName;
	public String userId;

	public void setSplashActivity(Activity activity) {
	}

	public void setSplashContainer(ViewGroup container) {
	}

	public void setRewardVideoActivity(Activity activity) {
	}
}
