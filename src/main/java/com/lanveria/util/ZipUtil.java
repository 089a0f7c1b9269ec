package com.lanveria.util;

import com.lanveria.common.Log;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip archives.
 */
public class ZipUtil {

	private static final String TAG = "ZipUtil";

	/**
	 * Unpacks the archive src into the folder dest (created as needed), keeping the entries'
	 * folders; existing files are overwritten. False when src is missing or not a readable zip.
	 */
	public static boolean Unzip(String src, String dest) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(src);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(dest, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				SDUtil.saveStream(zip.getInputStream(entry), file);
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Unzip " + src + ": " + e);
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
