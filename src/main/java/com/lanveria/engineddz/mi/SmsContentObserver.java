package com.lanveria.engineddz.mi;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Telephony;

import com.lanveria.engine.made.Dict;

/**
 * Registered while invites are sent with isDel = 1: when the SMS store changes, the sent invite
 * (Dict FrinedInvite/phone and msg) is deleted from it, so it stays out of the user's messages.
 */
public class SmsContentObserver extends ContentObserver {
	private Activity mActivity;

	public SmsContentObserver(Activity activity, Handler handler) {
		super(handler);
		mActivity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		String phone = Dict.getString("FrinedInvite", "phone");
		String msg = Dict.getString("FrinedInvite", "msg");
		mActivity.getContentResolver().delete(Telephony.Sms.CONTENT_URI,
				Telephony.Sms.ADDRESS + " = ? AND " + Telephony.Sms.BODY + " = ?",
				new String[] { phone, msg });
	}
}
