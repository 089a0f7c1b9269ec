/*
 * Runs an HTTP POST on a background thread for a request that Lua has described in Dict entries,
 * and reports the outcome back to Lua, with a delayed handler Message acting as the timeout.
 * Execute reads the id from "http_request_execute" and the parameters from "http_request_<id>". It
 * then posts the delayed Message, records it in the static map and starts the thread. The worker's
 * completion path and HandleTimeout each try to remove that Message from the map, and only the one
 * that gets it back writes the result and calls the Lua event, so a request is reported at most
 * once.
 */
package com.lanveria.engine.made;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanveria.common.Log;
import com.lanveria.util.APNUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;

public class AppHttpPost implements Runnable {
	private static final String kHttpRequestExecute = "http_request_execute";
	private static final String kHttpResponse = "http_response";
	private static final String kId = "id";
	private static final String kEvent = "event";
	private static final String kTimeout = "timeout";
	private static final String kUrl = "url";
	private static final String kData = "data";
	private static final String kStep = "step";
	private static final String kError = "error";
	private static final String kCode = "code";
	private static final String kRet = "ret";
	private static final String KEventPrefix = "event_http_response";
	private static final String KEventPrefix_ = "event_http_response_";

	/**
	 * Value written under "step" when a request ends, whether by response, error or timeout.
	 */
	private static final int HTTP_REQUEST_FINISH = 3;

	/**
	 * Pending timeout Messages keyed by request id, shared by all instances and threads; every
	 * access goes through mSyncMsgs.
	 */
	private static SparseArray<Message> mMsgs = new SparseArray<Message>();
	private static Object mSyncMsgs = new Object();

	private int id;
	private String event;
	private int timeOut;
	private String url;
	private String data;
	private int error;
	private int code;
	private String ret;

	/**
	 * For example, id 7 gives "http_request_7", the per-request dictionary that Execute reads and
	 * the result is written to.
	 */
	private static String GetDictName(int id) {
		return String.format("http_request_%d", id);
	}

	/**
	 * SparseArray.put replaces any Message already stored under the same id.
	 */
	public static void AddMsg(int id, Message msg) {
		synchronized (mSyncMsgs) {
			mMsgs.put(id, msg);
		}
		return;
	}

	/**
	 * Lookup and removal happen under one lock, so for a given registration only the first caller
	 * gets the Message and later callers get null.
	 */
	public static Message RemoveMsg(int id) {
		Message msg = null;
		synchronized (mSyncMsgs) {
			if (mMsgs.indexOfKey(id) >= 0) {
				msg = mMsgs.get(id);
				mMsgs.remove(id);
			}
		}
		return msg;
	}

