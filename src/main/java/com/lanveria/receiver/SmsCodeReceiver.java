/*
 * Extracts a four-digit verification code from incoming SMS. The receiver is one-shot:
 * setIsReceive(true) arms it, the next broadcast is inspected and disarms it, and the first code
 * found is stored for getSmsCode before Utility's callback is invoked.
 */
package com.lanveria.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.lanveria.engineddz.mi.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SmsCodeReceiver extends BroadcastReceiver {
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Matches exactly four digits not touching other digits: "code 1234, 10 min" yields "1234",
	 * while "123456" yields nothing.
	 */
	private String mPatternRegex = "(?<!\\d)\\d{4}(?!\\d)"; // 正则表达式
	private String mSmsCode = "";
	private boolean  mIsReceive = false;

	private String patternCode(String message) {
		if (TextUtils.isEmpty(message)) {
			return null;
		}

		Pattern p = Pattern.compile(mPatternRegex);
		Matcher m = p.matcher(message);
		if (m.find()) {
			return m.group();
		}
		return null;
	}

	public final SmsMessage[] getMessagesFromIntent(Intent intent) {
		// Each element of the "pdus" extra is one raw PDU; every PDU becomes its own SmsMessage
		// and is scanned on its own.
		Object messages[] = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pduObjs = new byte[messages.length][];

		for (int i = 0; i < messages.length; i++) {
			pduObjs[i] = (byte[]) messages[i];
		}
		byte[][] pdus = new byte[pduObjs.length][];
		int pduCount = pdus.length;
		SmsMessage msgs[] = new SmsMessage[pduCount];

		for (int i = 0; i < pduCount; i++) {
			pdus[i] = pduObjs[i];
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}
		return msgs;
	}
	
	public String getSmsCode() {
		return mSmsCode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mIsReceive){
			String action = intent.getAction();
			if (action.equals(SMS_RECEIVED_ACTION)) {
				final SmsMessage[] messages = getMessagesFromIntent(intent);
				for (SmsMessage msg : messages) {
					Log.i("phone message", msg.getOriginatingAddress() + " : " + msg.getDisplayOriginatingAddress()
					+ " : " + msg.getTimestampMillis());
					String body = msg.getDisplayMessageBody();
					String code = patternCode(body);
					if (code != null && !code.isEmpty()){
						mSmsCode = code;
						Utility.instance.smsCodeReceiveCallBack();
						break;
					}
				}
			}
			// Disarming happens after any broadcast received while armed, including another action
			// or a message with no code, so setIsReceive(true) must be called again for each
			// attempt.
			mIsReceive = false;
		}
	}

	public void setIsReceive(boolean isReceive) {
		mIsReceive = isReceive;
	}
}
