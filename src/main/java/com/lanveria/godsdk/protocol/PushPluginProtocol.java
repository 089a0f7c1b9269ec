package com.lanveria.godsdk.protocol;

import android.app.Activity;
import android.content.Context;

/**
 * A push plugin. The registration id it gets is also broadcast to the app
 * (com.lanveria.godsdk.action.GodSDKPush.RECEIVE_REGISTRATION_ID, extra "registrationId").
 */
public interface PushPluginProtocol {
	void turnOnPush(Activity activity);

	/** Null until push is on. */
	String getRegistrationId(Context context);
}