	/**
	 * Reports a timeout as error 1, code 0 and ret "timeout", using the id and event that Execute
	 * put in the Message's Bundle.
	 */
	public static void HandleTimeout(Message msg) {
		Bundle data = msg.getData();
		final int id = data.getInt(kId);
		final String event = data.getString(kEvent);
		final String strDictName = AppHttpPost.GetDictName(id);

		// A null result means the worker already reported, so nothing is written.
		if (null != AppHttpPost.RemoveMsg(id)) {
			AppActivity.getInstance().runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					// The finished id goes into the shared "http_response" dictionary, and the
					// details go into that request's own dictionary.
					Dict.setInt(kHttpResponse, kId, id);
					Dict.setInt(strDictName, kStep, HTTP_REQUEST_FINISH);
					Dict.setInt(strDictName, kError, 1);
					Dict.setInt(strDictName, kCode, 0);
					Dict.setString(strDictName, kRet, "timeout");

					Sys.callLua(event == null ? KEventPrefix : KEventPrefix_
							+ event);
				}
			});
		}
	}

	/**
	 * Returns null when the APN has no proxy or the proxy host is empty, and the caller then opens
	 * a direct connection.
	 */
	private static Proxy getProxy() {
		Proxy proxy = null;

		Context context = AppActivity.getInstance().getApplication()
				.getApplicationContext();
		if (APNUtil.hasProxy(context)) {
			String host = APNUtil.getApnProxy(context);
			int port = APNUtil.getApnPortInt(context);

			if (!TextUtils.isEmpty(host)) {
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host,
						port));
			}
		}

		return proxy;
	}

	public void Execute() {
		this.id = Dict.getInt(kHttpRequestExecute, kId, 0);
		// An id of 0, which is also the default when none is stored, means there is no request:
		// nothing is scheduled and no thread starts.
		if (this.id != 0) {
			String dictName = GetDictName(this.id);

			this.event = Dict.getString(dictName, kEvent);
			this.timeOut = Dict.getInt(dictName, kTimeout, 0);
			this.url = Dict.getString(dictName, kUrl);
			this.data = Dict.getString(dictName, kData);

			// The timeout is at least 1000 ms (0 or 500 becomes 1000, while 3000 stays), and this
			// one value drives the delayed Message and both connection timeouts.
			if (this.timeOut < 1000) {
				this.timeOut = 1000;
			}

			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt(kId, this.id);
			data.putString(kEvent, this.event);

			msg.what = 1;
			msg.setData(data);
			AppActivity.getHandler().sendMessageDelayed(msg, this.timeOut);
			// Registered before the thread starts, so the worker's RemoveMsg finds it unless the
			// timeout has already claimed it.
			AddMsg(this.id, msg);

			new Thread(this).start();
		}
	}

	public void run() {
		// Reset per run, so a failure before the response arrives reports code 0.
		this.ret = "";
		this.error = 0;
		this.code = 0;

		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(this.url);

			Proxy proxy = getProxy();
			if (proxy != null) {
				urlConnection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}

			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setConnectTimeout(this.timeOut);
			urlConnection.setReadTimeout(this.timeOut);
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setRequestProperty("content-type",
					"application/x-www-form-urlencoded");

			OutputStream os = urlConnection.getOutputStream();
			// The body is encoded with the platform default charset; a null data string fails here
			// and is reported as error 1.
			os.write(this.data.getBytes());
			os.flush();
			os.close();

			// Any status other than 200 leaves error 0 and ret empty, so 404 reports code 404 with
			// an empty ret.
			this.code = urlConnection.getResponseCode();
			if (this.code == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream()));
				String line;
				while ((line = br.readLine()) != null) {
					// A newline follows every line, the last one included.
					this.ret += line + "\n";
				}
				br.close();

			} else {
				Log.i("AppHttpPost request failed ret = " + this.code);
			}

			urlConnection.disconnect();
		} catch (MalformedURLException e) {
			// Each failure sets error 1 and puts the exception text in ret; code keeps any status
			// that was already read.
			this.error = 1;
			this.ret = e.toString();
		} catch (ProtocolException e) {
			this.error = 1;
			this.ret = e.toString();
		} catch (IOException e) {
			this.error = 1;
			this.ret = e.toString();
		} catch (Exception e) {
			this.error = 1;
			this.ret = e.toString();
		} finally {
			// Also on a failed write or read, so that the socket and its streams are not left open.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		// If the timeout already claimed the Message, this result is dropped.
		if (null != AppHttpPost.RemoveMsg(this.id)) {
			final String strDictName = AppHttpPost.GetDictName(this.id);

			AppActivity.getInstance().runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					// Runs on the Lua thread, reading the fields that the worker set before
					// posting.
					Dict.setInt(kHttpResponse, kId, AppHttpPost.this.id);
					Dict.setInt(strDictName, kStep, HTTP_REQUEST_FINISH);
					Dict.setInt(strDictName, kError, AppHttpPost.this.error);
					Dict.setInt(strDictName, kCode, AppHttpPost.this.code);
					Dict.setString(strDictName, kRet, AppHttpPost.this.ret);
					Sys.callLua(AppHttpPost.this.event == null ? KEventPrefix
							: KEventPrefix_ + AppHttpPost.this.event);
				}
			});
		}

		return;
	}
}
