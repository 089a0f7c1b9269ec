package com.lanveria.engine.patchupdate;

import com.lanveria.common.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * Lua MergeNewApk: applies the downloaded bsdiff patch (patchUpdate/patchPath) to the installed
 * APK, on a worker thread, and writes the new APK into the patch update folder. Lua then gets
 * patchUpdate/{result (1 merged, 0 failed), newApkPath} and NativeEvent.onMergeNewApk.
 */
public class ApkMerge {
	private static final String TAG = "ApkMerge";

	public void Execute() {
		final String patchPath = Dict.getString("patchUpdate", "patchPath");
		final String oldApkPath = AppActivity.getInstance().getApplicationInfo().sourceDir;
		final String newApkPath = PatchUpdateDir.createDir() + "new.apk";
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result = 0;
				try {
					FileOutputStream out = new FileOutputStream(newApkPath);
					try {
						Patch.patch(readFile(oldApkPath), readFile(patchPath), out);
					} finally {
						out.close();
					}
					result = 1;
				} catch (Exception e) {
					Log.e(TAG, "merge failed: " + e);
				}
				final int merged = result;
				AppActivity.getInstance().runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						Dict.setInt("patchUpdate", "result", merged);
						Dict.setString("patchUpdate", "newApkPath", newApkPath);
						Sys.callLua("NativeEvent.onMergeNewApk");
					}
				});
			}
		}).start();
	}

	private static byte[] readFile(String path) throws java.io.IOException {
		RandomAccessFile file = new RandomAccessFile(new File(path), "r");
		try {
			byte[] bytes = new byte[(int) file.length()];
			file.readFully(bytes);
			return bytes;
		} finally {
			file.close();
		}
	}
}
