package com.lanveria.engine.common;

import android.os.Environment;

import com.lanveria.engine.made.AppActivity;

import java.io.File;

/**
 * The engine's folder on external storage, .<package>/.
 */
public class ExternalStorage {

	/**
	 * Empties .<package>/update, which holds what an older version downloaded, once a new version
	 * is installed; deleteSelf removes the folder too.
	 */
	public static void clearStorageUpdateWhenAppInstall(boolean deleteSelf) {
		File update = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "."
				+ AppActivity.getInstance().getPackageName() + File.separator + "update");
		File[] files = update.listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
		if (deleteSelf) {
			update.delete();
		}
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		file.delete();
	}
}
