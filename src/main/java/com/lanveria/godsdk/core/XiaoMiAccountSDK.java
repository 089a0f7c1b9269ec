/*
 * Bridges the Xiaomi game center login to the host SDK's AccountPluginProtocol. login calls
 * MiCommplatform.miLogin and stores the returned uid, session id and account info under one lock.
 * It reports the outcome through responseAccountToLua, which posts to the main thread and picks
 * the AccountListener method by main status. The special methods checkXiaoMiAccountLogin,
 * getLoginExtraInfos and realNameVerify report through responseSpecialMethod to a separately
 * stored SpecialMethodListener. A private HandlerThread started in the constructor runs the login
 * check off the calling thread, and release quits it.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XiaoMiAccountSDK implements AccountPluginProtocol {
	/**
	 * Guards userId, accessToken and userInfo, which are written from the Xiaomi login callback
	 * and read from other threads.
	 */
	private Object mutex=new Object();
	private String userId;
	private MiAccountInfo userInfo;
	private AccountListener mAccountListener;
	private String accessToken;
	/**
	 * Started in the constructor and kept running until release, so each instance owns one
	 * background thread until then.
	 */
	private HandlerThread mMiCheckThread;
	private Handler mMiHandler;
    private SpecialMethodListener specialListener; // 特殊接口监听器

	/**
	 * getLooper waits until the started thread has created its looper, so the Handler is bound to
	 * the background thread and not to the caller's.
	 */
	public XiaoMiAccountSDK() {
		mMiCheckThread = new HandlerThread("xiaomi-check");
		mMiCheckThread.start();
		mMiHandler = new Handler(mMiCheckThread.getLooper());
	}

	public void setUserId(String userId) {
		synchronized(mutex){
			this.userId = userId;
		}
	}

    public void setAccessToken(String token) {
		synchronized(mutex){
			accessToken = token;
		}
    }

	public void setUserInfo(MiAccountInfo userInfo) {
		synchronized(mutex){
			this.userInfo = userInfo;
		}
	}

	public MiAccountInfo getUserInfo() {
		synchronized(mutex){
			return userInfo;
		}
	}

	@Override
	public String getLoginTag() {
		return "xiaomi";
	}

	/**
	 * Logged in means a non-empty stored uid. The uid is null before any login and is cleared to
	 * "" on logout, cancel or failure, so each of these gives false.
	 */
	@Override
	public boolean isLogined(Activity activity) {
		GodSDK.getInstance().getDebugger().i("XiaoMiAccountSDK uid="+getUserID(activity));
		return !(TextUtils.isEmpty(getUserID(activity)));
	}

	@Override
	public String getUserID(Activity activity) {
		GodSDK.getInstance().getDebugger().i("XiaoMiAccountSDK getUserID");
		synchronized(mutex){
			return userId;
		}
	}

	@Override
	public void showFloatView(Activity activity) {
	}

	@Override
	public void hideFloatView(Activity activity) {
	}

	@Override
	public boolean isFloatViewRequired() {
		return false;
	}

	@Override
	public boolean isSupportSwitchAccount() {
		return false;
	}

	@Override
	public boolean isSupportLogout() {
		return false;
	}

	/**
	 * Only records the listener when none is stored yet; no switch is started, and
	 * isSupportSwitchAccount reports false.
	 */
	@Override
	public void switchAccount(Activity activity, AccountListener listener) {
		GodSDK.getInstance().getDebugger().i("XiaoMiAccountSDK switchAccount method call ");
		if (mAccountListener == null) {
			mAccountListener = listener;
		}
	}

	@Override
	public void login(Activity activity, AccountListener listener) {
		GodSDK.getInstance().getDebugger().i("XiaoMiAccountSDK Login method call ");
		// The first listener stored stays for the life of this object; listeners passed to later
		// login, logout or switch calls are ignored once one is set.
		if (mAccountListener == null) {
			mAccountListener = listener;
		}
		// 登陆成功、失败都在 finishLoginProcess 中处理
		MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
			public void finishLoginProcess(int code, MiAccountInfo userInfo) {
				GodSDK.getInstance().getDebugger().i("XiaoMiAccountSDK login call back code= "+code);
				String msg = "";
				Map<String, Object> extras = null;

				// Every case except -18006 ends in responseAccountToLua; for -18006 (per its
				// comment, an operation already in progress) the state is cleared but no callback
				// is sent.
				switch (code) {
					case 0: // 登陆成功
						GodSDK.getInstance().getDebugger().i("XiaoMiAccountSDK login success ");
						// Success sends main status 10000 with sub status 0, and both the message
						// and extras "loginInfo" carry the same JSON text, e.g. an object with
						// uid, accessToken and nikename keys taken from the returned account info.
						setUserInfo(userInfo);
						String session = userInfo.getSessionId();
						setUserId(userInfo.getUid());
						setAccessToken(session);
						extras = new HashMap<>();
						JSONObject jobj = new JSONObject(transformUserInfo(userInfo));
						extras.put("loginInfo", jobj.toString());
						responseAccountToLua(10000,
								code, jobj.toString(), extras);
						break;
					case -12: // 取消登录
						GodSDK.getInstance().getDebugger().i("XiaoMiAccountSDK login canceled ");
						// Each failure path clears uid, token and stored info, so isLogined and
						// getLoginExtraInfos then see a signed-out state; each reported failure
						// uses main status 10100 with the Xiaomi code as sub status.
						clearLoginInfo();
						msg = "xiaomi doLogin: login failed, code = " + code;
						extras = new HashMap<>();
						extras.put("loginInfo", "login canceled");
						responseAccountToLua(10100, code, msg, extras);
						break;
					case -102: // 登录失败
						GodSDK.getInstance().getDebugger().i("XiaoMiAccountSDK login failed ");
						clearLoginInfo();
						msg = "xiaomi doLogin: login failed, code=" + code;
						extras = new HashMap<>();
						extras.put("loginInfo", "login failed");
						responseAccountToLua(10100, code, msg, extras);
						break;
					case -18006: // 操作正在进行中
						GodSDK.getInstance().getDebugger().i("XiaoMiAccountSDK login executed ");
						clearLoginInfo();
						msg = "xiaomi doLogin: login failed, code = " + code;
						extras = new HashMap<>();
						extras.put("loginInfo", "login executed");
						break;
					default:
						GodSDK.getInstance().getDebugger().i("XiaoMiAccountSDK login failed ");
						clearLoginInfo();
						msg = "xiaomi doLogin: login failed, code = " + code;
						extras = new HashMap<>();
						extras.put("loginInfo", "login failed");
						responseAccountToLua(10100, code, msg, extras);
						break;
				}
			}
		});
	}

	/**
	 * Only clears uid and token locally; the stored MiAccountInfo is kept, so getLoginExtraInfos
	 * still returns it, and no listener callback is sent.
	 */
	@Override
	public void logout(Activity activity, AccountListener listener) {
		if (mAccountListener == null) {
			mAccountListener = listener;
		}
		setUserId("");
		setAccessToken("");
	}

    /**
     * Clears all three login fields; used by every non-zero login result.
     */
    private void clearLoginInfo() {
        setUserId("");
        setAccessToken("");
        setUserInfo(null);
    }

	public void responseAccountToLua(final int mainStatus, final int subStatus,
								  final String msg, final Map<String, Object> extras) {
		// Callbacks are delivered on the main thread, and the listener is read when the Runnable
		// runs, not when it is posted.
		GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				//处理普通账户监听回调
				GodSDK.getInstance().getDebugger().d("XiaoMiAccountSDK responseAccountToLua mainStatus="+mainStatus);
				if (mAccountListener != null) {
					CallbackStatus callbackStatus = CallbackStatus.obtain();
					callbackStatus.setMainStatus(mainStatus);
					callbackStatus.setSubStatus(subStatus);
					callbackStatus.setMsg(msg);
					callbackStatus.setExtras(extras);
					// The main status picks the listener method; a value with no case is dropped
					// after the CallbackStatus is obtained. Within this class only 10000 and 10100
					// are sent.
					switch (mainStatus) {
						case 10000:
							mAccountListener.onLoginSuccess(callbackStatus, getLoginTag());
							break;
						case 10100:
							mAccountListener.onLoginFailed(callbackStatus, getLoginTag());
							break;
						case 10400:
							mAccountListener.onSwitchAccountSuccess(callbackStatus, getLoginTag());
							break;
						case 10500:
							mAccountListener.onSwitchAccountFailed(callbackStatus, getLoginTag());
							break;
						case 10200:
							mAccountListener.onLogoutSuccess(callbackStatus, getLoginTag());
							break;
						case 10300:
							mAccountListener.onLogoutFailed(callbackStatus, getLoginTag());
							break;
						case 11000:
							mAccountListener.onSDKSwitchAccountSuccess(callbackStatus, getLoginTag());
							break;
						case 11100:
							mAccountListener.onSDKSwitchAccountFailed(callbackStatus, getLoginTag());
							break;
						case 10700:
							mAccountListener.onSDKLogoutSuccess(callbackStatus, getLoginTag());
							break;
						case 10800:
							mAccountListener.onSDKLogoutFailed(callbackStatus, getLoginTag());
							break;
					}
				}
			}
		});
	}

    /**
     * A null listener keeps the one stored before. The check runs on the background handler
     * thread, and the result is always sent as main status 30000: the stored uid, accessToken and
     * nikename when account info exists, plus isLogin, code, flag and method.
     */
    public void checkXiaoMiAccountLogin(final Map<String, Object> map, SpecialMethodListener listener){
        if (listener!=null){
            this.specialListener = listener;
        }
        mMiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isLogin = MiCommplatform.getInstance().isMiAccountLogin();
                GodSDK.getInstance().getDebugger().i("checkXiaoMiAccountLogin  isLogin="+isLogin);
                Map<String, Object> infoMaps = transformUserInfo(getUserInfo());
                if (infoMaps == null) {
                    infoMaps = new HashMap<>();
                }
                infoMaps.put("code", 30000);
                infoMaps.put("flag", 1);
                infoMaps.put("isLogin", isLogin);
                infoMaps.put("method", "checkXiaoMiAccountLogin");
                responseSpecialMethod(infoMaps, 30000);
            }
        });
    }

	public String getAccessToken(Activity activity) {
		synchronized(mutex){
			return accessToken;
		}
	}

	/**
	 * Returns null when no account info is stored, otherwise a new map built from it.
	 */
	public Map<String, Object> getLoginExtraInfos(Activity activity) {
		return transformUserInfo(getUserInfo());
	}
    /**
     * Sends the map to the stored special listener and also returns it. The listener argument is
     * not stored here. With no account info stored it sends nothing and returns null.
     */
    public Map<String, Object> getLoginExtraInfos(final Map<String, Object> map, SpecialMethodListener listener) {
		Map<String, Object> infoMaps = transformUserInfo(getUserInfo());
		if (infoMaps == null) {
			return null;
		}
		infoMaps.put("code", 30000);
		infoMaps.put("flag", 1);
		infoMaps.put("method", "getLoginExtraInfos");
		responseSpecialMethod(infoMaps, 30000);
		return infoMaps;
    }
	/**
	 * Expects the Activity under the key "activity". Xiaomi's onSuccess reports 30000, while
	 * onFailure or a missing activity reports 30100, each passing the caller's map back. The map
	 * is returned at once, before verification finishes.
	 */
	public Map<String, Object>  realNameVerify(final Map<String, Object> map, SpecialMethodListener listener) {
		if (listener != null) {
			specialListener = listener;
		}
		if (map.containsKey("activity")) {
			Activity activity = (Activity) map.get("activity");
			MiCommplatform.getInstance().realNameVerify(activity, new OnRealNameVerifyProcessListener() {
				@Override
				public void onSuccess() {
					GodSDK.getInstance().getDebugger().d("XiaoMiAccountSDK realNameVerify onSuccess ...");
					responseSpecialMethod(map, 30000);
				}

				@Override
				public void closeProgress() {
					GodSDK.getInstance().getDebugger().d("XiaoMiAccountSDK realNameVerify closeProgress ...");
				}

				@Override
				public void onFailure() {
					GodSDK.getInstance().getDebugger().d("XiaoMiAccountSDK realNameVerify onFailure ...");
					responseSpecialMethod(map, 30100);
				}
			});
		} else {
			GodSDK.getInstance().getDebugger().d("XiaoMiAccountSDK realNameVerify activity not in map ...");
			responseSpecialMethod(map, 30100);
		}
		return map;
	}
	/**
	 * Builds a new map on each call, so callers may add keys without touching the stored account
	 * info; null info gives null.
	 */
	private Map<String, Object> transformUserInfo(MiAccountInfo userInfo) {
		Map<String, Object> map = null;
		if (userInfo != null) {
			map = new HashMap<>();
			String uid = userInfo.getUid();
			String sessionID = userInfo.getSessionId();
			String nickName = userInfo.getNikename();
			map.put("uid", uid);
			map.put("accessToken", sessionID);
			map.put("nikename", nickName);
		}
		return map;
	}

    /**
     * Sub status and message are filled only when the map holds "code"; 30000 goes to
     * onCallSuccess and any other status to onCallFailed. Nothing is delivered while no special
     * listener is stored.
     */
    public void responseSpecialMethod(final Map<String,Object> map, final int mainStatus) {
        GodSDK.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (specialListener != null) {
                    CallbackStatus status = CallbackStatus.obtain();
                    status.setMainStatus(mainStatus);
                    if (map.containsKey("code")) {
                        status.setSubStatus((Integer) map.get("code"));
                        status.setMsg("responseSpecialMethod code:" + map.get("code"));
                    }
                    if (mainStatus == 30000) {
                        specialListener.onCallSuccess(status, map);
                    } else {
                        specialListener.onCallFailed(status, map);
                    }
                }
            }
        });
    }
	/**
	 * Once quit succeeds the handler field becomes null, so checkXiaoMiAccountLogin must not be
	 * called after release.
	 */
	public void release() {
		if(null !=mMiHandler){
			mMiHandler.removeCallbacks(null);
		}
		if(null!=mMiCheckThread){
			// quit stops the looper without running its pending tasks, and the fields are nulled
			// only when it returns true.
			if(mMiCheckThread.quit()){
				mMiCheckThread = null;
				mMiHandler = null;
			}	
		}
	}
}
