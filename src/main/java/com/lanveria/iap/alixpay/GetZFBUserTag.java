package com.lanveria.iap.alixpay;

import com.lanveria.common.Log;
import com.lanveria.engineddz.mi.LuaCallManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the player's Alipay user tag from the URL Lua gives (ZFB/ZFBUserTagUrl) and hands the
 * reply to Lua to bind with the game account: bindAlipayIDWithLanveriaID/data = the reply text
 * (UTF-8), then NativeEvent.bindAlipayIDWithLanveriaID. A failed fetch (no connection, HTTP
 * status other than 200) answers with "".
 */
public class GetZFBUserTag {

	private static final String TAG = "GetZFBUserTag";
	private static final int TIMEOUT_MS = 10000;

	private final String mUrl;

	public GetZFBUserTag(String url) {
		mUrl = url;
	}

	/** Starts the fetch on its own thread; the answer reaches Lua on the Lua thread. */
	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LuaCallManager.bindAlipayIDWithLanveriaID(fetch());
			}
		}).start();
	}

	private String fetch() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "fetch " + mUrl + ": HTTP " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "fetch " + mUrl + ": " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
