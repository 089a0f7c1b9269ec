/*
 * Zips a file on a background thread, posts it to a URL as a multipart form with an "api" text
 * field and a "crashfile" file field, and then deletes the zip and reports to Lua on the UI
 * thread. upLoadFileRequest does the HTTP work and writes its outcome into the caller's PHPResult:
 * 0 when the server's JSON "flag" is 1, -3 for any other flag, and -2 for file, URL, I/O or JSON
 * errors. onThreadRun ties the pieces together by sharing the result and the zip path between the
 * background run and the UI callbacks.
 */
package com.lanveria.net.file;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanveria.common.Log;
import com.lanveria.common.thread.OnThreadTask;
import com.lanveria.common.thread.ThreadTask;
import com.lanveria.engineddz.mi.LuaCallManager;
import com.lanveria.engineddz.mi.Utility;
import com.lanveria.net.http.PHPResult;
import com.lanveria.util.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFile {

	public static final int SEX_MAIL = 0;
	public static final int SEX_FEMAIL = 1;
	public static final int SEX_SECRET = 2;
	public final static String METHOD_VISITOR_UPLOADICON = "other#upcrashfile";

	private UpFileCallback mCallback;

	private static final String TAG = "UploadFile";

	/**
	 * Builds one multipart text part: delimiter line, Content-Disposition header, blank line,
	 * value, line end; with "api", "x", "--", "*****", "\r\n" it yields
	 * "--*****\r\nContent-Disposition: form-data; name=\"api\"\r\n\r\nx\r\n".
	 */
	private static final String addParam(String strName, String strValue,
			String strSm, String strBoundary, String strNext) {
		return strSm + strBoundary + strNext + "Content-Disposition: form-data; name=\""
				+ strName + "\"" + strNext + strNext + strValue + strNext;
	}

	/**
	 * 获取媒体的绝对路径
	 */
	private String getPath(Activity act, Uri uri) {
		if (null == uri) {
			Log.e(this + "", "null uri!");
			return null;
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = act.managedQuery(uri, projection, null, null, null);
		if (null == cursor) {
			String uri2 = uri.toString();
			Log.d(TAG, "uri = " + uri2);
			uri2 = uri2.replace("file://", "");
			Log.d(TAG, "uri2 = " + uri2);
			path = uri2;
		} else {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 这个是获得用户选择的图片的索引值
			cursor.moveToFirst();
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			path = cursor.getString(column_index);
			// 最后根据索引值获取图片路径
		}
		return path;
	}

	public boolean deleteFile(String filePath) {
		boolean deleted = false;
		File file = new File(filePath);
		// True means a regular file was found and delete was called; the boolean that delete
		// itself returns is not consulted.
		if (file.isFile() && file.exists()) {
			file.delete();
			deleted = true;
		}
		return deleted;
	}

	public void onThreadRun(final Activity act, final String filepath, final String api,
			final String url) {

		// The task object holds result and zipFilePath as fields, so the background run fills them
		// and the UI callbacks read them afterwards.
		ThreadTask.start(act, "", false, new OnThreadTask() {

			PHPResult result = new PHPResult();
			String zipFilePath = "";

			@Override
			public void onThreadRun() {

				zipFilePath = Utility.zipFile(filepath);
				Log.i("uploadPhoto", "开始上传  onThreadRun");
				Log.i("uploadPhoto", "开始上传" + filepath);
				Log.i("uploadPhoto", "filePathZip = " + zipFilePath + ", url = " + url + ", api = " + api);
				upLoadFileRequest(zipFilePath, url, api, result);
			}

			@Override
			public void onAfterUIRun() {
				Log.i("result.code", "result.code:" + result.code);
				// Both UI callbacks remove the temporary zip and send 1 to Lua whatever
				// result.code holds.
				deleteFile(zipFilePath);
				LuaCallManager.onDumpFileUpload(1);
			}

			@Override
			public void onUIBackPressed() {
				Log.i("result.code", "result.code:" + result.code);
				deleteFile(zipFilePath);
				LuaCallManager.onDumpFileUpload(1);
			}
		});

	}

	/**
	 * 上传文件
	 */
	public boolean upLoadFileRequest(String fileName, String url, String api,
			PHPResult result) {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		// A path with no "/" is rejected before any I/O and leaves result untouched; otherwise the
		// text after the last slash, e.g. "x.zip" from "/sdcard/x.zip", is sent as the filename.
		if (fileName.lastIndexOf("/") == -1) 
			return false;
		
		String name = fileName.substring(fileName.lastIndexOf("/") + 1);
		FileInputStream fis = null;
		HttpURLConnection httpurl = null;
		try {
			File file = new File(fileName);
			Log.i(TAG, "将要上传的文件：" + file.getAbsolutePath());
			try {
				fis = new FileInputStream(file);
				Log.i(TAG, "获得文件输入流成功，文件大小：" + fis.available());
			} catch (FileNotFoundException e) {
				Log.e(TAG, "[FileNotFoundException]");
				result.code = -2;
				return false;
			}
			Log.i(TAG, "请求url:" + url);
			
			httpurl = (HttpURLConnection) new URL(url)
					.openConnection();
			httpurl.setConnectTimeout(10000);// 超过10秒连不上服务器就算超时，认为上传失败
			httpurl.setDoInput(true);
			httpurl.setDoOutput(true);
			httpurl.setUseCaches(false);
			httpurl.setRequestMethod("POST");
			httpurl.setRequestProperty("Connection", "Keep-Alive");
			httpurl.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			DataOutputStream ds = new DataOutputStream(
					httpurl.getOutputStream());
			api = StringUtil.nonAsciiToUnicode(api);
			Log.i(TAG, "参数：" + api);
			String apiPart = addParam("api", api, twoHyphens, boundary, end);
			Log.i(TAG, "crashfile = " + apiPart);
			ds.writeBytes(apiPart);
			ds.writeBytes(twoHyphens + boundary + end);
			// The file part always declares image/png and binary encoding, whatever the file
			// holds.
			ds.writeBytes("Content-Disposition: form-data; name=\"crashfile\";filename=\"" + name + "\"" + end + "Content-Type: image/png" + end + "Content-Transfer-Encoding: binary" + end + end);
			int bytes = 0;
			int size = fis.available();
			Log.i(TAG, "文件大小：" + size);
			// The file is copied in chunks of at most 1 MiB, each sized by available(); a 2.5 MiB
			// file goes as 1 MiB, 1 MiB, 0.5 MiB, and the loop ends once read returns 0 (when
			// available() reports 0) or -1.
			bytes = Math.min(size, 1024 * 1024);
			byte[] buffer = new byte[bytes];// 每次最多上传1M内容
			int length = -1;
			length = fis.read(buffer, 0, bytes);
			while (length > 0) {
				ds.write(buffer, 0, length);
				bytes = Math.min(fis.available(), 1024 * 1024);
				length = fis.read(buffer, 0, bytes);
			}
			ds.writeBytes(end);
			// The boundary followed by "--" closes the multipart body.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			fis.close();
			ds.flush();
			ds.close();
			Log.i(TAG, "往服务器写数据完成");
			String response = "";
			try {
				int code = httpurl.getResponseCode();
				StringBuilder strBuff = new StringBuilder();
				Log.i(TAG, "上传头像，服务器返回：" + code);
				// Only HTTP 200 has its body read; any other code falls through to return false
				// with result.code unchanged.
				if(code == HttpURLConnection.HTTP_OK){
					InputStream input = httpurl.getInputStream();
					BufferedReader bfreader = new BufferedReader(new InputStreamReader(input));
				
					String lines = "";
					while ((lines = bfreader.readLine()) != null) {
						strBuff.append(lines);
					}
					bfreader.close();
					Log.i(TAG, "读数据完成");
					response = strBuff.toString();
					httpurl.disconnect();
					Log.i(TAG, "结果：" + response);
					// The body must be a JSON object with an integer "flag"; anything else throws
					// JSONException and sets -2.
					JSONObject re = new JSONObject(response);
					int flag = re.getInt("flag");
					if (flag == 1) {
						result.code = 0;
					} else {
						result.code = -3;
					}
					result.json = response;
					// True means a response was parsed, even when flag was not 1; callers tell
					// success from rejection by result.code.
					return true;
				}
			} catch (IOException e) {
				result.code = -2;
			} catch (JSONException e) {
				result.code = -2;
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			result.code = -2;
			Log.e(TAG, "[MalformedURLException while sending a picture]");
			return false;
		} catch (IOException e) {
			result.code = -2;
			Log.e(TAG, "[IOException while sending a picture]");
			return false;
		} finally {
			// The file and the connection are released on every path, a failed write included.
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
			if (httpurl != null)
				httpurl.disconnect();
		}
		return false;
	}

	public void setCallback(UpFileCallback callback) {
		mCallback = callback;
	}

	public interface UpFileCallback {
		public void onSuccessed(String imgUrl);

		public void onFailed();
	}

}
