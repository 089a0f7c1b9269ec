package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.PluginType;

import java.util.Map;

/**
 * A channel plugin as GodSDK loads it by class name (public no-arg constructor). It hands out its
 * sub-plugins (account, IAP, ads) by type.
 */
public interface SDKPluginProtocol {
	/**
	 * @param params the build's settings (the application meta-data), as strings
	 * @return false if the plugin cannot work with these params
	 */
	boolean initSDK(Activity activity, Map<String, String> params, SDKListener listener);

	/** May be null when the plugin needs no lifecycle calls. */
	ActivityLifeCycleListener getActivityLifeCycleListener();

	/** The plugin serving the type, or null. */
	Object getPluginByType(PluginType type) throws Exception;

	boolean isQuitRequired();

	void quit(Activity activity, SDKListener listener);

	void release(Activity activity);
}
