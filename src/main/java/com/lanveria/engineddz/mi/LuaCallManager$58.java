/*
 * Forwards resumable-download callbacks to Lua in the same way as LuaCallManager$57. Each event
 * writes its arguments into a Dict table of the same name, then calls the matching NativeEvent
 * function from a Runnable posted to the Lua thread.
 */
package com.lanveria.engineddz.mi;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.net.ResumableDownloadManager;

/**
 * 文件下载的监听
 */
class LuaCallManager$58 extends ResumableDownloadManager.DownloadEventListener {

	/**
	 * 下载开始
	 *
	 * @param url
	 */
	@Override
	public void onStart(final String url) {
		// Writing and calling in one posted Runnable keeps the stored url paired with this start
		// event.
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setString("onDownloadStart", "url", url);
				Sys.callLua("NativeEvent.onDownloadStart");
			}
		});

	}

	/**
	 * 下载出错
	 *
	 * @param url
	 * @param errorCode
	 */
	@Override
	public void onError(final String url, final int errorCode) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				// The url and error code are stored together, so Lua can tell which download
				// failed and how.
				Dict.setString("onDownloadError", "url", url);
				Dict.setInt("onDownloadError", "errorCode", errorCode);
				Sys.callLua("NativeEvent.onDownloadError");
			}
		});

	}

	/**
	 * 下载结束
	 *
	 * @param url
	 * @param fileName
	 *            下载至本地的文件名
	 */
	@Override
	public void onFinish(final String url, final String fileName) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				// The url and the local fileName are both placed in onDownloadFinish before the
				// call.
				Dict.setString("onDownloadFinish", "url", url);
				Dict.setString("onDownloadFinish", "fileName", fileName);
				Sys.callLua("NativeEvent.onDownloadFinish");
			}
		});
	}

	/**
	 * 下载暂停
	 *
	 * @param url
	 */
	@Override
	public void onPause(final String url) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				// A pause carries only the url, with no progress or file name.
				Dict.setString("onDownloadPause", "url", url);
				Sys.callLua("NativeEvent.onDownloadPause");
			}
		});

	}

	/**
	 * 下载进度发生变化
	 *
	 * @param url
	 * @param progress
	 */
	@Override
	public void onProgressUpdate(final String url, final int progress) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setString("onDownloadProgressUpdate", "url", url);
				// The progress arrives exactly as the download manager reported it, one Lua event
				// per update.
				Dict.setInt("onDownloadProgressUpdate", "progress", progress);
				Sys.callLua("NativeEvent.onDownloadProgressUpdate");
			}
		});
	}
}
