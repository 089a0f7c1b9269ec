/*
 * Tracks resource downloads by URL. A static map holds the running SourceDownloadTask objects,
 * SharedPreferences holds each URL's expected total size, and the downloaded byte count is the
 * length of the file in the download directory. Launching a task registers the connectivity
 * receiver, and onDownloadTaskFinish unregisters it once the map is empty. Status and progress
 * come from comparing the stored size with the file length, so they work without a running task.
 * Pausing stops a task and removes it from the map, which makes resuming the same as a fresh
 * launch.
 */
package com.lanveria.net;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engineddz.mi.AppGame;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 资源下载管理类
 *
 */
public class SourceDownloadManager {
	public static final String TAG = SourceDownloadManager.class.getSimpleName();
	/**
	 * 文件不存在
	 */
	public static final int DOWNLOAD_STATUS_NOT_STARTED = 0;
	/**
	 * 下载中
	 */
	public static final int DOWNLOAD_STATUS_DOWNLOADING = 1;
	/**
	 * 暂停中
	 */
	public static final int DOWNLOAD_STATUS_PAUSED = 2;
	/**
	 * 已下载完成
	 */
	public static final int DOWNLOAD_STATUS_FINISHED = 3;
	/**
	 * 存储所有下载对象的hashmap,key为下载地址,value为下载对象
	 */
	private static HashMap<String, SourceDownloadTask> mAliveTaskMap = new HashMap<String, SourceDownloadTask>();
	
	/**
	 * Preferences file that maps each URL to its total file size, stored as an int.
	 */
	private static final String SHARED_PREFERENCE_NAME = SourceDownloadManager.class.getSimpleName();
	private static final String DOWNLOAD_DIR= "download";
	private Context mContext;
	private static SourceDownloadManager sInstance = null;
	private NetWorkStateReceiver receiver;

	/**
	 * 从下载URL中截取文件名
	 * 
	 * @param url
	 * @return 截取的文件名
	 */
	private String getFileNameFromUrl(String url) {
		// The file name is the text after the last '/'. For example, ".../res/b.zip" gives
		// "b.zip", and because split drops trailing empty strings, ".../res/b/" gives "b".
		String[] names = url.split("/");
		return names[names.length - 1];
	}

	/**
	 * 获取下载管理类实例
	 * 
	 * @return SourceDownloadManager 下载管理类实例
	 */
	public static SourceDownloadManager getInstance() {
		if (sInstance == null)
			sInstance = new SourceDownloadManager(AppActivity.getInstance());

		return sInstance;
	}
	
	public static void pauseDownloadTask(){
		if (sInstance != null) {
			// Copies the keys so that removing entries inside the loop does not disturb the
			// iteration.
			Set<String> keySets = new HashSet<String>(mAliveTaskMap.keySet());
			for (String key : keySets) {
				System.out.println("key:"+ key);
				SourceDownloadTask task = mAliveTaskMap.get(key);
				if (task != null) {
					task.stop();
					// Stops and removes every running task. It does nothing while no instance
					// exists.
					mAliveTaskMap.remove(key);
				}
			}
		}
	}
	
	private void registNetworkReceiver() {
		// The guard keeps repeated launches from registering a second receiver.
		if (receiver == null) {
			receiver = new NetWorkStateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			if (AppActivity.getInstance() != null) {
				AppActivity.getInstance().registerReceiver(receiver, intentFilter);
			}
		}
	}

	public static void resumeDownloadTask() {
		if (sInstance != null) {

		}
	}
	
	private void unregistNetworkReceiver() {
		if (receiver != null) {
			AppActivity.getInstance().unregisterReceiver(receiver);
			// Cleared so that the next launch registers a new receiver.
			receiver = null;
		}
	}
	private SourceDownloadManager(Context context) {
		mContext = context;
	}

	
	/**
	 * 移除指定URL的下载任务，删除文件，并且重置相应的存储信息
	 * 
	 * @param url
	 * @return true
	 */
	public boolean deleteDownloadTask(String url) {
		// A running task is stopped first. Removing both the file and the stored size makes
		// queryDownloadStatus report NOT_STARTED afterwards.
		pauseDownloadTask(url);
		String fileName = getFileNameFromUrl(url);
		String Downloadpath= getDownloadDir()+"/"+fileName;
		File f = new File(Downloadpath);
		f.delete();
		
		// Dropping the stored size lets onFileSize record the size again on the next download.
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(url);
		editor.commit();
		  
		return true;
	}
	
	public String getDownloadDir(){
		String downloadDir = null;
		// The directory is built only when the context has an external files directory; otherwise
		// null is returned. The path is the folder "download" beside the image path.
		if(mContext.getExternalFilesDir(null) != null){
			downloadDir = AppGame.getInstance().mImagePath +  "/../" + DOWNLOAD_DIR + "/";
			File folder = new File(downloadDir);
			if (!folder.exists())
				folder.mkdirs();
		}
		return downloadDir;
	}

