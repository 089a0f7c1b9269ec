package com.lanveria.godsdk.callback;

import java.util.Map;

/**
 * Result handed to every GodSDK listener: a main status (the kind of result, e.g. 10000 login
 * success, 20100 pay failed), a sub status (the channel's own code), a message and optional extras.
 */
public class CallbackStatus {
	private int mainStatus;
	private int subStatus;
	private String msg;
	private Map<String, Object> extras;

	public static CallbackStatus obtain() {
		return new CallbackStatus();
	}

	public int getMainStatus() {
		return mainStatus;
	}

	public void setMainStatus(int mainStatus) {
		this.mainStatus = mainStatus;
	}

	public int getSubStatus() {
		return subStatus;
	}

	public void setSubStatus(int subStatus) {
		this.subStatus = subStatus;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Map<String, Object> getExtras() {
		return extras;
	}

	public void setExtras(Map<String, Object> extras) {
		this.extras = extras;
	}

	@Override
	public String toString() {
		return "CallbackStatus{mainStatus=" + mainStatus + ", subStatus=" + subStatus + ", msg=" + msg
				+ ", extras=" + extras + "}";
	}
}
