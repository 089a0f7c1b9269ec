/*
 * Connects the game's Lua layer to a multi-channel SDK for login, payment, push, share, ads,
 * customer service and analytics. init registers one listener per SDK module and then starts the
 * SDK; when initialization succeeds, the quit and float-view flags are cached and the supported
 * pay modes, login tags, channel symbol and push client id are written into Dict for Lua to read.
 * Login results are collected per login tag into the shared json field and handed to LoginCenter.
 * Pay requests store an order id per payKey in orders, which the pay callbacks read back when
 * reporting to IapResponse. Activity lifecycle calls are forwarded to ActivityAgent, and onDestroy
 * kills the process only after the SDK has reported a successful quit.
 */
package com.lanveria.godsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.lanveria.common.BaseDialog;
import com.lanveria.common.EventCenter;
import com.lanveria.common.Log;
import com.lanveria.engine.made.Dict;
import com.lanveria.engineddz.mi.AppGame;
import com.lanveria.engineddz.mi.Game;
import com.lanveria.engineddz.mi.LuaCallManager;
import com.lanveria.engineddz.mi.Utility;
import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.callback.CServiceListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.PushListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.ActivityAgent;
import com.lanveria.godsdk.core.AdsMode;
import com.lanveria.godsdk.core.AdsType;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.godsdk.core.GodSDKAds;
import com.lanveria.godsdk.core.GodSDKAnalytics;
import com.lanveria.godsdk.core.GodSDKCService;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.godsdk.core.GodSDKPush;
import com.lanveria.godsdk.core.GodSDKShare;
import com.lanveria.godsdk.login.LoginCenter;
import com.lanveria.iap.IapResponse;
import com.lanveria.thirdpart.umen.Umen;
import com.lanveria.util.RandomName;
import com.lanveria.util.UtilTool;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; the private constructor forces all callers through getInstance, so
 * every listener and flag below exists only once per process.
 */
public class GodSDKHelper {

	public static final String TAG = "lanveria";

	/**
	 * Read without a lock in getInstance; the synchronized initInstance checks it again, so two
	 * racing first callers still create only one helper.
	 */
	private static GodSDKHelper instance = null;

	/**
	 * Passed by init to setDebugMode on the core, IAP, account, push and analytics modules.
	 */
	private static boolean mDebugSwitch = true;

	/**
	 * Passed by init to the ads module's setDebugMode only.
	 */
	private static boolean mDebugADS = true;
	
	/**
	 * Passed by init to the customer-service module's setDebugMode only.
	 */
	private static boolean mDebugKeFuSwitch = true;
	
	/**
	 * Cached from GodSDK in onInitSuccess and false until then; quit() and setOtherInfos read this
	 * copy rather than asking the SDK again.
	 */
	private boolean mIsQuitRequired = false;

	/**
	 * Set in onInitSuccess; when true, the float view is shown after each login success and in
	 * onResume, and hidden in onPause.
	 */
	private boolean mIsFloatViewRequired = false;

	/**
	 * Becomes true only in onQuitSuccess and goes back to false in onQuitCancel; onDestroy
	 * releases the SDK and kills the process only while it is true.
	 */
	private boolean mShouldDestoryAndKillProcess = false;

	// 换账号flag
	private boolean mIsChangeAccount = false;
	/**
	 * While true, the next onLoginSuccess is swallowed and the flag cleared; onLoginFailed also
	 * clears it, so a failure never leaves a later success suppressed.
	 */
	private boolean mIsLoginCmdFromPayFail = false;

    /**
     * Created once each by registEventProcessor; the null checks there keep a repeated init from
     * registering a second processor for the same event.
     */
    private EventCenter.EventProcessor checkIsQuitProcessor;
	private EventCenter.EventProcessor checkIsLoginProcessor;
	
	/**
	 * Shared login payload: getLoginInfo replaces it with a new object at each login, the per-tag
	 * helpers fill it, and its string form is what LoginCenter receives. An asynchronous callback
	 * writes into whichever object is current when it fires.
	 */
	private JSONObject json;
	/**
	 * Key under which an asynchronously fetched token is stored in json; the value is read from
	 * the extras map under lenovoAccessTokenKey.
	 */
	private String accessTokenKey = "accessToken";
	
	//lenovo
	private String lenovoAccessTokenKey = "token";
	
	/**
	 * Taken from the "proom" field of the last pay request; optInt yields 0 when the field is
	 * absent, so the success dialog appears only when that request carried 1.
	 */
	private int proom = 0; // 1 表示显示支付成功提示

	/**
	 * Reset to false just before initSDK and set true in onInitSuccess; onResume starts an
	 * analytics session only while it is true.
	 */
	private boolean isGodSDKinitOK = false;
 
	/**
	 * Core SDK callbacks: initialization success prepares everything Lua needs, and the quit
	 * callbacks decide whether onDestroy ends the process.
	 */
	private SDKListener mSDKListner = new SDKListener() {

		@Override
		public void onInitFailed(CallbackStatus status) {// 游戏初始化 失败回调
			Log.i(TAG, "----------GodSDK  onInitFailed-------------");
		}

		@Override
		public void onInitSuccess(CallbackStatus status) {// 游戏初始化 成功回调
			Log.i(TAG, "-----------GodSDK  onInitSuccess------------");
		
			GodSDK.getInstance().getDebugger().i("----------call back onInitSuccess  SDKListener ");
			Log.i(TAG, "-----------GodSDK onInit Completed------------");
			// The two flag checks that follow must run before setGodSDKInfoForLua, because
			// setOtherInfos copies mIsQuitRequired into Dict; publishing first would always write
			// 0.
			isGodSDKinitOK = true; // 数据统计 当前SDK 初始化成功 可以 调用 数据统计的 onResume
			// 判断SDK是否需要退出界面
			checkIsQuitRequired();

			// 判断SDK是否需要小悬浮窗
			checkIsFloatViewRequired();

			// 开启推送
			GodSDKPush.getInstance().turnOnPush(AppGame.getInstance());
            
			//umeng 统计
			Umen.init();
			
			// 注册到 lua
			setGodSDKInfoForLua();

		}

		@Override
		public void onQuitCancel(CallbackStatus status) {// 游戏退出 取消

			Log.d(TAG, "-----------GodSDK  onQuitCancel-------------");
			// Clearing the flag means a later onDestroy only forwards to ActivityAgent and leaves
			// the process alive.
			mShouldDestoryAndKillProcess = false;
		}

		@Override
		public void onQuitSuccess(CallbackStatus status) {// 游戏退出 成功
			Log.d(TAG, "----------GodSDK  onQuitSuccess------------");

			// The flag is set before exitApp, so it is already true whenever onDestroy runs
			// afterwards.
			mShouldDestoryAndKillProcess = true; // onDestroy 时结束进程
			Utility.instance.exitApp();
		}

	};

