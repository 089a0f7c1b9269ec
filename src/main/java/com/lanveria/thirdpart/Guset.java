package com.lanveria.thirdpart;

import com.lanveria.common.Log;
import com.lanveria.engineddz.mi.HandMachine;
import com.lanveria.util.JSONUtil;
import com.lanveria.util.SimUtil;

import java.util.TreeMap;

/**
 * Guest login: the player plays under this device's identity, with no account.
 */
public class Guset implements IThirdPartySdk {

	private static Guset mInstance = null;

	public static Guset instance() {
		if (mInstance == null) {
			mInstance = new Guset();
		}
		return mInstance;
	}

	public void init() {
		// Event 160 (Lua GuestZhLogin) starts a login reported to Lua under that name.
		HandMachine.getHandMachine().addEventListener(
				HandMachine.GUESTZH_LOGIN, new HandMachine.EventFunc() {
					@Override
					public void run(Object obj) {
						Guset.this.login(HandMachine.kGuestZhLogin, null);
					}
				});
	}

	/**
	 * Answers eventName with {"imei": device id, "name": "Guest"}; the device id is "" where the
	 * platform refuses it.
	 */
	@Override
	public int login(String eventName, String data) {
		TreeMap<String, String> json = new TreeMap<String, String>();
		json.put("imei", SimUtil.getDeviceId());
		json.put("name", "Guest");
		String serJson = new JSONUtil(json).toString();
		Log.i("guest", "guest login " + serJson);
		HandMachine.getHandMachine().luaCallEvent(eventName, serJson);
		return 0;
	}

	@Override
	public int logout(String eventName, String data) {
		return 0;
	}

	@Override
	public int Share(String eventName, String data) {
		return 0;
	}

	@Override
	public int pay(String eventName, String data) {
		return 0;
	}

	@Override
	public int friend(String eventName, String data) {
		return 0;
	}
}
