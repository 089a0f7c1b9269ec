/*
 * Reports the start of a keyed source download to Lua by writing url and key into the
 * "onSourceDownloadStart" Dict table, then calling NativeEvent.onSourceDownloadStart.
 */
package com.lanveria.engineddz.mi;

import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;

class LuaCallManager$60$1 implements Runnable{

	private final String key;

	private final String url;

	LuaCallManager$60$1(LuaCallManager$60 outer, String url,
			String key) {
		this.url = url;
		this.key = key;
	}

	public void run() {

		Dict.setString("onSourceDownloadStart", "url", url);
		Dict.setString("onSourceDownloadStart", "key", key);
		Sys.callLua("NativeEvent.onSourceDownloadStart");
	}
}
