package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the Xiaomi ad mediation SDK's splash ad, which can't be had here. It has no ad to
 * show: load answers onError with MMAdError(-100), no ad, at once.
 */
public class MMAdSplash {

	public interface SplashAdInteractionListener {
		void onAdShow();

		void onAdClicked();

		void onAdSkip();

		void onAdDismissed();

		void onError(MMAdError error);
	}

	public MMAdSplash(Activity activity, String adId) {
	}

	public void onCreate() {
	}

	public void load(MMAdConfig config, SplashAdInteractionListener listener) {
		listener.onError(new MMAdError(-100));
	}
}
