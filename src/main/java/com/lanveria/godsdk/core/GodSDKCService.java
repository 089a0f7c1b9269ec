/*
 * Sends customer-service requests to the plugin whose chat channel equals the given channel. It
 * searches the plugins that GodSDK hands out for CSERVICE on each call, in load order. For an
 * unserved channel, answerError always logs an error. It then posts onError on the main thread,
 * only if a CServiceListener is set.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.CServiceListener;
import com.lanveria.godsdk.protocol.CServicePluginProtocol;

import java.util.List;

/**
 * Customer-service facade: each request goes to the customer-service plugin of the chat channel
 * (e.g. "byCService"). When no plugin serves the channel, the request is answered through the
 * listener's onError: 100100 enter chat, 100200 set environment, 100300 unread count.
 */
public class GodSDKCService {
	private static GodSDKCService instance;

	private final GodSDK.Debugger mDebugger = new GodSDK.Debugger("GodSDKCService");
	private CServiceListener mCServiceListener;

	public static synchronized GodSDKCService getInstance() {
		if (instance == null) {
			instance = new GodSDKCService();
		}
		return instance;
	}

	public void setCServiceListener(CServiceListener listener) {
		mCServiceListener = listener;
	}

	public void setDebugMode(boolean debug) {
		mDebugger.setDebugMode(debug);
	}

	private List<CServicePluginProtocol> getPlugins() {
		return GodSDK.getInstance().getPluginsByType(PluginType.CSERVICE, CServicePluginProtocol.class);
	}

	/**
	 * This lookup logs nothing, so answerError writes the error line. A null channel matches no
	 * plugin.
	 */
	private CServicePluginProtocol getPlugin(String channel) {
		for (CServicePluginProtocol plugin : getPlugins()) {
			if (plugin.getChatChannel().equals(channel)) {
				return plugin;
			}
		}
		return null;
	}

	/** The channel of the first customer-service plugin, or null without one. */
	public String getDefaultChatChannel() {
		List<CServicePluginProtocol> plugins = getPlugins();
		// The plugin at index 0 is the first loaded, so the default changes only if the load order
		// in GODSDK_PLUGINS changes.
		return plugins.isEmpty() ? null : plugins.get(0).getChatChannel();
	}

	public void setEnvParams(Activity activity, String params, String channel) {
		CServicePluginProtocol plugin = getPlugin(channel);
		if (plugin != null) {
			plugin.setEnvParams(activity, params, mCServiceListener);
		} else {
			answerError(100200, channel);
		}
	}

	public void getOfflineMsgNum(Activity activity, String params, String channel) {
		CServicePluginProtocol plugin = getPlugin(channel);
		if (plugin != null) {
			plugin.getOfflineMsgNum(activity, params, mCServiceListener);
		} else {
			answerError(100300, channel);
		}
	}

	/**
	 * The channel comes last in these request methods. Example: enterChat(activity, params,
	 * "byCService") with no such plugin leads to onError with 100100.
	 */
	public void enterChat(Activity activity, String params, String channel) {
		CServicePluginProtocol plugin = getPlugin(channel);
		if (plugin != null) {
			plugin.enterChat(activity, params, mCServiceListener);
		} else {
			answerError(100100, channel);
		}
	}

	/**
	 * mainStatus tells the game which request failed. The runnable reads mCServiceListener when it
	 * runs on the main thread, not when it is posted.
	 */
	private void answerError(final int mainStatus, final String channel) {
		mDebugger.e("GodSDKCService channel not supported: " + channel);
		if (mCServiceListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mCServiceListener.onError(GodSDK.status(mainStatus, "customer service not supported: " + channel), channel);
				}
			});
		}
	}
}
