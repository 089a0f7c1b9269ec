package com.lanveria.engine.common;

import android.app.Activity;

import com.lanveria.engine.made.Dict;
import com.lanveria.net.file.UploadFile;

import java.io.File;

/**
 * Uploads the crash dumps the engine left in files/dump/ (*.dmp), at start-up. Each goes out
 * as Lua's UpDumpFile sends one: UploadFile zips and posts it to UpDumpFile/url, and Lua hears
 * NativeEvent.onDumpFileUpload.
 */
public class UploadDumpFile {
	private static UploadDumpFile instance;

	public static UploadDumpFile getInstance() {
		if (instance == null) {
			instance = new UploadDumpFile();
		}
		return instance;
	}

	/**
	 * data is the upload's api field. Nothing is sent while Lua has set no UpDumpFile/url or
	 * there is no dump.
	 */
	public void execute(Activity act, String data) {
		String url = Dict.getString("UpDumpFile", "url");
		File[] files = new File(act.getFilesDir(), "dump").listFiles();
		if (url == null || files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().endsWith(".dmp")) {
				new UploadFile().onThreadRun(act, file.getAbsolutePath(), data, url);
			}
		}
	}
}