	/**
	 * 启动新下载任务
	 * 
	 * @param url
	 * @param listener
	 *            下载事件监听接口
	 * @return true--启动成功 false--启动失败
	 */
	public boolean launchNewDownloadTask(String url,
			SourceDownloadEventListener listener, String ext) {
		// Only one task per URL: a URL that is already in the map is rejected with false.
		if (mAliveTaskMap.get(url) == null) {
			registNetworkReceiver();
			SourceDownloadTask newTask = new SourceDownloadTask();
			newTask.execute(url, listener, ext);
			mAliveTaskMap.put(url, newTask);

			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 完成下载，将相应任务信息清空
	 * 
	 * @param url
	 */
	protected void onDownloadTaskFinish(String url) {
		mAliveTaskMap.remove(url);
		// The receiver is dropped only when the last tracked task has finished.
		if(mAliveTaskMap.isEmpty()){
			unregistNetworkReceiver();
		}
	}
	
	/**
	 * 记录文件总长度
	 * @param url
	 * @param fileSize
	 */
	protected void onFileSize(String url, long fileSize) {
		SharedPreferences settings = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Only the first reported size is kept, and 0 means unknown. For example, onFileSize(url,
		// 5000) followed by onFileSize(url, 6000) keeps 5000 until deleteDownloadTask removes it.
		int originSize = settings.getInt(url, 0);
		if (originSize == 0) {
			Editor editor = settings.edit();
			editor.putInt(url, (int) fileSize);
			editor.commit();
		}
	}

	/**
	 * 暂停指定URL的下载任务
	 * 
	 * @param url
	 * @return true--暂停成功 false--暂停失败
	 */
	public boolean pauseDownloadTask(String url) {
		// When no task is running this returns false. The file and stored size stay, so the
		// download can be resumed.
		SourceDownloadTask task = mAliveTaskMap.get(url);
		if (task != null) {
			task.stop();
			mAliveTaskMap.remove(url);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 查询指定URL的下载任务进度
	 * 
	 * @param url
	 * @return int 指定URL的下载任务进度
	 */
	public int queryDownloadProgress(String url) {
        int progress = 0;
        if (queryDownloadStatus(url) != DOWNLOAD_STATUS_NOT_STARTED) {
			SharedPreferences settings = mContext.getSharedPreferences(
					SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			long totalSize = settings.getInt(url, 0);
            if (totalSize != 0) {
                // Multiplies in long before the int cast. For example, 2500 of 10000 bytes gives
                // 25, and 999 of 1000 gives 99 because of integer division.
                progress = (int) (queryDownloadedLength(url) * 100 / totalSize);
            }
        }
        return progress;
    }

	/**
	 * 查询指定URL的文件下载状态
	 * 
	 * @param url
	 *            下载地址
	 * @return DOWNLOAD_STATUS_NOT_STARTED //没有下载过该文件
	 *         DOWNLOAD_STATUS_PAUSED //暂停中
	 *         DOWNLOAD_STATUS_FINISHED //已下载完成
	 */
	public int queryDownloadStatus(String url) {
		int status = DOWNLOAD_STATUS_NOT_STARTED;
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		long totalLength = settings.getInt(url, 0);
		long length = getInstance().queryDownloadedLength(url);
		// With no stored size, any partial file is deleted, so even a status query resets an
		// unknown download.
		if (totalLength == 0) {
			String fileName = getFileNameFromUrl(url);
			String Downloadpath= getDownloadDir()+"/"+fileName;
			File f = new File(Downloadpath);
			f.delete();
			status = DOWNLOAD_STATUS_NOT_STARTED;
		}else{
			// Only NOT_STARTED, PAUSED or FINISHED come back, even while a task runs. A length
			// that differs from the total in either direction counts as paused.
			status = totalLength == length?
					DOWNLOAD_STATUS_FINISHED:DOWNLOAD_STATUS_PAUSED;
		}
		  
		return status;
	}

	protected long queryDownloadedLength(String url) {
		String fileName = getFileNameFromUrl(url);
		String Downloadpath= getDownloadDir()+"/"+fileName;
		File file = new File(Downloadpath);
		// A missing file counts as zero bytes downloaded.
		if (!file.exists()) {
			return 0;
		}
		return file.length();
	}

	/**
	 * 恢复暂停任务，重新启动下载
	 * 
	 * @param url
	 * @param listener
	 *            下载事件监听接口
	 * @param ext
	 */
	public boolean resumeDownloadTask(String url,
			SourceDownloadEventListener listener, String ext) {
		// Resuming is a fresh launch, and it returns false if a task for this URL is still in the
		// map.
		return launchNewDownloadTask(url, listener, ext);
	}
	
	/**
	 * 下载事件监听接口
	 * 
	 *
	 */
	public abstract static class SourceDownloadEventListener {
		/**
		 * 定义下载开始时的操作
		 * 
		 * @param url
		 */
		public abstract void onStart(String url, String ext);

		/**
		 * 定义下载进度更新事件
		 * 
		 * @param url
		 * @param progress
		 */
		public abstract void onProgressUpdate(String url, int progress, String ext);

		/**
		 * 定义下载暂停事件
		 * 
		 * @param url
		 */
		public abstract void onPause(String url, String ext);

		/**
		 * 定义下载完成事件
		 * 
		 * @param url
		 * @param desPath
		 */
		public abstract void onFinish(String url, String desPath, String ext);

		/**
		 * 定义下载错误事件
		 * 
		 * @param url
		 * @param errorCode
		 * @param errorMessage
		 */
		public abstract void onError(String url, int errorCode,
				String errorMessage);
	}

}
