package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the Xiaomi ad mediation SDK's loaded rewarded video. The loader stand-in never
 * hands one out; showAd would answer onAdError with MMAdError(-100), no ad.
 */
public class MMRewardVideoAd {
	private RewardVideoAdInteractionListener mListener;

	public interface RewardVideoAdInteractionListener {
		void onAdShown(MMRewardVideoAd ad);

		void onAdClicked(MMRewardVideoAd ad);

		void onAdClosed(MMRewardVideoAd ad);

		void onAdVideoSkipped(MMRewardVideoAd ad);

		void onAdVideoComplete(MMRewardVideoAd ad);

		void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

		void onAdError(MMRewardVideoAd ad, MMAdError error);
	}

	public void setInteractionListener(RewardVideoAdInteractionListener listener) {
		mListener = listener;
	}

	public void showAd(Activity activity) {
		mListener.onAdError(this, new MMAdError(-100));
	}
}
