/*
 * Reports progress of a keyed source download to Lua. It stores url, progress and key in the
 * "onSourceDownloadProgressUpdate" Dict table, then calls
 * NativeEvent.onSourceDownloadProgressUpdate.
 */
package com.lanveria.engineddz.mi;

import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;

class LuaCallManager$60$2 implements Runnable{

	private final String key;

	private final String url;

	private final int progress;

	LuaCallManager$60$2(LuaCallManager$60 outer, String url,
			int progress, String key) {
		this.url = url;
		this.progress = progress;
		this.key = key;
	}

	public void run() {
		Dict.setString("onSourceDownloadProgressUpdate", "url", url);
		Dict.setInt("onSourceDownloadProgressUpdate", "progress", progress);
		// All three values are written before the call, so they are in the table when the handler
		// runs.
		Dict.setString("onSourceDownloadProgressUpdate", "key", key);
		Sys.callLua("NativeEvent.onSourceDownloadProgressUpdate");
	}

}
