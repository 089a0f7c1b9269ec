package com.lanveria.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.View;

import com.lanveria.engine.made.AppActivity;

import java.nio.IntBuffer;

/**
 * Screenshots of the game (Lua screenShot).
 */
public class ScreenShot {

	/**
	 * The w x h area at x, y of the screen. On the GL thread, with a surface current, the GL frame
	 * is read; otherwise the activity's window is drawn.
	 */
	public static Bitmap createMatchBitmapFromGLSurface(int x, int y, int w, int h) {
		EGLSurface surface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
		// A host without EGL (Robolectric) answers null here.
		if (surface != null && !surface.equals(EGL14.EGL_NO_SURFACE)) {
			return readGLSurface(x, y, w, h);
		}
		View view = AppActivity.getInstance().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-x, -y);
		view.draw(canvas);
		return bitmap;
	}

	/** GL gives RGBA rows from the bottom up; a Bitmap wants ARGB rows from the top down. */
	private static Bitmap readGLSurface(int x, int y, int w, int h) {
		int[] rgba = new int[w * h];
		int[] argb = new int[w * h];
		GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgba));
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int pixel = rgba[row * w + col];
				int blue = (pixel >> 16) & 0xff;
				int red = (pixel << 16) & 0x00ff0000;
				argb[(h - row - 1) * w + col] = (pixel & 0xff00ff00) | red | blue;
			}
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}
}
