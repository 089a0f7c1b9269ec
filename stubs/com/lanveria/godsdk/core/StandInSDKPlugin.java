package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.Map;

/**
 * Base of the stand-ins for outside services' GodSDK plugins (share, push, customer service,
 * analytics), which can't be had here. Each stand-in is its own SDK plugin, loaded from the
 * manifest's GODSDK_PLUGINS like the Xiaomi ones, and hands itself out for its one plugin type.
 * It needs no settings, no lifecycle calls and no quit screen.
 */
abstract class StandInSDKPlugin implements SDKPluginProtocol {
	private final PluginType mType;

	StandInSDKPlugin(PluginType type) {
		mType = type;
	}

	@Override
	public boolean initSDK(Activity activity, Map<String, String> params, SDKListener listener) {
		return true;
	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return null;
	}

	@Override
	public Object getPluginByType(PluginType type) {
		return type == PluginType.SDK || type == mType ? this : null;
	}

	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity activity, SDKListener listener) {
	}

	@Override
	public void release(Activity activity) {
	}
}
