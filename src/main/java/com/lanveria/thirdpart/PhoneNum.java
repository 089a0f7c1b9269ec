/*
 * Supplies a device-based login for the Lua game layer: init registers a HandMachine listener so
 * the HANDLER_PHONENUM_LOGIN event runs login, which sends the device ID and model name back to
 * Lua as JSON under the given event name. The remaining IThirdPartySdk methods do nothing and
 * return 0.
 */
package com.lanveria.thirdpart;

import android.os.Build;

import com.lanveria.common.Log;
import com.lanveria.engineddz.mi.HandMachine;
import com.lanveria.util.JSONUtil;
import com.lanveria.util.SimUtil;

import java.util.TreeMap;

public class PhoneNum implements IThirdPartySdk {

	private static PhoneNum mInstance = null;

	public static PhoneNum instance() {
		if (mInstance == null) {
			mInstance = new PhoneNum();
		}
		return mInstance;
	}

	public void init() {
		HandMachine.getHandMachine().addEventListener(
				HandMachine.HANDLER_PHONENUM_LOGIN, new HandMachine.EventFunc() {
					@Override
					public void run(Object obj) {
						PhoneNum.this.login("PhoneNumLogin", null);
					}
				});
	}

	@Override
	public int login(String eventName, String data) {
		String phoneName = Build.MODEL;
		if (phoneName == null) {
			phoneName = "Phone_";
		}
		if ("".equals(phoneName)) {
			phoneName = "PhoneUser";
		}
		Log.i("phoneNum", "phoneNum login name = " + phoneName);
		TreeMap<String, String> json = new TreeMap<String, String>();
		json.put("imei", SimUtil.getDeviceId());
		json.put("name", phoneName);
		String serJson = new JSONUtil(json).toString();
		// The JSON reaches Lua only through luaCallEvent under eventName; the returned 0 says
		// nothing about success.
		HandMachine.getHandMachine().luaCallEvent(eventName, serJson);
		return 0;
	}
	
	public void PhoneNumLogin() {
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
