package com.lanveria.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.lanveria.common.ScreenShot;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Sys;
import com.lanveria.engineddz.mi.Utility;

/**
 * Feeds shared to QQ with a picture cut from the game screen.
 */
public class ShareUtil {

	/**
	 * Cuts the rectangle (x, y, w, h) out of the game screen, saves it as <name>.png in the image
	 * folder (Sys storage_user_images) and shares it to QQ as an image-and-text feed: params
	 * "title", "comment" (the summary) and "url" (the link). Must run on the Lua (GL) thread,
	 * where the screen can be read. With no rectangle (w or h 0) or no picture, the feed goes
	 * without one. The share result comes back as NativeEvent.onShareResult, as for every QQ share.
	 */
	public static void creatShareBmp(final String name, final Bundle params, int x, int y, int w, int h) {
		final Bitmap bmp = w > 0 && h > 0 ? ScreenShot.createMatchBitmapFromGLSurface(x, y, w, h) : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = Sys.getString("storage_user_images") + name + ".png";
				final String imgPath = bmp != null
						&& SDUtil.bitsToImage(bmp, path, Bitmap.CompressFormat.PNG) ? path : null;
				AppActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utility.instance.shareToQQ(1, params.getString("title"),
								params.getString("comment"), params.getString("url"), imgPath);
					}
				});
			}
		}).start();
	}
}
