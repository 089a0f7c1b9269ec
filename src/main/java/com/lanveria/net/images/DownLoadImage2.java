package com.lanveria.net.images;

import com.lanveria.engineddz.mi.HandMachine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Like DownLoadImage, but the requests wait in one queue and are downloaded one after another.
 */
public class DownLoadImage2 {
	private static DownLoadImage2 sInstance = null;
	private final ExecutorService mQueue = Executors.newSingleThreadExecutor();
	private final DownLoadImage mDownLoadImage = new DownLoadImage(HandMachine.kDownLoadImage2);

	public static synchronized DownLoadImage2 getInstance() {
		if (sInstance == null) {
			sInstance = new DownLoadImage2();
		}
		return sInstance;
	}

	/**
	 * @param json {"imgUrl", "imgName"}, as for DownLoadImage.doDownLoadPic
	 */
	public void addData(final String json) {
		mQueue.execute(new Runnable() {
			@Override
			public void run() {
				mDownLoadImage.download(json);
			}
		});
	}
}
