package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.protocol.SharePluginProtocol;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ share SDK's plugin (channel "qq"), which can't be had here. It opens no
 * share screen and answers from the share params it is handed: where they name a picture
 * ("imageLocalUrl", "imageUrl" or "imgUrl") the share completes when that file is there; else it
 * completes when they name a link ("targetUrl", "webUrl"). Anything else is answered onError.
 */
public class QQShareSDK extends StandInSDKPlugin implements SharePluginProtocol {
	private final String mChannel;

	public QQShareSDK() {
		this("qq");
	}

	QQShareSDK(String channel) {
		super(PluginType.SHARE);
		mChannel = channel;
	}

	@Override
	public String getShareChannel() {
		return mChannel;
	}

	@Override
	public void share(Activity activity, String params, final ShareListener listener) {
		String error;
		try {
			JSONObject json = new JSONObject(params);
			String picture = json.optString("imageLocalUrl", json.optString("imageUrl", json.optString("imgUrl")));
			String link = json.optString("targetUrl", json.optString("webUrl"));
			if (!picture.isEmpty()) {
				error = new File(picture).isFile() ? null : "no picture at " + picture;
			} else {
				error = link.isEmpty() ? "nothing to share" : null;
			}
		} catch (JSONException e) {
			error = "share params are not JSON";
		}
		final String answer = error;
		GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (answer == null) {
					listener.onComplete(GodSDK.status(0, "shared"), mChannel, 0);
				} else {
					listener.onError(GodSDK.status(-1, answer), mChannel, -1);
				}
			}
		});
	}
}