	/**
	 * Account callbacks: a success or an account switch gathers login data through getLoginInfo, a
	 * failure is reported to LoginCenter, and a logout requested for a change of account is
	 * followed by a new login.
	 */
	private AccountListener mAccountListener = new AccountListener() {

		@Override
		public void onLoginFailed(CallbackStatus status, String loginTag) {// 登录失败回调

			// Clearing here keeps a failed login from leaving the suppression flag set for the
			// next success.
			mIsLoginCmdFromPayFail = false;

			Log.e(TAG, "-----------------GodSDKHelper.onLoginFailed---------------");
			LoginCenter.getInstance().sendLoginFail(loginTag);
		}

		@Override
		public void onLoginSuccess(CallbackStatus status, String loginTag) { // 登录成功回调

			// The suppressed success is consumed once: the flag is cleared and no float view or
			// login info follows.
			if (mIsLoginCmdFromPayFail) {
				mIsLoginCmdFromPayFail = false;
				return;
			}

			Log.i(TAG, "-----------------GodSDKHelper.onLoginSuccess---------------");

			Log.d(TAG, "----------mIsFloatViewRequired = " + mIsFloatViewRequired);
			// Shown after every real login success, not just the first, so a re-login after a
			// switch shows the float view again.
			if (mIsFloatViewRequired) {
				GodSDKAccount.getInstance().showFloatView(AppGame.getInstance());
			}

			getLoginInfo(status, loginTag);
		}

		@Override
		public void onLogoutFailed(CallbackStatus status, String loginTag) {// 注销失败回调
			Log.e(TAG, "onLogoutFailed, CallbackStatus = " + status.toString() + ", loginTag = " + loginTag);
		}

		@Override
		public void onLogoutSuccess(CallbackStatus status, String loginTag) { // 注销成功回调
			Log.d(TAG, "onLogoutSuccess, CallbackStatus = " + status.toString() + ", loginTag = " + loginTag);
			// Only a logout started by requestSwitchAccount's logout branch sets mIsChangeAccount,
			// so only then does a logout lead straight into a new login with the same tag; the
			// flag is cleared after the request.
			if (mIsChangeAccount) {
				requestLogin(loginTag);
				mIsChangeAccount = false;
			}
		}

		@Override
		public void onSDKLogout(CallbackStatus status, String loginTag) {// sdk注销回调
			Log.d(TAG, "onSDKLogout, CallbackStatus = " + status.toString() + ", loginTag = " + loginTag);
		}

		@Override
		public void onSDKLogoutFailed(CallbackStatus status, String loginTag) {// sdk注销失败回调
			Log.d(TAG, "onSDKLogoutFailed, CallbackStatus = " + status.toString() + ", loginTag = " + loginTag);
		}

		@Override
		public void onSDKLogoutSuccess(CallbackStatus status, String loginTag) { // sdk注销成功回调
			Log.d(TAG, "onSDKLogoutSuccess, CallbackStatus = " + status.toString() + ", loginTag = " + loginTag);
		}

		@Override
		public void onSDKSwitchAccount(CallbackStatus status, String loginTag) {
			Log.d(TAG, "onSDKSwitchAccount, CallbackStatus = " + status.toString() + ", loginTag = " + loginTag);
		}

		@Override
		public void onSDKSwitchAccountFailed(CallbackStatus status, String loginTag) { // sdk切换账号失败回调
			Log.d(TAG, "onSDKSwitchAccountFailed, CallbackStatus = " + status.toString() + ", loginTag = " + loginTag);
			// 重新登录
			LoginCenter.getInstance().sendLoginFail(loginTag);
		}

		@Override
		public void onSDKSwitchAccountSuccess(final CallbackStatus status, final String loginTag) { // sdk切换账号成功回调
			Log.d(TAG, "onSDKSwitchAccountSuccess, CallbackStatus = " + status.toString() + ", loginTag = " + loginTag);
			// Three outcomes: the first case asks for a fresh login at once; the second posts the
			// login 2000 ms later on a Handler bound to the calling thread's Looper; every other
			// tag rereads its data through getLoginInfo. A null tag would make this String switch
			// throw NullPointerException.
			switch (loginTag) {
			// 华为渠道 切号时，不需要再获取其他信息，直接调用登录方法
			case "huawei": {
				// 重新登录
				requestLogin(loginTag);
				break;
			}
			// 乐视渠道 切号时需要延时调用登录方法(定时器延时两秒)
			case "letv": {
				if (loginTag.equals("letv")) {
					// new Handler() with no argument needs a Looper on the current thread, so this
					// callback must arrive on a looper thread such as the main thread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							requestLogin(loginTag);
						}
					}, 2000);
					break;
				}
			}
			// Here login data is gathered again, as for onSwitchAccountSuccess, instead of a new
			// login being requested.
			default: {
				// 重新获取loginTag信息
				getLoginInfo(status, loginTag);
            break;
			}
			}
		}

		@Override
		public void onSwitchAccountFailed(CallbackStatus status, String loginTag) {// 切换账号失败回调
			Log.d(TAG, "onSwitchAccountFailed, CallbackStatus = " + status.toString() + ", loginTag = " + loginTag);
			// 重新登录
			LoginCenter.getInstance().sendLoginFail(loginTag);
		}

		@Override
		public void onSwitchAccountSuccess(CallbackStatus status, String loginTag) { // 切换账号成功回调
			Log.d(TAG, "onSwitchAccountSuccess, CallbackStatus = " + status.toString() + ", loginTag = " + loginTag);
			// 重新获取loginTag信息
			getLoginInfo(status, loginTag);
		}

		// Picks a per-tag way of collecting login data; each branch builds or forwards a payload
		// to LoginCenter.sendLoginSuccess, or reports sendLoginFail where its helper detects a
		// failure.
		private void getLoginInfo(CallbackStatus status, String loginTag) {
		

			// userId is used only by the branch that builds id, sex and a random name itself.
			String userId = GodSDKAccount.getInstance().getUserId(AppGame.getInstance(), loginTag);

			Log.d(TAG, "----------userId = " + userId);
			Log.d(TAG, "----------loginTag = " + loginTag);

			// The "Activity" entry is the parameter map handed to the special methods called by
			// three of the helpers below; the other branches ignore it.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("Activity", AppGame.getInstance());
			// A new object per login keeps fields from an earlier login or tag out of this
			// payload.
			json = new JSONObject();

			switch (loginTag) {
			// For this tag all extras returned by getLoginExtraInfos are copied into json with no
			// parameter map.
			case "360":
				// 拿token去换取用户信息
				getAccessToken(loginTag);
				break;
			case "hisence": {
				getLoginExtraInfosEx(loginTag);
				break;
			}
			// The session id comes from the callback's own extras, not from a special method, and
			// is the only field sent.
			case "uc":
				putDataIntoJson("sid", status.getExtras().get("sid"));
				
				LoginCenter.getInstance().sendLoginSuccess(loginTag, json.toString());
				
				break;
			// The payload is built locally: sex 0, the SDK user id, and a random name from
			// RandomName.randomName(0).
			case "heyouxi":

				try {
					json.put("sex", 0);
					json.put("id", userId);
					json.put("name", RandomName.randomName(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				LoginCenter.getInstance().sendLoginSuccess(loginTag, json.toString());
		
				break;

      case "wandoujia":
				getLoginExtraInfosEx(loginTag);
				
				break;
			case "vivo_online":
				getVivoOnlineExtraInfosEx(loginTag);
				break;
			case "lenovo":
				getLenovoAccessToken(loginTag, paramMap);
				break;

			case "yixin":
				getYiXinAccessToken(loginTag, paramMap);
				break;
			// The random userName is put first, so if the extras also contain "userName", the copy
			// loop in getLoginExtraInfos overwrites it, since JSONObject.put replaces existing
			// keys.
			case "letv":
				putDataIntoJson("userName", RandomName.randomName(0));

				getLoginExtraInfos(loginTag, paramMap);
				
				break;
			// Any tag without its own case copies every entry from the synchronous
			// getLoginExtraInfos call into json.
			default:
				getLoginExtraInfos(loginTag, paramMap);
				break;
			}
		}

	};

	/**
	 * Payment callbacks: both look up the order id stored for payKey, turn payKey into a command
	 * number, and report the outcome to IapResponse.
	 */
	private IAPListener mIAPListener = new IAPListener() {

		@Override
		public void onPayFailed(CallbackStatus status, String payKey) {// 游戏支付回调
                                                  
			// With no status there is no code to map, so nothing is shown or reported.
			if (status == null)
				return;

			int mainStatus = status.getMainStatus(); // 主错误码：
			int subStatus = status.getSubStatus(); // 子错误码：
			Log.d(TAG, "---mainStatus =  " + mainStatus , "---subStatus = " + subStatus);

			// HashMap.get gives null when requestGodSDKPay never stored this payKey, and that null
			// is passed on as the order.
			String order = orders.get(payKey);
			String message = status.getMsg();

			// The same payKey that indexes orders is parsed as the command number; a non-numeric
			// key becomes 0.
			int cmd = pomdeParseInt(payKey);
			// Main status picks the message and result: 20101 is reported as cancel with "C";
			// 20100, 20102 and any other code are reported as failure with "F" and the SDK
			// message. For example, main status 20102 shows the SMS timeout text but still calls
			// onPayResponseFail.
			switch (mainStatus) {
			case 20100:// 支付失败
				BaseDialog.showMessage (UtilTool.getMsg(AppGame.GetString("pay_fail")));
				IapResponse.instance().onPayResponseFail("F", order, cmd, message);
				break;
			case 20101:// 支付取消
				BaseDialog.showMessage (UtilTool.getMsg(AppGame.GetString("pay_calcel")));
				IapResponse.instance().onPayResponseCancel("C", order, cmd);
				break;
			case 20102:// 支付发送短信超时
				BaseDialog.showMessage (UtilTool.getMsg(AppGame.GetString("pay_send_sms_timeout")));
				IapResponse.instance().onPayResponseFail("F", order, cmd, message);
				break;
			default:
				BaseDialog.showMessage (UtilTool.getMsg(AppGame.GetString("pay_fail")));
				IapResponse.instance().onPayResponseFail("F", order, cmd, message);
				break;
			}

		}

		@Override
		public void onPaySuccess(CallbackStatus status, String payKey) {// 游戏支付回调
			
			// The SDK's own "orderid" extra wins; the stored order id is a fallback used when the
			// extras are missing, lack the key, or a cast throws and is caught.
			String checkCode = null;
			String orderid = null;
			try {
				Map extras = status.getExtras();
				if(extras != null){
					checkCode = (String) extras.get("checkcode");
					orderid = (String) extras.get("orderid");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (orderid == null)
				orderid = orders.get(payKey);

			Log.d(TAG, "---checkcode =  " + checkCode , "---subStatus = " + orderid);

			// The boolean from savePayInfo is passed as 1 or 0; for example payKey "42" with
			// savePayInfo true reports onPayResponse("P", orderid, "", 1, 42).
			boolean sendPayInfo = IapResponse.instance().savePayInfo(0, orderid);
			int num = pomdeParseInt(payKey);
			IapResponse.instance().onPayResponse("P", orderid, "", sendPayInfo ? 1 : 0, num);
			
			// proom belongs to the most recent requestGodSDKPay call, so overlapping payments
			// share whichever value was set last.
			if (proom == 1) {
				BaseDialog.showMessage (UtilTool.getMsg(AppGame.GetString("pay_success")));
			}
			
		}
   
	};

	// 推送回调函数
	private PushListener mPushListener = new PushListener() {

		// Every push callback is empty; this listener is registered in init so the push module has
		// one, but no alias or tag result has any effect here.
		@Override
		public void onAddAliasFailed(CallbackStatus status, String value) {
			// NA
		}

		@Override
		public void onAddAliasSuccess(CallbackStatus status, String value) {
			// NA
		}

		@Override
		public void onRemoveAliasFailed(CallbackStatus status, String value) {
			// NA
		}

		@Override
		public void onRemoveAliasSuccess(CallbackStatus status, String value) {
			// NA
		}

		@Override
		public void onRemoveTagsFailed(CallbackStatus status, String value) {
			// NA
		}

		@Override
		public void onRemoveTagsSuccess(CallbackStatus status, String value) {
			// NA
		}

		@Override
		public void onSetTagsFailed(CallbackStatus status, String value) {
			// NA
		}

		@Override
		public void onSetTagsSuccess(CallbackStatus status, String value) {
			// NA
		}

	};

	
	/**
	 * Maps payKey to the order id sent with that pay request; requestGodSDKPay overwrites an entry
	 * for a repeated key, and nothing in this class removes entries.
	 */
	private Map<String, String> orders = new HashMap<String, String>();   
	
	/**
	 * Share outcomes reach Lua as a single number: 0 for cancel, 1 for complete, -1 for error.
	 */
	private ShareListener mSDKShareListner = new ShareListener() {

		@Override
		public void onCancel(CallbackStatus result, String tag, int code) { // 游戏分享
			Log.i("onCancel share result=" + result.getMsg() + ",arg1=" + tag + ",arg2=" + code);
			LuaCallManager.onShareResult(0);
		}

		@Override
		public void onComplete(CallbackStatus result, String tag, int code) { // 游戏分享
			Log.i("onComplete share result=" + result.getMsg() + ",arg1=" + tag + ",arg2=" + code);
			LuaCallManager.onShareResult(1);
		}

		@Override
		public void onError(CallbackStatus result, String tag, int code) { // 游戏分享
			Log.i("onError share result=" + result.getMsg() + ",arg1=" + tag + ",arg2=" + code);
			LuaCallManager.onShareResult(-1);
		}
	};
	
	
	/**
	 * 游戏广告 回调
	 */
	private AdsListener mAdsListener = new AdsListener(){

		// Only main status 50900 has an effect: exitApp is posted to the Lua thread; every other
		// ads result is only logged.
		@Override
		public void onCallBack(CallbackStatus result, String tag) {
                Log.d(TAG, "-----------AdsStatus.RESULT_CODE_EXIT = 50900");
	            Log.d(TAG, "----------status.getMainStatus() = " + result.getMainStatus());
	            if (result.getMainStatus() == 50900) {
	                // 显示游戏退出界面
	                AppGame.getInstance().runOnLuaThread(new Runnable() {
	
	                    @Override
	                    public void run() {
	                        // 游戏中退出需要调用退出接口
	                    	Utility.instance.exitApp();
	                    }
	                });
	            }
                
		}
		
	};

	/**
	 * CServiceListener 回调
	 */

	private CServiceListener mCServiceListener = new CServiceListener(){

		// Three main codes are logged with their own message (loading, environment setup,
		// unread-message fetch); any other code is ignored.
		@Override
		public void onError(CallbackStatus status, String tag) {
			int mainstatus = status.getMainStatus();
			
			if (mainstatus == 100100) {
			Log.d("CServiceListener__onError__js","进入客服失败");
				// 加载SDK失败
			} else if (mainstatus == 100200) {
			
				// 初始化环境失败
				Log.d("CServiceListener__onError__js","设置环境失败");
			} else if (mainstatus == 100300) {
				// 获取未读消息失败
				Log.d("CServiceListener__onError__js","获取未读消息失败");
			}
		}

		@Override
		public void onGetDynamicInfo(String info, String extra) {
		}

		// The unread count is forwarded to Lua unchanged through LuaCallManager.getUnreadMsg.
		@Override
		public void onGetUnreadMsgNum(int num, String extra) {
			Log.d("CServiceListener__onGetUnreadMsgNum__111 js__num:", num);
			
			LuaCallManager.getInstance().getUnreadMsg(num);
			
			Log.d("CServiceListener__onGetUnreadMsgNum__js__num:", num);
			
		}
		
	};
	
	/**
	 * Private so that getInstance is the only way to obtain the helper.
	 */
	private GodSDKHelper() {

	}
	
	/*查看SDK是否需要悬浮窗*/ 
	private void checkIsFloatViewRequired(){
		// 判断SDK是否需要小悬浮窗
		mIsFloatViewRequired = GodSDKAccount.getInstance().isFloatViewRequired();
	}
   
	/*查看SDK是否需要退出界面*/ 
	private void checkIsQuitRequired(){
		// Stores the SDK's answer once; later changes are seen only through the
		// checkIsQuitRequired event processor.
		mIsQuitRequired = GodSDK.getInstance().isQuitRequired();
		
		Log.d(TAG, "IsQuitRequired = " + (mIsQuitRequired ? "true" : "false"));
	}
     
 
	//  special method 
	private void getAccessToken(String loginTag) {
		// Synchronous path: support for getLoginExtraInfos is checked, the method is called with
		// no params and no listener, and every returned key is copied into json before success is
		// sent; if support or extras are missing, LoginCenter is not called.
		boolean isSupportAccessToken = GodSDKAccount.getInstance().isSupportMethod(loginTag, "getLoginExtraInfos");
		if(isSupportAccessToken){ 
			Log.i("dev_debug", "dev_debug getAccessToken360");
			
			Map extras = (Map) GodSDKAccount.getInstance().callSpecialMethod(loginTag, "getLoginExtraInfos", null, null);
			if (extras != null) {
				Set<String> set = extras.keySet();
				try {
					for (String string : set) {
						json.put(string, extras.get(string));
					}
					Log.i("dev_debug getLoginExtraInfos reuslt = " + json.toString());
					LoginCenter.getInstance().sendLoginSuccess(loginTag, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * 联想渠道获取token
	 * 
	 * @param loginTag
	 * @param paramMap
	 */
	private void getLenovoAccessToken(String loginTag, Map<String, Object> paramMap) {
		// method check
		boolean isSupportLenovoAccessToken = GodSDKAccount.getInstance().isSupportMethod(loginTag, "getLenovoAccessToken");
		Log.i("qz","----------getLenovoAccessToken   isSupportLenovoAccessToken =" + isSupportLenovoAccessToken);
		
		// Without support for the token method, only a log line is written and LoginCenter gets no
		// answer for this login.
		if (isSupportLenovoAccessToken) {
			// The token arrives asynchronously. It is read from extras under "token" and stored in
			// json under "accessToken". A failed call is sent as a login failure.
			GodSDKAccount.getInstance().callSpecialMethod(loginTag, "getLenovoAccessToken",
					paramMap, new SpecialMethodListener() {
						@Override
						public void onCallFailed(CallbackStatus result, Map extras) {
							Log.i("qz","-------------getLenovoAccessToken   onCallFailed------------");
							LoginCenter.getInstance().sendLoginFail(loginTag);
						}

						@Override
						public void onCallSuccess(CallbackStatus result, Map extras) {
							try {
								Log.i("qz", "----------getLenovoAccessToken   access_token ="+ extras.get(lenovoAccessTokenKey));
								// 将token加到json里
								json.put(accessTokenKey, extras.get(lenovoAccessTokenKey));
								LoginCenter.getInstance().sendLoginSuccess(loginTag, json.toString());
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		} else {
			Log.i("qz", "----------getLenovoAccessToken isSupportLenovoAccessToken = "+ isSupportLenovoAccessToken);
		}
	}
	
	
	/**
	 * Used by the default branch and by one tag that first adds a random userName; paramMap
	 * carries the Activity under "Activity".
	 */
	private void getLoginExtraInfos(String loginTag, Map<String, Object> paramMap) {

			boolean isSupportLoginExtraInfos = GodSDKAccount.getInstance().isSupportMethod(loginTag, "getLoginExtraInfos");
			Log.d(TAG, "----------getLoginExtraInfos   isSupportLoginExtraInfos =" + isSupportLoginExtraInfos);
			if(isSupportLoginExtraInfos){
				// The listener is null here, so the call's return value is used directly as the
				// extras map. Every key is copied into json before the success is sent; a null
				// answer is sent as a login failure.
				Map extras = (Map) GodSDKAccount.getInstance().callSpecialMethod(loginTag, "getLoginExtraInfos",
						paramMap, null);
				if (extras == null) {
					LoginCenter.getInstance().sendLoginFail(loginTag);
					return;
				}
				
				Log.i("getLoginExtraInfos extraInfos = " + extras.toString());
				
				Log.d(TAG, "----------getLoginExtraInfos   size = " + extras.size());
				try {
					Set<String> set = extras.keySet();
					for (String string : set) {
						Log.d(TAG, "----------getLoginExtraInfos   " + string + "=" + extras.get(string));
						json.put(string, extras.get(string));
					}
					
					Log.i("getLoginExtraInfos reuslt = " + json.toString());
					LoginCenter.getInstance().sendLoginSuccess(loginTag, json.toString());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}


	/**
	 * The "loginInfo" entry is sent as the payload directly, bypassing json; it uses
	 * Game.getInstance() as context, and a null map sends nothing.
	 */
	private void getLoginExtraInfosEx(String loginTag) {

		Map extras = GodSDKAccount.getInstance().getLoginExtraInfos(Game.getInstance(), loginTag);

		if (extras != null) {
			String jsonStr = extras.get("loginInfo").toString();
			
			LoginCenter.getInstance().sendLoginSuccess(loginTag, jsonStr);
		}
	}

	/**
	 * Turns payKey into an int, falling back to 0: "1003" gives 1003, while "abc" or null throw
	 * NumberFormatException, which is caught and printed.
	 */
	private int pomdeParseInt(String payKey) {
		int cmd = 0;
		try {
			cmd = Integer.parseInt(payKey);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return cmd;
	}
     
	
	
	/** 获取 vivo 登录的 userName、openId、accessToken */
	 private void getVivoOnlineExtraInfosEx(String loginTag) {

		 // The login tag passed to the SDK is fixed here instead of taken from the parameter;
		 // userName, openId and accessToken are read from the extras and put into json before
		 // success is sent.
		 Map extras = GodSDKAccount.getInstance().getLoginExtraInfos(Game.getInstance(), "vivo_online");

	    String userName =  extras.get("userName").toString();
	    String openId =  extras.get("openId").toString();
	    String accessToken =  extras.get("accessToken").toString();
	    
	    try {
			json.put("accessToken", accessToken);
			json.put("userName", userName);
			json.put("openId", openId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	    Log.d("", "-- getVivoOnlineExtraInfosEx  -- json:"+json.toString());
		LoginCenter.getInstance().sendLoginSuccess(loginTag, json.toString());
	}

	 /**
	  * Builds the payload in two optional steps, a token under "access_token" and then account
	  * fields from getLoginExtraInfos, and sends success when the token method is supported,
	  * whether or not the second step added anything.
	  */
	 private void getYiXinAccessToken(String loginTag, Map<String, Object> paramMap){
		boolean isSupportGetAccessToken = GodSDKAccount.getInstance().isSupportMethod(loginTag, "getAccessToken");

		Log.i("qz", "--js---getAccessToken   getYiXinAccessToken =" + isSupportGetAccessToken);

		if (isSupportGetAccessToken) {
			if(GodSDKAccount.getInstance().isSupportMethod(loginTag, "getAccessToken")){
				String access_token  =  (String) GodSDKAccount.getInstance().callSpecialMethod("yixin", "getAccessToken", null, null);
				try {
					json.put("access_token", access_token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(GodSDKAccount.getInstance().isSupportMethod(loginTag, "getLoginExtraInfos")){
				Map extras = (Map) GodSDKAccount.getInstance().callSpecialMethod(loginTag, "getLoginExtraInfos", null, null);
				//  获取用户的易信账号id 
				String accountId= (String)extras.get("accountId");
				//  获取用户的易信昵称 
				String nickName= (String)extras.get("nickName");
				//  获取用户的当前是否正在易信登录 
				Boolean inGame= (Boolean)extras.get("isIngame");
				// The Boolean is stored as an int: true becomes 1 and false becomes 0.
				int isIngame = inGame ? 1 : 0;
				
				//  获取游戏的 gameID
				String gameId= (String)extras.get("gameId");	
				try { 
					json.put("accountId", accountId);
					json.put("nickName", nickName);
					json.put("gameId", gameId);
					json.put("isIngame", isIngame);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			 Log.d("", "--js-- getYiXinAccessToken  -- getLoginExtraInfos:"+json.toString());
			 LoginCenter.getInstance().sendLoginSuccess(loginTag, json.toString());
		}else{
			Log.e(	"lanveria", "--js--  --getLoginExtraInfos   extraInfos = null");
		}
	}
	
	
	/**
	 * Fast path without locking; only the first call, while instance is null, goes through the
	 * synchronized initInstance.
	 */
	public static GodSDKHelper getInstance() {
		if (instance == null) {
			initInstance();
		}

		return instance;
	}

	private synchronized static void initInstance() {
		if (instance == null) {
			instance = new GodSDKHelper();
		}
	}
	
	/*注册监听*/
    private void registEventProcessor(){ 
    	// 检查当前SDK是否需要退出界面
		if (checkIsQuitProcessor == null) {
			// Lua raises "checkIsQuitRequired" and then reads Dict, since the processor writes its
			// answer there rather than returning it.
			checkIsQuitProcessor = new EventCenter.EventProcessor() {

				@Override
				public void onEvent(String event, String data) {
					// Unlike isQuitRequired(), this asks the SDK again on every event. The answer
					// is written to Dict key lanveria_godsdk/quit instead of being returned.
					Dict.setInt("lanveria_godsdk", "quit", GodSDK.getInstance().isQuitRequired() ? 1 : 0);
				}

			};
			EventCenter.getInstance().registEvent("checkIsQuitRequired", checkIsQuitProcessor);
			
		}
		
        if (checkIsLoginProcessor == null) {
			// The event data string is used as the login tag to check.
			checkIsLoginProcessor = new EventCenter.EventProcessor() {

				@Override
				public void onEvent(String event, String loginTag) {
					boolean isLogin = GodSDKAccount.getInstance().isLogined(AppGame.getInstance(), loginTag);
					Log.d(TAG, "loginTag = " + loginTag + ", isLogin = " + (isLogin ? "true" : "false"));
					// The result is written to lanveria_godsdk/login as 1 or 0 for the tag passed in
					// as event data.
					Dict.setInt("lanveria_godsdk", "login", isLogin ? 1 : 0);
				}

			};
			EventCenter.getInstance().registEvent("checkIsLogin", checkIsLoginProcessor);
		}
    
    } 
     
	
	/* 从推送SDK获取并设置 lanveriaPushClientID*/
	@SuppressLint("NewApi")
	private void setLanveriaPushClientID() {
		// Reads the push registration id from the push SDK; TextUtils.isEmpty treats null and ""
		// alike, so an empty id leaves any value already in Dict unchanged.
		String sClientID = GodSDKPush.getInstance().getRegistrationId(AppGame.getInstance());
		Log.i("dev_push", "clientid:" + sClientID);
		if (!TextUtils.isEmpty(sClientID)) {
		    Dict.setString("lanveria_push", "lanveria_push_client_id", sClientID);
		}
	}

	/* 供lua调用 设置 lanveriaPushClientID*/
	@SuppressLint("NewApi")
	public void setLanveriaPushClientID(String sClientID) {
		// Overload for Lua, writing the same Dict key as the private version with the same
		// empty-string guard.
		if (!TextUtils.isEmpty(sClientID)) {
		    Dict.setString("lanveria_push", "lanveria_push_client_id", sClientID);
		}
	}
   
	public String getLanveriaPushClientID() {
        // Returns whatever Dict holds under lanveria_push/lanveria_push_client_id.
        return Dict.getString("lanveria_push", "lanveria_push_client_id");
	}
	
	 
	/* 供lua调用 获得 支付方式 的列表*/
	public Set<String> getSupportingPmodesForLua() {
		// Returned as given by the IAP module; setSupportPmodesForLua checks it for null before
		// serializing it.
		Set<String> set = GodSDKIAP.getInstance().getSupportingPmodes();
		return set;
	}
	
	/* 供lua调用 支持的登录方式的列表*/
	public Set<String> getSupportLoginTagsForLua(){
		return GodSDKAccount.getInstance().getSupportLoginTags();
	}
	
	/* 供lua调用 获得 默认登录方式*/
	public String getDefaultLoginTagsForLua() {
		return GodSDKAccount.getInstance().getDefaultLoginTag();
	}
	
	/**
	 * Delegates to a static GodSDK method, so it does not depend on initialization having
	 * finished.
	 */
	public String getChannelSymbol(Context context){
		return GodSDK.getChannelSymbol(context);
	}
	
	/**
	 * Returns the cached flag, which stays false until onInitSuccess has run.
	 */
	public boolean isQuitRequired() {
		return mIsQuitRequired;
	}
	 
	 

	 
	/**
	 * Publishes everything Lua reads after initialization: pay modes, login tags and default tag,
	 * the quit flag and channel symbol, and the push client id.
	 */
	private void setGodSDKInfoForLua(){  
		setSupportPmodesForLua(); //设置支持支付渠道 列表
		setSupportLoginTagForLua(); // 设置支持登录的列表
		setOtherInfos(); // 设置quit 和 渠道标识符
		setLanveriaPushClientID(); // 设置推送的 ID
	}
	/*设置lua 的配置值*/

	 private void setSupportPmodesForLua(){
        // The set is serialized as a JSON array in the set's iteration order; for example
        // {"a","b"} may become ["a","b"] or ["b","a"].
        Set<String> pmodes = getInstance().getSupportingPmodesForLua();
        
        Log.i("lanveria", "GodSDKHelper.getSupportingPmodesForLua = " + pmodes);
        if (pmodes != null) {
            	Dict.setString("lanveria_godsdk", "pmodes", new JSONArray(pmodes).toString());
		}
	 }
	 
	 /*用户登录信息*/
	 private void setSupportLoginTagForLua(){
			Set<String> LoginTags = getInstance().getSupportLoginTagsForLua();
	        
	        Log.i("lanveria", "GodSDKHelper.getSupportLoginTagsForLua = " + LoginTags);
	        if (LoginTags != null) {
	        	// A null set writes nothing, leaving any earlier login_tags value in Dict.
	        	Dict.setString("lanveria_godsdk", "login_tags", new JSONArray(LoginTags).toString());			}
	        
	        // An empty or null default tag is not written, so Lua must handle the key being
	        // absent.
	        String defaultLoginTag = getInstance().getDefaultLoginTagsForLua();
	        if(!TextUtils.isEmpty(defaultLoginTag)){
	        	Dict.setString("lanveria_godsdk", "default_login_tag", defaultLoginTag);
	        }
		 }
	 
	 /*渠道标识符  退出  */
		 private void setOtherInfos(){ // 设置quit 和 渠道标识符
		     /*退出界面*/
		     Dict.setInt("lanveria_godsdk", "quit", getInstance().isQuitRequired() ? 1 : 0);
			 
			 /*渠道标识符*/
			 String channelSymbol = getChannelSymbol(AppGame.getInstance());
		     // The channel symbol is written only when non-empty; the quit flag before it is
		     // always written, as 1 or 0.
		     Log.d(TAG, "channelSymbol = " + channelSymbol);
		     if(!TextUtils.isEmpty(channelSymbol)){
		    	 Dict.setString("lanveria_godsdk", "channel_symbol", channelSymbol);
		     }
		 }
	 
		
	///////////////////////// Lua Method ////////////////////////////////////////////////////////////////////////
    public void init(){
    	    
			// Listeners and debug modes are set before initSDK so that callbacks fired during
			// initialization already reach this helper.
			GodSDK.getInstance().setSDKListener(mSDKListner);
			GodSDKIAP.getInstance().setIAPListener(mIAPListener);
			GodSDKAccount.getInstance().setAccountListener(mAccountListener);
			GodSDKPush.getInstance().setPushListener(mPushListener); // 推送
			
			// enable debug mode，please call to disable open debug mode when release game
			GodSDK.getInstance().setDebugMode(mDebugSwitch);
			GodSDKIAP.getInstance().setDebugMode(mDebugSwitch);
			GodSDKAccount.getInstance().setDebugMode(mDebugSwitch);
			GodSDKPush.getInstance().setDebugMode(mDebugSwitch);

			//分享回调
			GodSDKShare.getInstance().setShareListener(mSDKShareListner);
			
			//数据统计
			GodSDKAnalytics.getInstance().setDebugMode(mDebugSwitch);
			
			//客服
			GodSDKCService.getInstance().setDebugMode(mDebugKeFuSwitch);
			
			//客服 回调
			GodSDKCService.getInstance().setCServiceListener(mCServiceListener);
			
			//GodSDK 广告回调
			GodSDKAds.getInstance().setAdsListener(mAdsListener);
			//GodSDK 广告 开启DUBUG  如果出现问题 可以进入 debug模式查看 
			GodSDKAds.getInstance().setDebugMode(mDebugADS);
			
			Log.i(TAG, "---------GodSDK  onInit----Start---------");
			Log.d(TAG, "---------GodSDK  onInit----isGodSDKinitOK == " + isGodSDKinitOK);
			
			// Cleared before initSDK so that a repeated init stops analytics in onResume until the
			// new initialization succeeds.
			isGodSDKinitOK = false;
			
			// Call below function to init GodSDK(application context, RequestCodeConfig)
			GodSDK.getInstance().initSDK(AppGame.getInstance(), // application
																// context
			
					new GodSDK.IGodSDKIterator<Integer>() { // request code config
								// Supplies request codes: next() increments before returning, so
								// it yields 20001 through 20100, 100 codes, and hasNext turns
								// false once index reaches 20100.
								private int index = 20000;
								private final int end = 20100;
								
								@Override
								public boolean hasNext() {
									return index < end;
								}

								@Override
								public Integer next() {
									index++;
									return index;
								}
							});
			
			// The Dict event processors are registered right after initSDK, without waiting for
			// onInitSuccess.
			registEventProcessor();
			
			// 补丁回调
			ActivityAgent.onCreate(AppGame.getInstance());
	
	}
	 
	/**
	 * Result comes back asynchronously through mAccountListener, not from this call.
	 */
	public void requestLogin(String loginTag) {
		Log.i(TAG, "-----------------GodSDKHelper.requestLogin-------------------");
		GodSDKAccount.getInstance().requestLogin(AppGame.getInstance(), loginTag);
	}
		
	/**
	 * Does nothing unless the SDK reported at initialization that it needs its own quit screen;
	 * requestGodSDKQuit below asks the SDK unconditionally.
	 */
	public void quit() {
			if(mIsQuitRequired){
				GodSDK.getInstance().quit(AppGame.getInstance());
			}
			
	}  
	
	public void requestGodSDKQuit() {
		Log.i(TAG, "-----------------GodSDKHelper.requestGodSDKQuit-------------------");
		GodSDK.getInstance().quit(AppGame.getInstance());
	}

	// 内购
	@TargetApi(9)
	public void requestGodSDKPay(String payData, String payKey) {

		// Only "proom" and the order id are read here; the full payData string is passed unchanged
		// to requestPay. Invalid JSON skips the bookkeeping, keeps the previous proom and stores
		// no order, but the payment is still requested.
		try {
			JSONObject payJson = new JSONObject(payData);
		    proom = payJson.optInt("proom"); 
		    String orderId = payJson.optString("orderid");
		    
		    // optString returns "" for a missing key, so an absent or empty "orderid" falls back
		    // to "porder"; for example {"porder":"P7"} stores "P7" under payKey.
		    if (orderId == null || orderId.isEmpty()) {
				orderId = payJson.optString("porder");
			}

			orders.put(payKey, orderId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		 
		GodSDKIAP.getInstance().requestPay(AppGame.getInstance(), payData, payKey);
	}

	/**
	 * Not logged in: plain login. Logged in: native switch if supported, else logout with
	 * mIsChangeAccount set so onLogoutSuccess logs in again, else certain tags log out and request
	 * login directly.
	 */
	public void requestSwitchAccount(String loginTag) {
		if (!GodSDKAccount.getInstance().isLogined(AppGame.getInstance(), loginTag)) {
			requestLogin(loginTag);
		} else {
			if (GodSDKAccount.getInstance().isSupportSwitchAccount(loginTag)) {
				Log.d(TAG, "Support SwitchAccount, loginTag = " + loginTag);
				GodSDKAccount.getInstance().requestSwitchAccount(AppGame.getInstance(), loginTag);
			} else if (GodSDKAccount.getInstance().isSupportLogout(loginTag)) {
				Log.d(TAG, "Support Logout, loginTag = " + loginTag);
				// Must be set before requestLogout, because onLogoutSuccess reads it to decide
				// whether to request the new login.
				mIsChangeAccount = true;
				GodSDKAccount.getInstance().requestLogout(AppGame.getInstance(), loginTag);
			} else {
				Log.d(TAG, "don't support SwitchAccount and Logout, loginTag = " + loginTag);
				// oppo、小米渠道切号：先注销再登录
				if(loginTag.equals("oppo")||loginTag.equals("xiaomi")){
					mIsChangeAccount = false;
					GodSDKAccount.getInstance().requestLogout(AppGame.getInstance(), loginTag);
					requestLogin(loginTag);
				}
				if(loginTag.equals("letv")||loginTag.equals("letvstore") ){
					mIsChangeAccount = false;
					GodSDKAccount.getInstance().requestLogout(AppGame.getInstance(), loginTag);
					requestLogin(loginTag);
				}
			}
		}
	}

	/**
	 * Shows a full-screen exit-mode ad on the default channel with desc "normal" and isCancel
	 * true; with no supported ads channel it returns without showing anything.
	 */
	public void requestGodSDKADS() {
		Set<String> channelSet = GodSDKAds.getInstance().getSupportingAdsChannels();
		if (channelSet == null || channelSet.isEmpty()) {
			AppGame.getInstance().runOnLuaThread(new Runnable() {
				@Override
				public void run() {
				
				}
			});
			return;
		}
		
		JSONObject adGameInfo = new JSONObject(); 
		try { 
			adGameInfo.put("AdsChannel", GodSDKAds.getInstance().getDefaultAdsChannel());
			
			adGameInfo.put("desc", "normal");
			adGameInfo.put("isCancel", true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		GodSDKAds.getInstance().showAds(AppGame.getInstance(), AdsType.AD_TYPE_FULLSCREEN,AdsMode.ADS_MODE_EXIT, adGameInfo.toString());
	}

	
	// 隐藏浮动广告
	public void requestGodSDKHideADS() {

		// Hides the banner ad on the default channel, following the same empty-channel early
		// return as the other ad requests.
		Set<String> channelSet = GodSDKAds.getInstance().getSupportingAdsChannels();
		if (channelSet == null || channelSet.isEmpty()) {
			AppGame.getInstance().runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					
				}
			});
			return;
		}
		
		JSONObject adGameInfo = new JSONObject(); 
		try { 
			
			adGameInfo.put("AdsChannel", GodSDKAds.getInstance().getDefaultAdsChannel());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		GodSDKAds.getInstance().hideAds(AppGame.getInstance(), AdsType.AD_TYPE_BANNER, adGameInfo.toString());			

		
	}
     
	// 显示浮动广告
	public void requestGodSDKSuspendADS() {

		// Shows a banner ad on the default channel; the payload carries only the channel, unlike
		// the full-screen request.
		Log.i(TAG, "-----------------GodSDKHelper.requestGodSDKADS-------------------");
		Set<String> channelSet = GodSDKAds.getInstance().getSupportingAdsChannels();
		if (channelSet == null || channelSet.isEmpty()) {
			AppGame.getInstance().runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					
				}
			});
			return;
		}
		
		JSONObject adGameInfo = new JSONObject(); 
		try { 
			
			adGameInfo.put("AdsChannel", GodSDKAds.getInstance().getDefaultAdsChannel());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		GodSDKAds.getInstance().showAds(AppGame.getInstance(), AdsType.AD_TYPE_BANNER, adGameInfo.toString());
		
        
	} 


	/**
	 * Each lifecycle method forwards to the matching ActivityAgent call, using AppGame as the
	 * activity.
	 */
	public void onCreate(){
		// 补丁回调
		ActivityAgent.onCreate(AppGame.getInstance());
    }
	
	public void onStart() {
		// 补丁回调
		ActivityAgent.onStart(AppGame.getInstance());
	}

	/**
	 * Analytics resumes only after a successful initialization; the float view is shown again only
	 * if the SDK asked for it.
	 */
	public void onResume() {
		// 补丁回调
		ActivityAgent.onResume(AppGame.getInstance());
		
		Log.d(TAG, "---------GodSDK  onResume----isGodSDKinitOK == " + isGodSDKinitOK);
		
		// 数据统计
		if(isGodSDKinitOK)
		GodSDKAnalytics.getInstance().onResumeSession(AppGame.getInstance());
		
		// 悬浮窗
		if (mIsFloatViewRequired) {
			GodSDKAccount.getInstance().showFloatView(AppGame.getInstance());
		}
	}

	/**
	 * The pause session is called without checking isGodSDKinitOK, unlike the resume session in
	 * onResume.
	 */
	public void onPause() {
		// 补丁回调
		ActivityAgent.onPause(AppGame.getInstance());
		
		// 数据统计
		GodSDKAnalytics.getInstance().onPauseSession(AppGame.getInstance());

		// 悬浮窗
		if (mIsFloatViewRequired) {
			GodSDKAccount.getInstance().hideFloatView(AppGame.getInstance());
		}
	}

	public void onStop() {
		// 补丁
		ActivityAgent.onStop(AppGame.getInstance());
	}

	public void onRestart() {
		// 补丁回调
		ActivityAgent.onRestart(AppGame.getInstance());
	}

	public void onDestroy() {
		// 补丁回调
		ActivityAgent.onDestroy(AppGame.getInstance());

		// Only after onQuitSuccess: analytics is told the process is ending, the SDK is released,
		// and then the process is killed, in that order, so both run before the kill.
		if (mShouldDestoryAndKillProcess) {
			 
			// 数据统计
			GodSDKAnalytics.getInstance().onKillProcess(AppGame.getInstance());

			// 卸载SDK
			GodSDK.getInstance().release(AppGame.getInstance());

			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
	} 

	/**
	 * Results of activities started by the SDK are passed back unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 补丁回调
		ActivityAgent.onActivityResult(AppGame.getInstance(), requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		// 补丁回调
		ActivityAgent.onNewIntent(AppGame.getInstance(), intent);
	}
	 
	/**
	 * Writes into the current json object, so it must run after getLoginInfo has created that
	 * object for this login.
	 */
	void putDataIntoJson(String key, Object obj){
		try {
			json.put(key, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	 
}
