/*
 * Handles push broadcasts from GodSDK: raw pass-through payloads are only logged, while a
 * registration broadcast stores the client ID in GodSDKHelper and reports it to the Lua side
 * through LuaCallManager.
 */
package com.lanveria.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveria.engineddz.mi.LuaCallManager;
import com.lanveria.godsdk.GodSDKHelper;
import com.lanveria.godsdk.core.GodSDK;

/**
 * 接收goosdk push 的广播接收器
 * GodSDKPush 关于客户ID及透传数据的获取
 */
public class GodSDKPushReceiver extends BroadcastReceiver{

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			final String broadcastAction = intent.getAction();
			GodSDK.getInstance().getDebugger().i("----->godsdkHelper onReceive: broadcastAction="+broadcastAction);
			final Bundle bundle = intent.getExtras();
			if ("com.lanveria.godsdk.action.GodSDKPush.RECEIVE_RAW_DATA".equals(broadcastAction)) {
				String rawDate = bundle.getString("rawData");
				GodSDK.getInstance().getDebugger().i("----->godsdkHelper onReceive: rawDate="+rawDate);
			}else if("com.lanveria.godsdk.action.GodSDKPush.RECEIVE_REGISTRATION_ID".equals(broadcastAction)){
				// The ID is taken only while none is stored, so a later registration broadcast
				// never overwrites an ID that is already set.
				if(TextUtils.isEmpty(GodSDKHelper.getInstance().getLanveriaPushClientID())){
					String clientId = bundle.getString("registrationId");
					GodSDK.getInstance().getDebugger().i("----->godsdkHelper onReceive: clientId="+clientId);
					GodSDKHelper.getInstance().setLanveriaPushClientID(clientId);
					LuaCallManager.reportLanveriaPushClientId();
				}
			}
		}catch(Exception e){
			// Exceptions, such as a broadcast with no extras leaving bundle null, are printed and
			// swallowed here rather than propagated out of the receiver.
			e.printStackTrace();
		}
	}
}
