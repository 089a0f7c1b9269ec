/*
 * Writes a bitmap on its own thread as MatchScreenShot.png under AppGame's image path and copies
 * it to MatchScreenShot_copy.png with LuaCallManager.copy_img. It then sends the original path to
 * Lua through the "MacthScreenShot" Dict table and NativeEvent.MacthScreenShotComplete.
 */
package com.lanveria.engineddz.mi;

import android.graphics.Bitmap;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存截屏图片，并备份一份副本后通知lua
 */
class LuaCallManager$39 extends Thread {

	private final Bitmap bmp;

	LuaCallManager$39(Bitmap bitmap) {
		this.bmp = bitmap;
	}
	@Override
	public void run() {
		// A null bitmap ends the thread with no file written and no Lua event.
		if (bmp != null) {
			String imgPath = new StringBuilder(String.valueOf(AppGame.getInstance().mImagePath)).append("MatchScreenShot.png").toString();
			try {
				FileOutputStream out = new FileOutputStream(imgPath);
				if (out != null) {
					// PNG is lossless, so Android ignores the quality value of 100 for this
					// format.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					// The stream is flushed and closed before the copy, so the copy reads the
					// finished file.
					out.close();
					
					//小结算备份
					StringBuilder builder = new StringBuilder(
							String.valueOf(AppGame.getInstance().mImagePath));
					builder.append("MatchScreenShot").append("_copy").append(".png");
					LuaCallManager.copy_img(new File(imgPath), new File(
							builder.toString()));
					final String path = imgPath;
					AppActivity.getInstance().runOnLuaThread(
							new Runnable() {
								public void run() {
									Dict.setString("MacthScreenShot", "path", path);
									Sys.callLua("NativeEvent.MacthScreenShotComplete");
								}
							});
					
				}
			} catch (FileNotFoundException e) {
				// If opening or writing fails, the exception is only printed and Lua receives no
				// completion event.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				}
			}
		}
}
