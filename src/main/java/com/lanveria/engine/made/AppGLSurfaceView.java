package com.lanveria.engine.made;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's view. Its GL thread is the Lua thread: queued events run there in order.
 */
public class AppGLSurfaceView extends GLSurfaceView {
	private volatile Thread mGLThread;

	public AppGLSurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				mGLThread = Thread.currentThread();
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				GhostLib.drawFrame();
			}
		});
	}

	@Override
	public void queueEvent(final Runnable r) {
		super.queueEvent(new Runnable() {
			@Override
			public void run() {
				mGLThread = Thread.currentThread();
				r.run();
			}
		});
	}

	public boolean isGLThread() {
		return Thread.currentThread() == mGLThread;
	}

	/** Back and menu go to the engine, which hands them to the activity's onHandleKeyDown. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppActivity activity = AppActivity.getInstance();
		if (activity != null && activity.onHandleKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
