package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanveria.godsdk.protocol.PushPluginProtocol;

import java.util.UUID;

/**
 * Stand-in for the push service's plugin, which can't be had here. turnOnPush registers the
 * device once: it makes a registration id, keeps it for getRegistrationId, and sends it to the
 * app in the registration broadcast, as the push service does. No message is ever pushed.
 */
public class PushSDK extends StandInSDKPlugin implements PushPluginProtocol {
	private String mRegistrationId;

	public PushSDK() {
		super(PluginType.PUSH);
	}

	@Override
	public void turnOnPush(Activity activity) {
		if (mRegistrationId == null) {
			mRegistrationId = UUID.randomUUID().toString();
		}
		activity.sendBroadcast(new Intent("com.lanveria.godsdk.action.GodSDKPush.RECEIVE_REGISTRATION_ID")
				.setPackage(activity.getPackageName()).putExtra("registrationId", mRegistrationId));
	}

	@Override
	public String getRegistrationId(Context context) {
		return mRegistrationId;
	}
}
