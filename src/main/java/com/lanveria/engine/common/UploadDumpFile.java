package com.lanveria.engine.common;

import android.app.Activity;

import com.lanveria.net.file.UploadFile;

import java.io.File;

/**
 * Uploads the crash dumps the engine left in files/dump/ (*.dmp), at start-up. Each goes out
 * as Lua's UpDumpFile sends one: UploadFile zips and posts it to the URL in the system property
 * lanveria.dump.url, and Lua hears NativeEvent.onDumpFileUpload.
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
	 * data is the upload's api field. Nothing is sent while lanveria.dump.url is unset or
	 * there is no dump.
	 */
	public void execute(Activity act, String data) {
		String url = System.getProperty("lanveria.dump.url");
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
