package com.lanveria.iap;

import com.lanveria.common.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.engineddz.mi.HandMachine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers Lua about an in-app payment, through HandMachine's event_call under the call name
 * IAPResponseInfo (LuaEventCall/LuaEventCall = "IAPResponseInfo"):
 * IAPResponseInfo/CallResult is 0 paid, 1 failed, -1 cancelled, and
 * IAPResponseInfo/IAPResponseInfo_result always holds the details as JSON:
 * {"result": "P"|"F"|"C", "order": order id, "cmd": pay mode, "msg": message,
 * "record": 1 when the paid order was handed to Lua's order store (paid only)}.
 * Everything reaches Lua on the Lua thread, in the order it was called.
 */
public class IapResponse {

	private static final String TAG = "IapResponse";

	private static IapResponse mInstance = null;

	public static IapResponse instance() {
		if (mInstance == null) {
			mInstance = new IapResponse();
		}
		return mInstance;
	}

	/** The pay failed: CallResult 1, details with the SDK's message. */
	public void onPayResponseFail(String result, String order, int cmd, String msg) {
		answer(1, details(result, order, cmd, msg));
	}

	/** The player cancelled: CallResult -1. */
	public void onPayResponseCancel(String result, String order, int cmd) {
		answer(-1, details(result, order, cmd, ""));
	}

	/** The pay went through: CallResult 0; record is savePayInfo's outcome as 1/0. */
	public void onPayResponse(String result, String order, String msg, int record, int cmd) {
		JSONObject json = details(result, order, cmd, msg);
		try {
			json.put("record", record);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		answer(0, json);
	}

	/**
	 * Hands a paid order to Lua's order store: writes checkoutInfo/{type, order} and calls
	 * MarketDBManage.saveCheckOutOrder. False, and nothing sent, when there is no order id.
	 */
	public boolean savePayInfo(final int type, final String order) {
		if (order == null || order.length() == 0) {
			Log.e(TAG, "savePayInfo: no order id");
			return false;
		}
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				Dict.setInt(HandMachine.kcheckout, "type", type);
				Dict.setString(HandMachine.kcheckout, "order", order);
				Sys.callLua(HandMachine.ksaveCheckOut);
			}
		});
		return true;
	}

	private JSONObject details(String result, String order, int cmd, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", result);
			json.put("order", order == null ? "" : order);
			json.put("cmd", cmd);
			json.put("msg", msg == null ? "" : msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void answer(final int callResult, final JSONObject json) {
		Log.i(TAG, "pay response " + callResult + " " + json);
		final String call = HandMachine.IAPResponseInfo;
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				if (callResult == 0) {
					HandMachine.getHandMachine().luaCallEvent(call, json.toString());
				} else {
					// luaCallEventFail/Cancel carry no text, so the details go in first.
					Dict.setString(call, call + HandMachine.kResultPostfix, json.toString());
					if (callResult == 1) {
						HandMachine.getHandMachine().luaCallEventFail(call, json.optString("msg"));
					} else {
						HandMachine.getHandMachine().luaCallEventCancel(call);
					}
				}
			}
		});
	}
}
