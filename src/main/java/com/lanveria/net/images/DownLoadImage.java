package com.lanveria.net.images;

import com.lanveria.common.Log;
import com.lanveria.engineddz.mi.AppGame;
import com.lanveria.engineddz.mi.LuaCallManager;
import com.lanveria.util.SDUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image for Lua into the image folder and answers with
 * LuaCallManager.onImageDownloadComplete(imgUrl, imgPath): the full path of the saved file, or
 * null (Lua gets "") when the download failed.
 */
public class DownLoadImage {
	private final String mEvent;

	/**
	 * @param event the Lua call this serves, used as the log tag
	 */
	public DownLoadImage(String event) {
		mEvent = event;
	}

	/**
	 * @param json {"imgUrl": where to fetch it, "imgName": file name in the image folder}
	 */
	public void doDownLoadPic(final String json) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(json);
			}
		}).start();
	}

	/**
	 * Downloads and answers Lua on the calling thread.
	 */
	void download(String json) {
		String imgUrl = null;
		String imgPath = null;
		try {
			JSONObject data = new JSONObject(json);
			imgUrl = data.getString("imgUrl");
			imgPath = AppGame.getInstance().mImagePath + data.getString("imgName");
			save(imgUrl, new File(imgPath));
		} catch (JSONException e) {
			Log.e(mEvent, "bad request " + json);
		} catch (IOException e) {
			Log.e(mEvent, "download failed: " + imgUrl + " " + e);
			new File(imgPath).delete();
			imgPath = null;
		}
		LuaCallManager.onImageDownloadComplete(imgUrl, imgPath);
	}

	private static void save(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		file.getParentFile().mkdirs();
		try {
			SDUtil.saveStream(connection.getInputStream(), file);
		} finally {
			connection.disconnect();
		}
	}
}
