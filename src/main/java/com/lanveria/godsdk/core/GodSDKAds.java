/*
 * Routes ad show and hide requests to the ad plugin whose channel matches the "AdsChannel" field
 * of the params JSON string. The whole string is also passed to that plugin unchanged. Plugins
 * come from GodSDK on every call, in load order. Params that are not JSON give a null channel, so
 * they take the same not-supported path as an unserved channel.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.AdsPluginProtocol;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ads facade: show and hide go to the ad plugin of the channel named by "AdsChannel" in the
 * params JSON. Without one, the ads listener hears main status -1 (not supported).
 */
public class GodSDKAds {
	private static GodSDKAds instance;

	private final GodSDK.Debugger mDebugger = new GodSDK.Debugger("GodSDKAds");
	private AdsListener mAdsListener;

	public static synchronized GodSDKAds getInstance() {
		if (instance == null) {
			instance = new GodSDKAds();
		}
		return instance;
	}

	public void setAdsListener(AdsListener listener) {
		mAdsListener = listener;
	}

	public void setDebugMode(boolean debug) {
		mDebugger.setDebugMode(debug);
	}

	private List<AdsPluginProtocol> getPlugins() {
		return GodSDK.getInstance().getPluginsByType(PluginType.ADVERTISEMENT, AdsPluginProtocol.class);
	}

	/**
	 * Linear search where the first equal channel wins. A null channel from unparseable params
	 * matches nothing and returns null.
	 */
	private AdsPluginProtocol getPlugin(String channel) {
		for (AdsPluginProtocol plugin : getPlugins()) {
			if (plugin.getAdsChannel().equals(channel)) {
				return plugin;
			}
		}
		mDebugger.e("GodSDKAds no ad plugin for channel " + channel);
		return null;
	}

	public Set<String> getSupportingAdsChannels() {
		Set<String> channels = new LinkedHashSet<>();
		for (AdsPluginProtocol plugin : getPlugins()) {
			channels.add(plugin.getAdsChannel());
		}
		return channels;
	}

	/** The channel of the first ad plugin, or null without one. */
	public String getDefaultAdsChannel() {
		List<AdsPluginProtocol> plugins = getPlugins();
		return plugins.isEmpty() ? null : plugins.get(0).getAdsChannel();
	}

	/**
	 * adsMode may be null: the three-argument overload passes null here.
	 */
	public void showAds(Activity activity, AdsType adsType, AdsMode adsMode, String params) {
		String channel = getChannel(params);
		AdsPluginProtocol plugin = getPlugin(channel);
		if (plugin != null) {
			plugin.showAds(activity, adsType, params, adsMode, mAdsListener);
		} else {
			// Example: params {"AdsChannel":"x"} with no plugin for "x" leads to onCallBack with
			// main status -1 and the channel "x".
			answerNotSupported(channel);
		}
	}

	public void showAds(Activity activity, AdsType adsType, String params) {
		showAds(activity, adsType, null, params);
	}

	public void hideAds(Activity activity, AdsType adsType, String params) {
		String channel = getChannel(params);
		AdsPluginProtocol plugin = getPlugin(channel);
		if (plugin != null) {
			// hideAds has no mode parameter, so the plugin always receives a null mode here.
			plugin.hideAds(activity, adsType, params, null, mAdsListener);
		} else {
			answerNotSupported(channel);
		}
	}

	public Object callSpecialMethod(String channel, String method, Map<String, Object> params,
			SpecialMethodListener listener) {
		mDebugger.d("GodSDKAds callSpecialMethod " + channel + " " + method);
		// For an unserved channel the null plugin makes GodSDK.callSpecialMethod post onCallFailed
		// with 30100 and return null.
		return GodSDK.callSpecialMethod(getPlugin(channel), method, params, listener);
	}

	/** "AdsChannel" of the params JSON; null if it is not JSON. */
	private String getChannel(String params) {
		try {
			// Only a parse failure gives null; any JSON object that parses yields a channel string
			// from optString.
			return new JSONObject(params).optString("AdsChannel");
		} catch (JSONException e) {
			mDebugger.e("GodSDKAds params are not JSON: " + params);
			return null;
		}
	}

	/**
	 * The runnable reads mAdsListener when it runs on the main thread, not when it is posted.
	 */
	private void answerNotSupported(final String channel) {
		if (mAdsListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mAdsListener.onCallBack(GodSDK.status(-1, "ads channel not supported: " + channel), channel);
				}
			});
		}
	}
}
