package com.lanveria.util;

import com.lanveria.common.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of strings and files, in lower-case hex.
 */
public class MD5Util {

	private static final String TAG = "MD5Util";

	/** Dict section shared with the other patch-update calls (PatchApkInstall reads newApkPath). */
	private static final String kPatchUpdate = "patchUpdate";

	/** The MD5 of the string's UTF-8 bytes, e.g. "" gives "d41d8cd98f00b204e9800998ecf8427e". */
	public static String getStringMD5String(String str) {
		return UtilTool.encodeString("MD5", str);
	}

	/** The MD5 of the file's bytes, or null when it cannot be read. */
	private static String getFileMD5String(String path) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return toHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			Log.e(TAG, "getFileMD5String " + path + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Lua's VerifyMD5: checks the merged APK patchUpdate/newApkPath against the digest Lua gives
	 * in patchUpdate/newApkMD5 (hex, either case). The file is read on a worker thread; the answer
	 * is patchUpdate/md5Result = 1 (equal) or 0 (different, or the file is unreadable), then
	 * NativeEvent.onVerifyMD5 on the Lua thread.
	 */
	public static void startVerify() {
		final String path = Dict.getString(kPatchUpdate, "newApkPath");
		final String md5 = Dict.getString(kPatchUpdate, "newApkMD5");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String fileMD5 = path == null ? null : getFileMD5String(path);
				final int result = fileMD5 != null && fileMD5.equalsIgnoreCase(md5) ? 1 : 0;
				Log.i(TAG, "startVerify " + path + " md5=" + fileMD5 + " expected=" + md5);
				AppActivity.getInstance().runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						Dict.setInt(kPatchUpdate, "md5Result", result);
						Sys.callLua("NativeEvent.onVerifyMD5");
					}
				});
			}
		}).start();
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
