package com.lanveria.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lanveria.common.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * External storage state, and saving bitmaps and streams as files.
 */
public class SDUtil {

	private static final String TAG = "SDUtil";

	/**
	 * The app's bundled images that Lua names as files in the image folder: drawable name, file
	 * name. Utility.composeSharePic recognises the same two file names as its default heads.
	 */
	private static final String[][] BUNDLED_IMAGES = {
			{ "defaultplayer_boy", "defaultPlayer_Boy.png" },
			{ "defaultplayer_girl", "defaultPlayer_Girl.png" } };

	/** True when external storage is mounted for reading and writing. */
	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Writes the bundled images (BUNDLED_IMAGES) as PNG files into dir, replacing older copies.
	 * An image the build does not bundle is skipped.
	 */
	public static void batchSaveBmp(Activity activity, String dir) {
		new File(dir).mkdirs();
		for (String[] image : BUNDLED_IMAGES) {
			int resId = activity.getResources().getIdentifier(image[0], "drawable",
					activity.getPackageName());
			Bitmap bmp = resId == 0 ? null : BitmapFactory.decodeResource(activity.getResources(), resId);
			if (bmp == null) {
				Log.e(TAG, "batchSaveBmp: no image " + image[0]);
				continue;
			}
			bitsToImage(bmp, new File(dir, image[1]).getPath(), Bitmap.CompressFormat.PNG);
		}
	}

	/** Writes bmp to path in the given format at full quality; true when written. */
	public static boolean bitsToImage(Bitmap bmp, String path, Bitmap.CompressFormat format) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bmp.compress(format, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "bitsToImage " + path + ": " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Writes all that is left of in to file, replacing it; closes in. */
	public static void saveStream(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/** Writes bmp as dir/name.png, e.g. (images, "feedback") gives images/feedback.png. */
	public static boolean saveBitmap(Activity activity, String dir, String name, Bitmap bmp) {
		return bitsToImage(bmp, new File(dir, name + ".png").getPath(), Bitmap.CompressFormat.PNG);
	}
}
