/*
 * Passes SourceDownloadManager events to Lua in the same way as LuaDownloadListener, field for
 * field and with the same table and handler names. For each event it hops to the Lua thread, fills
 * the event's Dict table, then calls the NativeEvent handler that reads it. Only the key argument,
 * echoed back in every table, lets Lua link an event to the download that produced it.
 */
package com.lanveria.engineddz.mi;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.net.SourceDownloadManager;

class LuaSourceDownloadListener extends SourceDownloadManager.SourceDownloadEventListener {

	@Override
	public void onError(final String url, final int errorCode,final String key) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			
			@Override
			public void run() {
				Dict.setString("onSourceDownloadError", "url", url);
				Dict.setInt("onSourceDownloadError", "errorCode", errorCode);
				Dict.setString("onSourceDownloadError", "key", key);
				// The handler is invoked after url, errorCode and key are written, so it reads a
				// complete record for this error.
				Sys.callLua("NativeEvent.onSourceDownloadError");
			}
		});
	}

	@Override
	public void onFinish(final String url, final String fileName, final String key) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			
			@Override
			public void run() {
				Dict.setString("onSourceDownloadFinish", "url", url);
				Dict.setString("onSourceDownloadFinish", "fileName", fileName);
				Dict.setString("onSourceDownloadFinish", "key", key);
				// fileName is passed only on finish; the other events carry just url and key, plus
				// the error code or progress.
				Sys.callLua("NativeEvent.onSourceDownloadFinish");
			}
		});
	}

	@Override
	public void onPause(final String url,final String key) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			
			@Override
			public void run() {
				Dict.setString("onSourceDownloadPause", "url", url);
				Dict.setString("onSourceDownloadPause", "key", key);
				Sys.callLua("NativeEvent.onSourceDownloadPause");
			}
		});
	}

	@Override
	public void onProgressUpdate(final String url, final int progress,final String key) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			
			@Override
			public void run() {
				Dict.setString("onSourceDownloadProgressUpdate", "url", url);
				// Progress is stored as an int, so Lua receives a number for each update.
				Dict.setInt("onSourceDownloadProgressUpdate", "progress", progress);
				Dict.setString("onSourceDownloadProgressUpdate", "key", key);
				Sys.callLua("NativeEvent.onSourceDownloadProgressUpdate");
			}
		});
	}

	@Override
	public void onStart(final String url, final String key) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			
			@Override
			public void run() {
				Dict.setString("onSourceDownloadStart", "url", url);
				Dict.setString("onSourceDownloadStart", "key", key);
				Sys.callLua("NativeEvent.onSourceDownloadStart");
			}
		});
	}

}
