package com.lanveria.net;

import com.lanveria.net.SourceDownloadManager.SourceDownloadEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download that SourceDownloadManager runs for a URL, on its own thread, into the manager's
 * download folder under the URL's last path segment. A partly downloaded file is continued with an
 * HTTP Range request from its current length. The listener hears onStart, onProgressUpdate each
 * time the percentage changes, then one of onFinish(url, filePath, ext), onPause(url, ext) after
 * stop(), or onError(url, code, ext) where code is the HTTP status, or -1 when the connection or
 * the file fails. The ext argument of execute is passed back in every event.
 */
public class SourceDownloadTask {
	private volatile boolean mStopped = false;
	private volatile HttpURLConnection mConnection;

	public void execute(final String url, final SourceDownloadEventListener listener,
			final String ext) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, listener, ext);
			}
		}).start();
	}

	/**
	 * Ends the download; the bytes so far stay on disk for a later task to continue.
	 */
	public void stop() {
		mStopped = true;
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
	}

	private void download(String url, SourceDownloadEventListener listener, String ext) {
		SourceDownloadManager manager = SourceDownloadManager.getInstance();
		String[] names = url.split("/");
		File file = new File(manager.getDownloadDir(), names[names.length - 1]);
		listener.onStart(url, ext);
		int error = -1;
		try {
			// A file already complete (its recorded size reached) is not fetched again.
			if (manager.queryDownloadStatus(url) != SourceDownloadManager.DOWNLOAD_STATUS_FINISHED) {
				long done = manager.queryDownloadedLength(url);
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
					error = code;
					throw new IOException("HTTP " + code);
				}
				long length = connection.getContentLengthLong();
				long total = done + length;
				if (length >= 0) {
					manager.onFileSize(url, total);
				}
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buffer = new byte[8192];
					int progress = -1;
					int read;
					while (!mStopped && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						done += read;
						if (length > 0 && done * 100 / total != progress) {
							progress = (int) (done * 100 / total);
							listener.onProgressUpdate(url, progress, ext);
						}
					}
				} finally {
					out.close();
					in.close();
					connection.disconnect();
				}
				if (mStopped) {
					listener.onPause(url, ext);
					return;
				}
				if (length < 0) {
					// no length was sent: the file ends where the body ends
					manager.onFileSize(url, done);
				} else if (done != total) {
					throw new IOException("incomplete: " + done + " of " + total);
				}
			}
		} catch (IOException e) {
			if (mStopped) {
				listener.onPause(url, ext);
			} else {
				manager.onDownloadTaskFinish(url);
				listener.onError(url, error, ext);
			}
			return;
		}
		manager.onDownloadTaskFinish(url);
		listener.onFinish(url, file.getPath(), ext);
	}
}
