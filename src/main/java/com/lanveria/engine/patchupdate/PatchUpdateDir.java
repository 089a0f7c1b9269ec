package com.lanveria.engine.patchupdate;

import android.os.Environment;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;

import java.io.File;

/**
 * The folder of an APK patch update, .<package>/update/ on external storage (the installer must
 * be able to read the merged APK there). It is emptied when a new version is installed
 * (ExternalStorage.clearStorageUpdateWhenAppInstall).
 */
public class PatchUpdateDir {

	/** Lua PatchUpdateDir: creates the folder and gives its path in patchUpdate/patchDir. */
	public static String createDir() {
		String dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "."
				+ AppActivity.getInstance().getPackageName() + File.separator + "update" + File.separator;
		new File(dir).mkdirs();
		Dict.setString("patchUpdate", "patchDir", dir);
		return dir;
	}
}
