/*
 * Reacts to the START broadcast that MatchNotify.setAlarmMgr schedules by recording an analytics
 * event and then showing the match notification built from the intent's extras.
 */
package com.lanveria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveria.thirdpart.umen.Umen;

public class MatchBroadCastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.lanveria.engineddz.mi.START")){
			Umen.event("match_push_show_notify");
			MatchNotify.getInstance().showNotify(context,intent);
		}
	}
}
