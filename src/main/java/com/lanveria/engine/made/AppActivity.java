package com.lanveria.engine.made;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.io.File;

/**
 * The engine's activity. It holds the GL view, whose thread runs Lua, and once the subclass has
 * its permissions (afterRequestPermission) it starts the engine: OnSetEnv, then OnBeforeLuaLoad,
 * then Lua runs and calls back through OnLuaCall.
 */
public class AppActivity extends Activity {
	/** The app's internal update folder, files/update/, where downloaded sources are unzipped. */
	public static String INTERNAL_UPDATE_PATH = "";

	private static AppActivity sInstance = null;
	private static Handler sHandler = null;
	private AppGLSurfaceView mGLView = null;

	/** null until onCreate has run. */
	public static AppActivity getInstance() {
		return sInstance;
	}

	/** The engine's main-thread handler; what=1 is an HTTP request timeout (AppHttpPost). */
	public static Handler getHandler() {
		return sHandler;
	}

	/** Lua's entry for an HTTP request; the request is in Dict http_request_execute/id. */
	public static void OnHttpPost() {
		new AppHttpPost().Execute();
	}

	public AppGLSurfaceView getGLView() {
		return mGLView;
	}

	/** Runs r on the Lua (GL) thread, after what is already queued there. */
	public void runOnLuaThread(Runnable r) {
		mGLView.queueEvent(r);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		INTERNAL_UPDATE_PATH = getFilesDir().getAbsolutePath() + "/update/";
		sHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					AppHttpPost.HandleTimeout(msg);
				}
			}
		};
		mGLView = new AppGLSurfaceView(this);
		setContentView(mGLView);
		// The app's loading layout (its spinner progressBar1) lies over the GL view.
		addContentView(getLayoutInflater().inflate(
				getResources().getIdentifier("loading", "layout", getPackageName()), null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mGLView != null && mGLView.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The engine's key entry: true when the key was taken (the subclass decides which). */
	public boolean onHandleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Called by the subclass once its permissions are in. The engine starts after the caller has
	 * returned, on the Lua thread.
	 */
	protected void afterRequestPermission() {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						OnSetEnv();
						OnBeforeLuaLoad();
					}
				});
			}
		});
	}

	/** Sets the engine's storage paths, under .<package>/ on external storage. */
	public void OnSetEnv() {
		String root = Environment.getExternalStorageDirectory().getPath() + File.separator + "."
				+ getPackageName() + File.separator;
		setStoragePath("storage_user_images", root + "images/");
		setStoragePath("storage_user_audio", root + "audio/");
		setStoragePath("storage_dic", root + "dic/");
	}

	private static void setStoragePath(String key, String path) {
		new File(path).mkdirs();
		Sys.setString(key, path);
	}

	public void OnBeforeLuaLoad() {
	}

	/** Lua has set LuaCallEvent/LuaCallEvent and calls Java; runs on the Lua thread. */
	public void OnLuaCall() {
	}

	public void onBeforeKillProcess() {
	}

	protected void pauseAfterGotPermissions() {
		mGLView.onPause();
	}

	protected void resumeAfterGotPermissions() {
		mGLView.onResume();
	}
}
