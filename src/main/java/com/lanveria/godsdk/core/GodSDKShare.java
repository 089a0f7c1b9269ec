package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.SharePluginProtocol;

import java.util.Map;

/**
 * Share facade: each share goes to the share plugin of the channel ("qq", "weixin"). When no
 * plugin serves the channel, the share listener hears onError (main status and code -1), and
 * special methods fail (null, onCallFailed).
 */
public class GodSDKShare {
	private static GodSDKShare instance;

	private final GodSDK.Debugger mDebugger = new GodSDK.Debugger("GodSDKShare");
	private ShareListener mShareListener;

	public static synchronized GodSDKShare getInstance() {
		if (instance == null) {
			instance = new GodSDKShare();
		}
		return instance;
	}

	public void setShareListener(ShareListener listener) {
		mShareListener = listener;
	}

	private SharePluginProtocol getPlugin(String channel) {
		for (SharePluginProtocol plugin : GodSDK.getInstance().getPluginsByType(PluginType.SHARE, SharePluginProtocol.class)) {
			if (plugin.getShareChannel().equals(channel)) {
				return plugin;
			}
		}
		mDebugger.e("GodSDKShare share channel not supported: " + channel);
		return null;
	}

	public void share(Activity activity, String params, final String channel) {
		SharePluginProtocol plugin = getPlugin(channel);
		if (plugin != null) {
			plugin.share(activity, params, mShareListener);
		} else if (mShareListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mShareListener.onError(GodSDK.status(-1, "share channel not supported: " + channel), channel, -1);
				}
			});
		}
	}

	public Object callSpecialMethod(String channel, String method, Map<String, Object> params,
			SpecialMethodListener listener) {
		return GodSDK.callSpecialMethod(getPlugin(channel), method, params, listener);
	}
}
