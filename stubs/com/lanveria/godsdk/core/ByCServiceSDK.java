package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.CServiceListener;
import com.lanveria.godsdk.protocol.CServicePluginProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the "byCService" customer-service chat SDK's plugin, which can't be had here.
 * setEnvParams keeps the station id of its params (onError 100200 without one); with that set,
 * getOfflineMsgNum answers the count of messages waiting for the station, which is 0 as no chat
 * server is here, and enterChat opens no screen but prints "chat <params>" on standard output.
 * Before any environment is set they answer onError 100300 and 100100.
 */
public class ByCServiceSDK extends StandInSDKPlugin implements CServicePluginProtocol {
	private String mStationId;

	public ByCServiceSDK() {
		super(PluginType.CSERVICE);
	}

	@Override
	public String getChatChannel() {
		return "byCService";
	}

	@Override
	public void setEnvParams(Activity activity, String params, CServiceListener listener) {
		try {
			String stationId = new JSONObject(params).optString("stationId");
			if (!stationId.isEmpty()) {
				mStationId = stationId;
				return;
			}
		} catch (JSONException e) {
			// answered below
		}
		answer(listener, 100200, "no station id in " + params);
	}

	@Override
	public void getOfflineMsgNum(Activity activity, String params, CServiceListener listener) {
		if (mStationId == null) {
			answer(listener, 100300, "no environment set");
		} else {
			answer(listener, 0, mStationId);
		}
	}

	@Override
	public void enterChat(Activity activity, String params, CServiceListener listener) {
		if (mStationId == null) {
			answer(listener, 100100, "no environment set");
		} else {
			System.out.println("chat " + params);
		}
	}

	/** onError with that main status, or for 0 the unread count (none) of the station named. */
	private void answer(final CServiceListener listener, final int mainStatus, final String msg) {
		GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (mainStatus == 0) {
					listener.onGetUnreadMsgNum(0, msg);
				} else {
					listener.onError(GodSDK.status(mainStatus, msg), getChatChannel());
				}
			}
		});
	}
}
