/*
 * Forwards each download event from SourceDownloadManager to the Lua side. Every callback moves to
 * the Lua thread through AppActivity, writes its arguments into a Dict table named after the
 * event, and then calls the matching NativeEvent handler, which reads that table. Each table keeps
 * only the fields written last, so the writes and the callLua call share one runnable so that the
 * handler sees the values set just before it.
 */
package com.lanveria.engineddz.mi;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.net.SourceDownloadManager;

class LuaDownloadListener extends SourceDownloadManager.SourceDownloadEventListener{

	@Override
	public void onError(final String url, final int errorCode,final String key) {
		// The parameters are final so the anonymous Runnable can capture them for use later on the
		// Lua thread.
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			
			@Override
			public void run() {
				Dict.setString("onSourceDownloadError", "url", url);
				// The error code goes in with setInt, so Lua reads it as a number, while url and
				// key stay strings.
				Dict.setInt("onSourceDownloadError", "errorCode", errorCode);
				Dict.setString("onSourceDownloadError", "key", key);
				// Called only after all three fields are set, because the handler takes its
				// arguments from this table rather than from the call.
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
				// Every callback uses the same Dict tables and Lua handlers as
				// LuaSourceDownloadListener, so Lua cannot tell which listener sent them.
				Dict.setString("onSourceDownloadProgressUpdate", "url", url);
				// Progress is passed through unchanged as an int, with no scaling or range check
				// here.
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
