package com.lanveria.godsdk.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile operator of the SIM, told apart by the SIM's MCC+MNC code. getIdInServer() numbers
 * the operators (0 unknown); GodSDKSimStateReceiver compares them to notice a change of SIM.
 */
public enum Operator {
	UNKNOWN(0), CHINA_MOBILE(1), CHINA_UNICOM(2), CHINA_TELECOM(3);

	private final int idInServer;

	Operator(int idInServer) {
		this.idInServer = idInServer;
	}

	public int getIdInServer() {
		return idInServer;
	}

	/**
	 * UNKNOWN when there is no SIM or its code is none of the three operators'.
	 */
	public static Operator getCurrentOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String code = tm.getSimOperator();
		if (code == null) {
			return UNKNOWN;
		}
		switch (code) {
		case "46000":
		case "46002":
		case "46004":
		case "46007":
		case "46008":
			return CHINA_MOBILE;
		case "46001":
		case "46006":
		case "46009":
			return CHINA_UNICOM;
		case "46003":
		case "46005":
		case "46011":
			return CHINA_TELECOM;
		default:
			return UNKNOWN;
		}
	}
}
