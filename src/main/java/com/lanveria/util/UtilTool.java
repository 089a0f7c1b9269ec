package com.lanveria.util;

import android.widget.Toast;

import com.lanveria.engine.made.AppActivity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Toasts, string resources and digests for the app.
 */
public class UtilTool {

	/** A short toast on the UI thread (at once when already there). */
	public static void showToast(final String msg) {
		final AppActivity activity = AppActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The text of the string resource resId. */
	public static String getMsg(int resId) {
		return AppActivity.getInstance().getString(resId);
	}

	/**
	 * The digest of the string's UTF-8 bytes by the named algorithm ("SHA1", "MD5", ...), in
	 * lower-case hex: encodeString("SHA1", "abc") gives "a9993e364706816aba3e25717850c26c9cd0d89d".
	 */
	public static String encodeString(String algorithm, String str) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			return MD5Util.toHex(md.digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
