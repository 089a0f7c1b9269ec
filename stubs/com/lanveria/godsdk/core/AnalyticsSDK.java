package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;

import com.lanveria.godsdk.protocol.AnalyticsPluginProtocol;

import java.util.Map;

/**
 * Stand-in for the analytics service's plugin, which can't be had here. It sends nothing: it
 * prints each session, event (with its data) and error on standard output as it is reported,
 * one "analytics ..." line each, as the engine stand-in prints its Lua calls. A session resumed
 * within the session-continue time of its pause goes on; otherwise a new one starts. With
 * uncaught exceptions caught, a crash is reported as an error before the thread dies.
 */
public class AnalyticsSDK extends StandInSDKPlugin implements AnalyticsPluginProtocol {
	private long mContinueMillis = 30000;
	/** When the running session was paused; -1 while it runs. */
	private long mPausedAt = -1;
	private int mSessions;

	public AnalyticsSDK() {
		super(PluginType.ANALYTICS);
	}

	@Override
	public void setCatchUncaughtExceptions(Context context, boolean enabled) {
		if (enabled) {
			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable e) {
					System.out.println("analytics error " + e);
					if (previous != null) {
						previous.uncaughtException(thread, e);
					}
				}
			});
		}
	}

	@Override
	public void setSessionContinueMillis(long millis) {
		mContinueMillis = millis;
	}

	@Override
	public void onResumeSession(Activity activity) {
		boolean goesOn = mSessions > 0 && (mPausedAt < 0 || System.currentTimeMillis() - mPausedAt < mContinueMillis);
		if (!goesOn) {
			mSessions++;
		}
		mPausedAt = -1;
		System.out.println("analytics session " + mSessions + (goesOn ? " goes on" : " started"));
	}

	@Override
	public void onPauseSession(Activity activity) {
		mPausedAt = System.currentTimeMillis();
		System.out.println("analytics session " + mSessions + " paused");
	}

	@Override
	public void onKillProcess(Activity activity) {
		System.out.println("analytics session " + mSessions + " ended");
	}

	@Override
	public void onEvent(Context context, String eventId, Map<String, String> data) {
		System.out.println("analytics event " + eventId + (data == null ? "" : " " + data));
	}

	@Override
	public void reportError(Context context, String error, String detail) {
		System.out.println("analytics error " + error + (error.equals(detail) ? "" : ": " + detail));
	}
}
