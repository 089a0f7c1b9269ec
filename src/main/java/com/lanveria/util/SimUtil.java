package com.lanveria.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanveria.common.Log;
import com.lanveria.engine.made.AppActivity;

/**
 * Device and SIM facts for Lua. Where the platform refuses a value (no permission, as for the
 * device id and SIM serial on Android 10 and later) or has none, the answer is "".
 */
public class SimUtil {

	private static final String TAG = "SimUtil";

	/** getSimType: no SIM or an operator not listed below. */
	private static final int SIM_TYPE_UNKNOWN = 0;
	/** getSimType: China Mobile (46000, 46002, 46004, 46007, 46008). */
	private static final int SIM_TYPE_MOBILE = 1;
	/** getSimType: China Unicom (46001, 46006, 46009). */
	private static final int SIM_TYPE_UNICOM = 2;
	/** getSimType: China Telecom (46003, 46005, 46011). */
	private static final int SIM_TYPE_TELECOM = 3;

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

	/** The SIM's operator as one of the SIM_TYPE_* values, from its MCC+MNC. */
	public static int getSimType() {
		String operator = getSimOperator();
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
				|| operator.equals("46007") || operator.equals("46008")) {
			return SIM_TYPE_MOBILE;
		}
		if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
			return SIM_TYPE_UNICOM;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return SIM_TYPE_TELECOM;
		}
		return SIM_TYPE_UNKNOWN;
	}
}
