package com.lanveria.godsdk.core;

/**
 * When an ad is shown; ADS_MODE_EXIT is the ad shown as the game quits.
 */
public enum AdsMode {
	ADS_MODE_EXIT
}
