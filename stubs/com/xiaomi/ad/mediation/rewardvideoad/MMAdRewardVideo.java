package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the Xiaomi ad mediation SDK's rewarded video loader, which can't be had here. It
 * has no ad to load: load answers onRewardVideoAdLoadError with
 * MMAdError(-100), no ad, at once.
 */
public class MMAdRewardVideo {

	public interface RewardVideoAdListener {
		void onRewardVideoAdLoaded(MMRewardVideoAd ad);

		void onRewardVideoAdLoadError(MMAdError error);
	}

	public MMAdRewardVideo(Context context, String adId) {
	}

	public void onCreate() {
	}

	public void load(MMAdConfig config, RewardVideoAdListener listener) {
		listener.onRewardVideoAdLoadError(new MMAdError(-100));
	}
}
