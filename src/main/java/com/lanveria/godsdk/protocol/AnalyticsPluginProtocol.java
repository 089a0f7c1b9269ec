package com.lanveria.godsdk.protocol;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * An analytics plugin: sessions, events and errors as the game reports them.
 */
public interface AnalyticsPluginProtocol {
	void setCatchUncaughtExceptions(Context context, boolean enabled);

	void setSessionContinueMillis(long millis);

	void onResumeSession(Activity activity);

	void onPauseSession(Activity activity);

	void onKillProcess(Activity activity);

	/** data may be null: an event with no data. */
	void onEvent(Context context, String eventId, Map<String, String> data);

	void reportError(Context context, String error, String detail);
}
