package com.lanveria.net.images;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanveria.common.Log;
import com.lanveria.net.file.UploadFile;
import com.lanveria.net.http.PHPResult;
import com.lanveria.util.SDUtil;

/**
 * Uploads a picture to the PHP server the way UploadFile uploads a file (multipart, "api" field and
 * the file, answer JSON with "flag"). The callback hears onBeginUpload when the upload starts, then
 * onSuccessed(answer JSON) when the server answers flag 1, else onFailed; both on the UI thread.
 */
public class UploadImage {
	private static final String TAG = "UploadImage";
	private UploadImageCallback mCallback;

	public interface UploadImageCallback {
		void onBeginUpload();

		void onSuccessed(String json);

		void onFailed();
	}

	public void setCallback(UploadImageCallback callback) {
		mCallback = callback;
	}

	/**
	 * 获取媒体的绝对路径
	 */
	public static String getPath(Activity act, Uri uri) {
		if (null == uri) {
			Log.e(TAG, "null uri!");
			return null;
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = act.managedQuery(uri, projection, null, null, null);
		if (null == cursor) {
			path = uri.toString().replace("file://", "");
		} else {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	/**
	 * Saves the picked picture (the bitmap in the result's "data" extra, else the file its Uri
	 * names) as a PNG at savePath and uploads that.
	 *
	 * @param data the "api" field
	 */
	public void uploadPhoto(Activity act, Intent intent, String data, String url, String savePath) {
		Bitmap photo = intent.getParcelableExtra("data");
		if (photo == null) {
			photo = BitmapFactory.decodeFile(getPath(act, intent.getData()));
		}
		if (photo == null) {
			mCallback.onFailed();
			return;
		}
		if (!SDUtil.bitsToImage(photo, savePath, Bitmap.CompressFormat.PNG)) {
			mCallback.onFailed();
			return;
		}
		upload(act, savePath, url, data);
	}

	/**
	 * Uploads a feedback picture. LuaCallManager passes its Dict values url, method, data, path in
	 * this order; method has no field in the upload form and is not sent.
	 *
	 * @param data the "api" field
	 * @param filePath the picture
	 */
	public void sendFeedbackPicture(Activity act, String url, String method, String data,
			String filePath) {
		upload(act, filePath, url, data);
	}

	private void upload(final Activity act, final String filePath, final String url,
			final String data) {
		mCallback.onBeginUpload();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PHPResult result = new PHPResult();
				final boolean ok = new UploadFile().upLoadFileRequest(filePath, url, data, result)
						&& result.code == 0;
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							mCallback.onSuccessed(result.json);
						} else {
							mCallback.onFailed();
						}
					}
				});
			}
		}).start();
	}
}
