package com.lanveria.godsdk.callback;

import java.util.Map;

/**
 * Events the channel SDK sends while the application starts, before GodSDK is initialised
 * (e.g. "finishInitProcess", "onMiSplashEnd").
 */
public interface BeforeInitEventListener {
	void onBeforeInitEvent(String event, Map<String, Object> extras);
}
