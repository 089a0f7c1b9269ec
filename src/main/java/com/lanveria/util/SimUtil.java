package com.lanveria.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanveria.common.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.godsdk.core.utils.Operator;

/**
 * Device and SIM facts for Lua. Where the platform refuses a value (no permission, as for the
 * device id and SIM serial on Android 10 and later) or has none, the answer is "".
 */
public class SimUtil {

	private static final String TAG = "SimUtil";

	private static TelephonyManager telephony() {
		return (TelephonyManager) AppActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	/** The IMEI/MEID. */
	@SuppressWarnings("deprecation")
	public static String getDeviceId() {
		try {
			return orEmpty(telephony().getDeviceId());
		} catch (SecurityException e) {
			Log.i(TAG, "getDeviceId refused: " + e.getMessage());
			return "";
		}
	}

	/** The Wi-Fi MAC address as the platform reports it. */
	@SuppressWarnings("deprecation")
	public static String getLocalMacAddress() {
		try {
			WifiManager wifi = (WifiManager) AppActivity.getInstance().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info == null ? "" : orEmpty(info.getMacAddress());
		} catch (SecurityException e) {
			Log.i(TAG, "getLocalMacAddress refused: " + e.getMessage());
			return "";
		}
	}

	/** The SIM's operator code, MCC+MNC, e.g. "46000". */
	public static String getSimOperator() {
		return orEmpty(telephony().getSimOperator());
	}

	/** The line-1 phone number, when the SIM records it. */
	@SuppressWarnings("deprecation")
	public static String getPhoneNumbers() {
		try {
			return orEmpty(telephony().getLine1Number());
		} catch (SecurityException e) {
			Log.i(TAG, "getPhoneNumbers refused: " + e.getMessage());
			return "";
		}
	}

	/** The SIM serial number (ICCID). */
	@SuppressWarnings("deprecation")
	public static String getSimSerialNumber() {
		try {
			return orEmpty(telephony().getSimSerialNumber());
		} catch (SecurityException e) {
			Log.i(TAG, "getSimSerialNumber refused: " + e.getMessage());
			return "";
		}
	}

	/** The SIM's operator: 0 unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom (Operator). */
	public static int getSimType() {
		return Operator.getCurrentOperator(AppActivity.getInstance()).getIdInServer();
	}
}
