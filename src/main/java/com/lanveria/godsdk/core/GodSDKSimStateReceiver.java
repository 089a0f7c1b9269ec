/*
 * Tracks whether the SIM is usable and tells GodSDK when the mobile operator changes. On each SIM
 * state broadcast it asks TelephonyManager for the current state; READY marks the SIM valid and,
 * once GodSDK has finished initialising, compares the current operator with the stored one by
 * server ID. On a mismatch it stores the new operator and posts MSG_OPERATOR_CHANGED to GodSDK's
 * main handler. Every other state marks the SIM invalid.
 */
package com.lanveria.godsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.lanveria.godsdk.core.utils.Operator;

public class GodSDKSimStateReceiver extends BroadcastReceiver {
	// sim卡状态变化Action
	public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	private static final int SIM_VALID = 0;
	private static final int SIM_INVALID = 1;

	/**
	 * Starts as invalid and becomes valid only after a broadcast reports READY.
	 */
	private int simState = SIM_INVALID;

	public int getSimState() {
		return simState;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_SIM_STATE_CHANGED)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getSimState()) {

			case TelephonyManager.SIM_STATE_READY:// sim卡准备就绪
				this.simState = SIM_VALID;
				Operator operator = Operator.getCurrentOperator(context);
				boolean isInited = GodSDK.getInstance().isInitSuccess();
				GodSDK.getInstance().getDebugger()
						.d("----->GodSDKSimStateReceiver onreceiver operator=" + operator + ";isInitSuccess=" + isInited);
				// Before initialisation succeeds, a READY state only updates simState; no operator
				// comparison or message happens.
				if (isInited) {
					Operator preOperator = GodSDK.getInstance().getmOperator();
					GodSDK.getInstance().getDebugger().d("----->GodSDKSimStateReceiver onreceiver preOperator=" + preOperator);
					// Operators are compared by server ID rather than by object, so only a change
					// of ID counts as a switch.
					if (preOperator.getIdInServer() != operator.getIdInServer()) {
						GodSDK.getInstance().setOperator(operator);
						Message msg = Message.obtain();
						msg.what = GodSDK.MSG_OPERATOR_CHANGED;
						GodSDK.getInstance().getMainHandler().sendMessage(msg);
						GodSDK.getInstance().getDebugger().d("----->GodSDKSimStateReceiver onreceiver send message");
					}
				}
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:// 未知状态
			case TelephonyManager.SIM_STATE_ABSENT:// 没有SIM卡
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:// 锁定网络，需要网络PIN码解锁
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:// 锁定Pin，需要Pin码解锁
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:// 锁定Puk，需要Puk码解锁
			// Any state not handled above, listed or not, falls here and marks the SIM invalid.
			default:
				this.simState = SIM_INVALID;
				break;
			}
		}
	}
}
