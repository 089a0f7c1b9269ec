package com.lanveria.net;

import com.lanveria.net.SourceDownloadManager.SourceDownloadEventListener;

import java.io.File;
import java.io.IOException;

/**
 * One download that SourceDownloadManager runs for a URL, on its own thread, into the manager's
 * download folder under the URL's last path segment. A partly downloaded file is continued with an
 * HTTP Range request from its current length. The listener hears onStart, onProgressUpdate each
 * time the percentage changes, then one of onFinish(url, filePath, ext), onPause(url, ext) after
 * stop(), or onError(url, code, ext) where code is the HTTP status, or -1 when the connection or
 * the file fails. The ext argument of execute is passed back in every event.
 */
public class SourceDownloadTask extends RangeDownload {
	private String mUrl;
	private SourceDownloadEventListener mListener;
	private String mExt;

	public void execute(final String url, final SourceDownloadEventListener listener,
			final String ext) {
		mUrl = url;
		mListener = listener;
		mExt = ext;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	@Override
	void onSize(long total) {
		SourceDownloadManager.getInstance().onFileSize(mUrl, total);
	}

	@Override
	void onProgress(int progress) {
		mListener.onProgressUpdate(mUrl, progress, mExt);
	}

	private void download() {
		SourceDownloadManager manager = SourceDownloadManager.getInstance();
		String[] names = mUrl.split("/");
		File file = new File(manager.getDownloadDir(), names[names.length - 1]);
		mListener.onStart(mUrl, mExt);
		try {
			// A file already complete (its recorded size reached) is not fetched again.
			if (manager.queryDownloadStatus(mUrl) != SourceDownloadManager.DOWNLOAD_STATUS_FINISHED
					&& !fetch(mUrl, file, manager.queryDownloadedLength(mUrl))) {
				mListener.onPause(mUrl, mExt);
				return;
			}
		} catch (IOException e) {
			if (isStopped()) {
				mListener.onPause(mUrl, mExt);
			} else {
				manager.onDownloadTaskFinish(mUrl);
				mListener.onError(mUrl, mError, mExt);
			}
			return;
		}
		manager.onDownloadTaskFinish(mUrl);
		mListener.onFinish(mUrl, file.getPath(), mExt);
	}
}
