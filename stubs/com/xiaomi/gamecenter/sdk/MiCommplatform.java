package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

/**
 * Stand-in for the Xiaomi game-center SDK's platform entry (sign-in, payment, exit screen,
 * real-name check), which can't be had here. It shows no UI and answers each call at once
 * through the listener the caller passes:
 * <ul>
 * <li>Init: keeps the app info in {@link #appInfo}, answers finishInitProcess (no login methods,
 * config 0), then onMiSplashEnd.</li>
 * <li>miLogin: reads the system property {@code xiaomi.login}. "uid,sessionId,nickname" (the
 * default is "10001,stub-session-10001,Player") signs in that account with code 0; a number
 * answers that failure code instead (e.g. -12 cancelled, -102 failed).</li>
 * <li>miUniPay: never takes a payment; it answers -18004 (payment cancelled).</li>
 * <li>miAppExit: answers 10001 (the player confirmed the exit).</li>
 * <li>realNameVerify: closeProgress, then onFailure (no verification can be made).</li>
 * </ul>
 */
public class MiCommplatform {
	private static MiCommplatform instance;
	/** The app id and key the last Init was given. */
	public static MiAppInfo appInfo;
	private boolean mLogined;

	public static synchronized MiCommplatform getInstance() {
		if (instance == null) {
			instance = new MiCommplatform();
		}
		return instance;
	}

	public static void setNeedCheckPayment(boolean need) {
	}

	public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
		MiCommplatform.appInfo = appInfo;
		listener.finishInitProcess(new ArrayList<String>(), 0);
		listener.onMiSplashEnd();
	}

	public void onUserAgreed(Activity activity) {
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		String setting = System.getProperty("xiaomi.login", "10001,stub-session-10001,Player");
		String[] account = setting.split(",");
		if (account.length == 3) {
			mLogined = true;
			listener.finishLoginProcess(0, new MiAccountInfo(account[0], account[1], account[2]));
		} else {
			mLogined = false;
			listener.finishLoginProcess(Integer.parseInt(setting.trim()), null);
		}
	}

	/** Whether the last miLogin signed in. */
	public boolean isMiAccountLogin() {
		return mLogined;
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		listener.finishPayProcess(-18004);
	}

	public void miAppExit(Activity activity, OnExitListner listener) {
		listener.onExit(10001);
	}

	public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
		listener.closeProgress();
		listener.onFailure();
	}
}
