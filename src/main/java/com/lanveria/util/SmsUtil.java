package com.lanveria.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import com.lanveria.common.Log;

import java.util.ArrayList;

/**
 * Sends a text message and reports whether the platform sent it.
 */
public class SmsUtil {

	private static final String TAG = "SmsUtil";
	private static final String ACTION_SMS_SENT = "com.lanveria.util.SmsUtil.SMS_SENT";

	/** The result of sendSms: true when every part of the message was sent. */
	public interface SmsSendCallback {
		void onResult(Boolean result);
	}

	/** A send outcome in three kinds, for listeners that tell a cancel apart. */
	public interface SendSmsCallBack {
		void sendSuccesfully();

		void sendFailed();

		void sendCancel();
	}

	/**
	 * Sends msg to phone through the platform's SmsManager, split into parts when it is long.
	 * callback gets one answer: false at the first part that fails, or when the platform refuses
	 * to send (no SEND_SMS permission, no phone); true once every part is sent.
	 */
	@SuppressWarnings("deprecation")
	public static void sendSms(final Activity activity, String phone, String msg,
			final SmsSendCallback callback) {
		SmsManager sms = SmsManager.getDefault();
		final ArrayList<String> parts;
		try {
			parts = sms.divideMessage(msg);
		} catch (UnsupportedOperationException e) {
			// A device without SMS.
			Log.e(TAG, "sendSms: " + e);
			callback.onResult(false);
			return;
		}
		BroadcastReceiver receiver = new BroadcastReceiver() {
			private int sent = 0;

			@Override
			public void onReceive(Context context, Intent intent) {
				boolean ok = getResultCode() == Activity.RESULT_OK;
				sent++;
				if (!ok || sent == parts.size()) {
					activity.unregisterReceiver(this);
					callback.onResult(ok);
				}
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_SMS_SENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
		Intent sentIntent = new Intent(ACTION_SMS_SENT).setPackage(activity.getPackageName());
		PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0, sentIntent,
				PendingIntent.FLAG_IMMUTABLE);
		ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
		for (int i = 0; i < parts.size(); i++) {
			sentPIs.add(sentPI);
		}
		try {
			sms.sendMultipartTextMessage(phone, null, parts, sentPIs, null);
		} catch (RuntimeException e) {
			// SecurityException without SEND_SMS; IllegalArgumentException for an empty number.
			Log.e(TAG, "sendSms: " + e);
			activity.unregisterReceiver(receiver);
			callback.onResult(false);
		}
	}
}
