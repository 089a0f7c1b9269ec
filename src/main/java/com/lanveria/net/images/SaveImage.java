package com.lanveria.net.images;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanveria.common.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engineddz.mi.AppGame;
import com.lanveria.engineddz.mi.HandMachine;
import com.lanveria.util.SDUtil;

import java.io.File;
import java.io.IOException;

/**
 * Lets the user pick a picture and saves a copy of it in the image folder. Lua is answered through
 * HandMachine under the event name given: luaCallEvent(event, full path of the copy; null when the
 * copy failed), or luaCallEventCancel(event) when nothing was picked.
 */
public class SaveImage {
	private static final String TAG = "SaveImage";
	/**
	 * Request code of the pick. AppGame echoes request codes as handler messages, so this one is
	 * outside its message codes and its timeout ids (1000-2000).
	 */
	private static final int PICK_PHOTO = 2100;
	/** The pick waiting for its result; the result comes back as HandMachine event 1003. */
	private static SaveImage sPending = null;
	private static boolean sListening = false;

	private final Activity mActivity;
	private final String mEvent;
	private String mName;

	public SaveImage(Activity activity, String event) {
		mActivity = activity;
		mEvent = event;
	}

	/**
	 * @param data the file name, in the image folder, that the picture is saved as
	 */
	public void doPickPhotoFromGallery(String data) {
		mName = data;
		if (!sListening) {
			sListening = true;
			HandMachine.getHandMachine().addEventListener(HandMachine.HANDLER_APP_ACTIVITYRESULT,
					new HandMachine.EventFunc() {
						@Override
						public void run(Object obj) {
							Intent result = (Intent) obj;
							if (result.getIntExtra("onRequestCode", 0) == PICK_PHOTO && sPending != null) {
								SaveImage pending = sPending;
								sPending = null;
								pending.onPicked(result);
							}
						}
					});
		}
		sPending = this;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, PICK_PHOTO);
	}

	private void onPicked(Intent result) {
		final boolean picked = result.getIntExtra("onResultCode", 0) == Activity.RESULT_OK
				&& result.getData() != null;
		final String path = picked ? save(result.getData()) : null;
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				if (picked) {
					// a null path (the copy failed) gives Lua CallResult 1
					HandMachine.getHandMachine().luaCallEvent(mEvent, path);
				} else {
					HandMachine.getHandMachine().luaCallEventCancel(mEvent);
				}
			}
		});
	}

	/**
	 * Copies the picture to the image folder; null when that fails.
	 */
	private String save(Uri uri) {
		String path = AppGame.getInstance().mImagePath + mName;
		try {
			SDUtil.saveStream(mActivity.getContentResolver().openInputStream(uri), new File(path));
		} catch (IOException e) {
			Log.e(TAG, "cannot save " + uri + ": " + e);
			return null;
		}
		return path;
	}
}
