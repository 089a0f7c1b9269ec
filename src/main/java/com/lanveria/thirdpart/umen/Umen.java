/*
 * Static facade that forwards analytics to GodSDKAnalytics: init turns on crash capture and
 * session tracking, event and eventMap send named events against the current AppActivity, and the
 * page and begin/end timing hooks do nothing.
 */
package com.lanveria.thirdpart.umen;

import android.text.TextUtils;

import com.lanveria.common.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engineddz.mi.AppGame;
import com.lanveria.godsdk.core.GodSDKAnalytics;

import java.util.Map;

public class Umen {

	public static final String TAG = "lanveria";

	public static void init() {
		Log.i("lanveria", "--------------Umen.init------Start-----------");
		//开启捕获崩溃信息
		GodSDKAnalytics.getInstance().setCatchUncaughtExceptions(AppGame.getInstance(), true);
		//设置session过期时间，在该时间内重新启动则统计重新启动次数，否则当做一次新的启动
		GodSDKAnalytics.getInstance().setSessionContinueMillis(60000);
		GodSDKAnalytics.getInstance().onResumeSession(AppGame.getInstance());
		Log.i("lanveria", "--------------Umen.init------End-----------");
	}
	
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void eventBegin(String eventName) {
	}

	public static void eventMap(String eventName, Map<String, String> data) {
		Log.d("lanveria", "Umen  eventMap event_name = " + eventName);
		// Empty or null names are dropped silently, as in event, so callers get no error for them.
		if (!TextUtils.isEmpty(eventName)){
			GodSDKAnalytics.getInstance().onEvent(AppActivity.getInstance(), eventName, data);
		}
	}

	public static void error(String msg){
		// The one message fills both reportError arguments.
		GodSDKAnalytics.getInstance().reportError(AppActivity.getInstance(), msg, msg);
		Log.d("lanveria", "Umen  reportError  end");
	}

	public static void eventEnd(String eventName) {
	}

	public static void event(String eventName) {
		if (!TextUtils.isEmpty(eventName)){
			GodSDKAnalytics.getInstance().onEvent(AppActivity.getInstance(), eventName);
		}
	}

}
