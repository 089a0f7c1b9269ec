/*
 * Reads the saved login tag and parameters from the "LoginInfo" table through Dict, then starts a
 * GodSDK login or account switch. Each public no-argument method reads the stored values and hands
 * them to a private overload of the same name. That overload posts the GodSDKHelper request to
 * AppGame's handler, so the request runs after the current call returns. For the "huawei" tag, a
 * login first asks GodSDKAccount to log out.
 */
package com.lanveria.godsdk.login;

import com.lanveria.common.Log;
import com.lanveria.engine.made.Dict;
import com.lanveria.engineddz.mi.AppGame;
import com.lanveria.godsdk.GodSDKHelper;
import com.lanveria.godsdk.core.GodSDKAccount;

/**
 * 登录 启动策略
 * 
 */

public class LoginStrategyHandler {

	/**
	 * Table name passed to Dict.getString together with the key constants below.
	 */
	public static final String TABLE_NAME = "LoginInfo";
	public static final String KEY_PARAMS = "loginParams";
	public static final String KEY_LOGINTAG = "loginTag";
	public static final String KEY_FLAG = "loginFlag";
	public static final String KEY_OPENID = "open_id";
	public static final String UNKNOWN = "unknown";
	public static final String LOGIN_CALLBACK = "startGodSDKLogin";
	public static final String SWITCH_ACCOUNT_CALLBACK = "startGodSdkSwitchAccount";
	
	private static LoginStrategyHandler instance = null;
	
	/**
	 * Private, so instances can only come from getInstance.
	 */
	private LoginStrategyHandler(){
		
	}
	
	// log标签
	public static final String TAG = "lanveria";

	/**
	 * 获取单例对象
	 * 
	 * @return LoginStrategyHandler 单例对象
	 */
	public static LoginStrategyHandler getInstance() {
		if (instance == null) {
			instance = new LoginStrategyHandler();
		}

		return instance;
	}
	
	private void postInMainThread(Runnable runnable){
		// Posting instead of calling directly means the SDK request runs later, on the thread
		// behind AppGame's handler.
		AppGame.getHandler().post(runnable);
	}
	private void startGodSdkLogin(final String guidTag, final String params){
	    postInMainThread(new Runnable() {
			@Override
			public void run() {
				// guidTag is the only value handed to requestLogin.
				GodSDKHelper.getInstance().requestLogin(guidTag);
			}
		});
	}
	
	private void startGodSdkSwitchAccount(final String guidTag, final String params){
	    postInMainThread(new Runnable() {
			@Override
			public void run() {
				GodSDKHelper.getInstance().requestSwitchAccount(guidTag);
			}
		});
	}
	
	public void startGodSdkLogin(){

		String guidTag = Dict.getString(TABLE_NAME, KEY_LOGINTAG);
		String params = Dict.getString(TABLE_NAME, KEY_PARAMS);
		Log.i(TAG, "--------------LoginStrategyHandler.startGodSdkLogin-----------------");
		Log.i(TAG, "----------guidTag ="+ guidTag  + "---------params = "+ params);
		// The logout runs right away, before the login runnable is posted, so it is issued first.
		if (guidTag.equals("huawei")) {
			GodSDKAccount.getInstance().requestLogout(AppGame.getInstance());
		}
		startGodSdkLogin(guidTag , params);
	}
	
	public void startGodSdkSwitchAccount(){

		// Reads the same stored tag as login, but no tag gets a logout step before the switch.
		String guidTag = Dict.getString(TABLE_NAME, KEY_LOGINTAG);
		String params = Dict.getString(TABLE_NAME, KEY_PARAMS);
		startGodSdkSwitchAccount(guidTag , params);
	}
}
