package com.lanveria.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engineddz.mi.AppGame;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Downloads files by URL into getDownloadDir(), one task per URL on its own thread. A paused or
 * interrupted file is continued by HTTP Range from its length on disk; the total size of each URL is
 * kept in preferences, so status and progress survive a restart of the app.
 */
public class ResumableDownloadManager {
	/** Nothing downloaded yet (no size recorded). */
	public static final int DOWNLOAD_STATUS_NOT_STARTED = 0;
	/** A task for the URL is running. */
	public static final int DOWNLOAD_STATUS_DOWNLOADING = 1;
	/** Part of the file is on disk and no task runs. */
	public static final int DOWNLOAD_STATUS_PAUSED = 2;
	/** The file on disk has its full size. */
	public static final int DOWNLOAD_STATUS_FINISHED = 3;

	/** Preferences keyed by URL; each value is the file's total size in bytes. */
	private static final String SHARED_PREFERENCE_NAME = ResumableDownloadManager.class.getSimpleName();
	private static final String DOWNLOAD_DIR = "download";
	private static ResumableDownloadManager sInstance = null;

	private final HashMap<String, DownloadTask> mAliveTaskMap = new HashMap<String, DownloadTask>();
	private final Context mContext;

	private ResumableDownloadManager(Context context) {
		mContext = context;
	}

	public static synchronized ResumableDownloadManager getInstance() {
		if (sInstance == null) {
			sInstance = new ResumableDownloadManager(AppActivity.getInstance());
		}
		return sInstance;
	}

	/**
	 * The "download" folder beside the image folder (the one SourceDownloadManager uses), without a
	 * trailing separator; it is created when missing.
	 */
	public String getDownloadDir() {
		File dir = new File(new File(AppGame.getInstance().mImagePath).getParentFile(), DOWNLOAD_DIR);
		dir.mkdirs();
		return dir.getPath();
	}

	private File getFile(String url) {
		String[] names = url.split("/");
		return new File(getDownloadDir(), names[names.length - 1]);
	}

	private SharedPreferences getSizes() {
		return mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Starts (or continues) the download of url; false when a task for it is already running.
	 */
	public synchronized boolean launchNewDownloadTask(String url, DownloadEventListener listener) {
		if (mAliveTaskMap.get(url) != null) {
			return false;
		}
		DownloadTask task = new DownloadTask(url, listener);
		mAliveTaskMap.put(url, task);
		new Thread(task).start();
		return true;
	}

	/**
	 * Stops the running task of url, keeping what it has downloaded; false when none runs.
	 */
	public synchronized boolean pauseDownloadTask(String url) {
		DownloadTask task = mAliveTaskMap.remove(url);
		if (task == null) {
			return false;
		}
		task.stop();
		return true;
	}

	public boolean resumeDownloadTask(String url, DownloadEventListener listener) {
		return launchNewDownloadTask(url, listener);
	}

	public synchronized int queryDownloadStatus(String url) {
		if (mAliveTaskMap.get(url) != null) {
			return DOWNLOAD_STATUS_DOWNLOADING;
		}
		long total = getSizes().getLong(url, 0);
		if (total == 0) {
			return DOWNLOAD_STATUS_NOT_STARTED;
		}
		return getFile(url).length() == total ? DOWNLOAD_STATUS_FINISHED : DOWNLOAD_STATUS_PAUSED;
	}

	/**
	 * Percent of the file on disk, 0 while its size is unknown.
	 */
	public int queryDownloadProgress(String url) {
		long total = getSizes().getLong(url, 0);
		return total == 0 ? 0 : (int) (getFile(url).length() * 100 / total);
	}

	/**
	 * Stops the task of url, deletes its file and forgets its size.
	 */
	public boolean deleteDownloadTask(String url) {
		pauseDownloadTask(url);
		getFile(url).delete();
		getSizes().edit().remove(url).commit();
		return true;
	}

	/**
	 * Deletes the file imageName in the download folder; false when there was none.
	 */
	public boolean deleteDownloadImage(String imageName) {
		return new File(getDownloadDir(), imageName).delete();
	}

	private synchronized void onTaskEnd(String url, DownloadTask task) {
		if (mAliveTaskMap.get(url) == task) {
			mAliveTaskMap.remove(url);
		}
	}

	private class DownloadTask extends RangeDownload implements Runnable {
		private final String mUrl;
		private final DownloadEventListener mListener;

		DownloadTask(String url, DownloadEventListener listener) {
			mUrl = url;
			mListener = listener;
		}

		@Override
		void onSize(long total) {
			getSizes().edit().putLong(mUrl, total).commit();
		}

		@Override
		void onProgress(int progress) {
			mListener.onProgressUpdate(mUrl, progress);
		}

		@Override
		public void run() {
			File file = getFile(mUrl);
			mListener.onStart(mUrl);
			try {
				long done = file.length();
				long total = getSizes().getLong(mUrl, 0);
				// a file that already has its full size is not fetched again
				if ((total == 0 || done != total) && !fetch(mUrl, file, done)) {
					mListener.onPause(mUrl);
					return;
				}
			} catch (IOException e) {
				if (isStopped()) {
					mListener.onPause(mUrl);
				} else {
					onTaskEnd(mUrl, this);
					mListener.onError(mUrl, mError);
				}
				return;
			}
			onTaskEnd(mUrl, this);
			mListener.onFinish(mUrl, file.getName());
		}
	}

	/**
	 * Hears a download's events, on the download's thread. The live callers override only
	 * onFinish(String result): it gets the file name (relative to getDownloadDir()) when the file is
	 * complete, or "fail" after an error, through the default bodies of onFinish(url, fileName) and
	 * onError. A pause reports nothing there; the next resume reports. Subclasses may override the
	 * per-event methods instead (as LuaCallManager$57 does).
	 */
	public static class DownloadEventListener {
		public void onStart(String url) {
		}

		/** progress: percent of the file downloaded, sent each time it changes. */
		public void onProgressUpdate(String url, int progress) {
		}

		public void onPause(String url) {
		}

		public void onFinish(String url, String fileName) {
			onFinish(fileName);
		}

		/** errorCode: the HTTP status, or -1 when the connection or the file failed. */
		public void onError(String url, int errorCode) {
			onFinish("fail");
		}

		public void onFinish(String result) {
		}
	}
}
