package com.lanveria.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What ResumableDownloadManager's tasks and SourceDownloadTask share: fetching a URL into a file,
 * continued with an HTTP Range request from the bytes already there. stop() ends the fetch from
 * another thread; the bytes so far stay on disk.
 */
abstract class RangeDownload {
	private volatile boolean mStopped = false;
	private volatile HttpURLConnection mConnection;
	/** The HTTP status that failed the last fetch, or -1 when the connection or the file failed. */
	int mError = -1;

	/** The file's total size in bytes, as soon as it is known. */
	abstract void onSize(long total);

	/** Percent of the file downloaded, each time it changes. */
	abstract void onProgress(int progress);

	public void stop() {
		// taken while a chunk is written, so that no write follows once stop() has returned
		synchronized (this) {
			mStopped = true;
		}
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
	}

	boolean isStopped() {
		return mStopped;
	}

	/**
	 * Fetches url into file from byte done on: true when the file is complete, false when stop()
	 * ended it first. A failure throws (mError tells which).
	 */
	boolean fetch(String url, File file, long done) throws IOException {
		mError = -1;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		mConnection = connection;
		connection.setConnectTimeout(10000);
		if (done > 0) {
			connection.setRequestProperty("Range", "bytes=" + done + "-");
		}
		int code = connection.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK) {
			// the server sent the whole file, so it is written from the start
			done = 0;
		} else if (code != HttpURLConnection.HTTP_PARTIAL) {
			mError = code;
			throw new IOException("HTTP " + code);
		}
		long length = connection.getContentLengthLong();
		long total = done + length;
		if (length >= 0) {
			onSize(total);
		}
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file, done > 0);
		try {
			byte[] buffer = new byte[8192];
			int progress = -1;
			int read;
			while (!mStopped && (read = in.read(buffer)) != -1) {
				synchronized (this) {
					if (mStopped) {
						break;
					}
					out.write(buffer, 0, read);
				}
				done += read;
				if (length > 0 && done * 100 / total != progress) {
					progress = (int) (done * 100 / total);
					onProgress(progress);
				}
			}
		} finally {
			out.close();
			in.close();
			connection.disconnect();
		}
		if (mStopped) {
			return false;
		}
		if (length < 0) {
			// no length was sent: the file ends where the body ends
			onSize(done);
		} else if (done != total) {
			throw new IOException("incomplete: " + done + " of " + total);
		}
		return true;
	}
}
