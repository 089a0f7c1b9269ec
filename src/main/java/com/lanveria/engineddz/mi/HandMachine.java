/*
 * A single shared instance routes numeric event codes either to built-in actions or to listeners
 * registered for that code. Those actions cover keys, version, volume, image download and content
 * fetches. Code HANDMACHINE_STRING unwraps a Bundle's "event" string and sends it to a second,
 * string-keyed listener map. Built-in codes are handled inside the switch and never reach
 * listeners, so registering a listener for one of them has no effect. Results go back to Lua by
 * writing the callback name and a result code through Dict and then calling Sys.callLua with
 * kLuacallEvent.
 */
package com.lanveria.engineddz.mi;

import android.os.Bundle;

import com.lanveria.common.KeyDispose;
import com.lanveria.common.Log;
import com.lanveria.common.SystemInfo;
import com.lanveria.engine.made.AppSound;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.iap.alixpay.GetZFBUserTag;
import com.lanveria.net.gz.GetContentFromGZ;
import com.lanveria.net.images.DownLoadImage;
import com.lanveria.net.images.DownLoadImage2;

import java.util.ArrayList;
import java.util.HashMap;

public class HandMachine {

	/**
	 * Created on the first getHandMachine call and reused by every later call.
	 */
	private static HandMachine handMachine;
	
	private static String TAG = HandMachine.class.getSimpleName();
	/**
	 * 进入游戏时触发
	 */
	public static final int HANDLER_ONRESUME_APP = 1006;
	/**
	 * 登录游戏时触发
	 */
	public static final int HANDLER_ONLOGINSUCCESS = 1007;
	/**
	 * 电信支付回调
	 */
	public static final int HANDLER_APP_TELECOMPAYRESULT = 1008;
	
	/**
	 * 退出应用
	 */
	public static final int HANDLER_EXIT_APP = 1005;
	
	/**
	 * 应用切换到后台
	 */
	public static final int HANDLER_APP_PAUSE = 1001;
	/**
	 * 应用切换到前台
	 */
	public static final int HANDLER_APP_RESUME = 1002;
	/**
	 * 应用返回时调用
	 */
	public static final int HANDLER_APP_ACTIVITYRESULT = 1003;
	/**
	 * 应用结束啦
	 */
	public static final int HANDLER_APP_DESTROY = 1004;

	/**
	 * No case in handle matches this code, so it goes to handleEvent like any other unlisted code.
	 */
	public static final int HANDMACHINE = 100;
	public static final int HANDMACHINE_STRING = 101;
	
	/**
	 * These three codes are handled directly by KeyDispose in handle and are never passed to
	 * listeners.
	 */
	public static final int BACK_KEY = 4;
	public static final int HOME_KEY = 411;
	public static final int HANDLER_EXIT = 412;
	
	/**
	 * 支付
	 */
	public static final int HANDLER_MMSMS_PAY= 213;

	public static final int HANDLER_MM_PAY = 194;

	public static final int HANDLER_FMM_PAY = 195;
	
	public static final int HANDLER_LUOMA_PAY = 196;
	
	/** 启动通知栏 */
	public static final int HANDLER_START_NOTIFICATION = 200;
	/** 取消通知栏*/
	public static final int HANDLER_CANCEL_NOTIFICATION = 201;
	/** 启动通知栏--退出应用*/
	public static final int HANDLER_START_NOTIFICATION_EXITAPP = 202;
	/** 取消通知栏--退出应用*/
	public static final int HANDLER_CANCEL_NOTIFICATION_EXITAPP = 203;
	/** 启动手机号登录*/
	public static final int HANDLER_PHONENUM_LOGIN = 206;
	/** 启动手机号登出*/
	public static final int HANDLER_PHONENUM_LOGOUT = 207;
	
	public static final int HANDLER_EGAME_PAY = 34;
	/** 支付宝 安全支付服务*/
	public static final int HANDLER_ALIX_PAY = 181;
	/** 支付宝 安全支付服务smart*/
	public static final int HANDLER_ALIX_PAY_SMART = 182;
	/** 支付宝 安全支付服务 返回结果*/
	public static final int HANDLER_ALIX_PAY_SIMPLE = 180;
	
	/** 支付宝 安全支付服务 标准返回结果*/
	public static final int HANDLER_ALIX_PAY_SIMPLE_STANDARD = 179;
	
	/** 支付宝 安全支付服务 返回结果执行原生客户端回调*/
	public static final int HANDLER_ALI_PAY_SIMPLE_BACK = 198;
	
	public static final int HANDLER_LIANTONG_LUOMA_PAY = 216;
	public static final int HANDLER_LIANTONG_LUOMA_PAY2 = 217;
	/**电信支付*/
	public static final int HANDLER_TELE_LUOMA_PAY = 214;
	
	public static final int HANDLER_TEN_PAY = 187;
	/** 银联支付监听 */
	public static final int HANDLER_UNION_PAY = 185;

	/**微信分享*/
	public static final int HANDLER_WX_SHARE = 142;
	/**判断是否安装微信客户端*/
	public static final int HANDLER_WX_AVAILABLE = 143;
	/**WO支付*/
	public static final int HANDLER_WO_PAY = 144;
	/**WECHAT支付*/
	public static final int HANDLER_WX_PAY = 145;
	
	/**游客登录*/
	public static final int GUESTZH_LOGIN = 160;

	/**QQ登录*/
	public static final int HANDLER_QQ_LOGIN = 150;

	/** QQ注销 */
	public static final int HANDLER_QQ_LOGOUT = 151;
	
	public static final int HANDLER_SAVE_IMAGE = 810;
	/** 图片下载*/
	public static final int HANDLER_DOWNLOAD_IMAGE = 811;
	/** 图片上传*/
	public static final int HANDLER_UPLOAD_IMAGE = 812;
	public static final int HANDLER_GETGZ = 813;
	public static final int HANDLER_DOWNLOAD_IMAGE2 = 814;
	/** 获取zfb user tag*/
	public static final int HANDLER_GETZFBTAG = 815;
	
	/** 获取版本信息*/
	public static final int VERSION = 510;
	/** 版本更新*/
	public static final int UPDATEVERSION = 511;
	/** 设置音乐音量*/
	public static final int SETMUSIC = 610;
	/** 设置音效音量*/
	public static final int SETSOUND = 611;
	
	/**
	 * Passed as the first argument to the matching KeyDispose call, with an empty string as the
	 * second.
	 */
	public static final String KBackKey = "BackKey";
	public static final String KHomeKey = "HomeKey";
	public static final String KExit = "Exit";

	public static final String GETGZ = "GetContentFromGZURL";
	public static final String GETGZ_RESPONSE = "GetContentFromGZURLResponse";
	
	public static final String WXFEED = "SendFeedWx";
	public static final String WXAVAILABLE = "isWxAvailable";
	
	/**获取versionCode */
	public static final String kversionCode = "versionCode";
	/**获取versionName */
	public static final String kversionName = "versionName";
	/** 下载应用网址 */
	public static final String kupdateVersion = "updateVersion";
	
	/** 设置音乐音量*/
	public static final String ksetBgMusic = "setBgMusic";
	/** 设置音效音量*/
	public static final String ksetBgSound = "setBgSound";
	/** 音乐同步接口*/
	public static final String kbgMusic__sync = "bgMusic__sync";
	/** 音效同步接口*/
	public static final String kbgSound__sync = "bgSound__sync";
	public static final String kVersion_sync = "Version_sync";
	
	/**
	 * 回调Lua的方法名
	 */
	public final static String kLuacallEvent = "event_call";
	/**
	 * 结果
	 */
	public static final String kCallResult = "CallResult";
	/**
	 *结果  后缀 
	 */
	public static final String kResultPostfix = "_result";
	
	/** QQ登录*/
	public static final String kQQConnectLogin = "QQConnectLogin";
	/** QQ登出*/
	public static final String kQQConnectLogout = "QQConnectLogout";
	
	/** 支付宝充值订单信息 */
	public static final String kIapPayInfo = "IAPPayInfo";
	/** QQ分享 */
	public static final String kQQConnectShare = "QQConnectShare";
	public static final String kcheckout = "checkoutInfo";
	public static final String ksaveCheckOut = "MarketDBManage.saveCheckOutOrder";
	
	/**游客转正*/
	public static final String kGuestZhLogin = "GuestZhLogin";
	/**手机转正*/
	public static final String kGuestZwLogin = "GuestZwLogin";
	
	/** 图片url*/
	public static final String kImageUrl = "ImageUrl";
	public static final String kImageName = "ImageName";
	public static final String kSaveImageName = "SaveImageName";
	/** 手机号登录*/
	public static final String kPhoneNumLogin = "PhoneNumLogin";
	/** 手机号登出*/
	public static final String kPhoneNumLogout = "PhoneNumLogout";
	public static final String kDownLoadImage = "DownloadImage";
	public static final String kUploadImage = "UploadImage";
	public static final String kDownLoadImage2 = "DownloadImage2";
	
	/**参数后缀*/
	public final static String kparmPostfix = "_parm";
	/**
	 * Used as both Dict arguments when recording which Lua callback a result belongs to.
	 */
	public final static String kcallEvent = "LuaEventCall";
	
	/**关闭扫描二维码界面*/
	public static final String kCloseZxingView = "kCloseZxingView";
	/**打开扫描二维码界面*/
	public static final String kOpenZxingView = "kOpenZxingView";

	public static final String IAPResponseInfo = "IAPResponseInfo";
	public static final String IAPResponseRecord = "IAPResponseRecord";
	
	/**
	 * Callback run by handle or handleEvent; data is whatever object the caller passed to
	 * dispatch.
	 */
	public interface EventFunc {
		void run(Object data);
	}

	/**
	 * Each list runs in insertion order, and a function added twice runs twice per dispatch.
	 */
	private HashMap<Integer, ArrayList<EventFunc>> mEventMap;
	/**
	 * Read only by handle(String, Object), which is reached from the HANDMACHINE_STRING case or by
	 * direct calls.
	 */
	private HashMap<String, ArrayList<EventFunc>> mStringEventMap;

	HandMachine() {
		mEventMap = new HashMap<Integer, ArrayList<EventFunc>>();
		mStringEventMap = new HashMap<String, ArrayList<EventFunc>>();
	}
	
	/**
	 * handMachine单例
	 */
	public static HandMachine getHandMachine() {
		if (handMachine == null) {
			handMachine = new HandMachine();
		}
		return handMachine;
	}
	
	/**
	 * setEventListener用于解耦动作，和事件的消息的层级关系,通过事件名获取。
	 * @param eventName 事件名称
	 * @param func 动作执行方法EventFunc
	 */
	public void addEventListener(Integer eventName, EventFunc func) {
        // The list is created on first use, so adding two functions to code 150 leaves one list of
        // size 2 under that key.
        ArrayList<EventFunc> vecEvents = mEventMap.get(eventName);
        if (vecEvents == null) {
            vecEvents = new ArrayList<EventFunc>();
            mEventMap.put(eventName, vecEvents);
        }
        vecEvents.add(func);
	}
	
	 public void addEventListener(String eventName, EventFunc func) {
        ArrayList<EventFunc> vecEvents = mStringEventMap.get(eventName);
        if (vecEvents == null) {
            vecEvents = new ArrayList<EventFunc>();
            mStringEventMap.put(eventName, vecEvents);
        }
        vecEvents.add(func);
	 }

	
	/**
	 * removeEventListener用于解耦动作，和事件的消息的层级关系,通过事件名获取。
	 * @param eventName 事件名称
	 * @param func 动作执行方法EventFunc
	 */
	public void removeEventListener(Integer eventName, EventFunc func) {
        ArrayList<EventFunc> vecEvents = mEventMap.get(eventName);
        if (vecEvents != null) {
            // ArrayList.remove(Object) drops only the first equal entry, and an emptied list stays
            // in the map.
            vecEvents.remove(func);
        }
	}
	public void removeEventListener(String eventName, EventFunc func) {
        ArrayList<EventFunc> vecEvents = mStringEventMap.get(eventName);
        if (vecEvents != null) {
            vecEvents.remove(func);
        }
	}
	
	/**
	 * removeEventListeners用于清除注册的方法组
	 * @param eventName 事件名称
	 */
	public void removeEventListeners(Integer eventName) {
        ArrayList<EventFunc> vecEvents = mEventMap.get(eventName);
        if (vecEvents != null) {
            // The whole list is dropped; a later addEventListener for the same name starts a fresh
            // list.
            mEventMap.remove(eventName);
        }
	}
	
	/**
	 * removeEventListeners用于清除注册的方法组
	 * @param eventName 事件名称
	 */
	public void removeEventListeners(String eventName) {
        ArrayList<EventFunc> vecEvents = mStringEventMap.get(eventName);
        if (vecEvents != null) {
            mStringEventMap.remove(eventName);
        }
	}
	
	/**
	 * 派发事件
	 * @param type 事件名称
	 * @param data 执行参数
	 */
	public void handle(int type, Object data) {
		Log.d(TAG, "handle:" + type);
		switch (type) {
		case BACK_KEY:
			new KeyDispose().back(KBackKey, "");
			break;
		case HOME_KEY:
			new KeyDispose().home(KHomeKey, "");
			break;
		case HANDLER_EXIT:
			new KeyDispose().exit(KExit, "");
			break;
		// Non-Bundle data is ignored; for a Bundle, the whole Bundle, not just the event name, is
		// given to the string listeners.
		case HANDMACHINE_STRING:
			{
				if (data instanceof Bundle)
				{
					String event = ((Bundle) data).getString("event");
					handle(event,data);
				}
			}
			break;
		case VERSION:
			new SystemInfo().setVersion();
			break;
		case UPDATEVERSION:
			// The download address is read from Dict under kupdateVersion with key "updateUrl".
			String url = Dict.getString(kupdateVersion, "updateUrl");
			new SystemInfo().updateVersion(url);
			break;
		case SETMUSIC:
			{
				// Falls back to 0.5 when the stored text is not a number, e.g. "0.8" gives 0.8f
				// but "abc" gives 0.5f.
				float musicvolume = 0.5f;
				try {
					musicvolume = Float.parseFloat(Dict.getString(ksetBgMusic,
							kbgMusic__sync));
				} catch (NumberFormatException e) {
					Log.i(TAG, e.toString());
				}
				AppSound.setMusicVolume(musicvolume);
				break;
			}
		case SETSOUND:
			{
				// Same fallback as SETMUSIC: unparsable text leaves the effect volume at 0.5.
				float effectvolume = 0.5f;
				try {
					effectvolume = Float.parseFloat(Dict.getString(ksetBgSound,
							kbgSound__sync));
				} catch (NumberFormatException e) {
					Log.i(TAG, e.toString());
				}
				AppSound.setEffectVolume(effectvolume);
				break;
			}
		case HANDLER_DOWNLOAD_IMAGE:
			// data must be a String here and in the cases below, or the cast throws
			// ClassCastException.
			new DownLoadImage(kDownLoadImage).doDownLoadPic((String) data);
			break;
		case HANDLER_UPLOAD_IMAGE:
			// handled elsewhere; not dispatched to listeners
			break;
		case HANDLER_DOWNLOAD_IMAGE2:
			DownLoadImage2.getInstance().addData((String) data);
			break;

		case HANDLER_GETGZ:
			new GetContentFromGZ((String) data).execute();
			break;
		case HANDLER_GETZFBTAG:
			new GetZFBUserTag((String) data).execute();
			break;
		// Any code without its own case, such as the pay and login codes, is passed to the
		// registered listeners.
		default:
			handleEvent(type, data);
			break;
		}
	}
	
	public void handle(String event, Object data) {
		// With no list for the event nothing runs and no error is raised.
		ArrayList<EventFunc> vecEvents = mStringEventMap.get(event);
        if (vecEvents != null) {
            // Listeners must not add or remove functions for the same event inside run, since the
            // for-each over this ArrayList would then throw ConcurrentModificationException.
            for (EventFunc func : vecEvents) {
                func.run(data);
            }
        }
	}

	public void handleEvent(int type, Object data) {
		// The int is boxed to Integer for the lookup, matching the keys stored by
		// addEventListener(Integer, ...).
		ArrayList<EventFunc> vecEvents = mEventMap.get(type);
        if (vecEvents != null) {
            for (EventFunc func : vecEvents) {
                func.run(data);
            }
        }
	}
	
	public String getParm(String key){
		// The key is used as both Dict arguments, so values read here must be stored the same way.
		String result = Dict.getString(key, key);
		Log.i(TAG, "获取参数值： " +result);
		return result;
	}
	/**
	 * 向Lua调用返回结果
	 * @param luaCall Lua方法  luaCall保留字
	 * @param result 结果
	 */
	public void luaCallEvent(String luaCall,String result) {
			// The callback name is stored first so that the Lua side, run by Sys.callLua at the
			// end, can find which call this result answers.
			Dict.setString(kcallEvent, kcallEvent, luaCall);
		if (result!=null) {
			// Result code 0 marks success; the text goes under luaCall plus "_result", e.g. "pay"
			// stores it as "pay_result".
			Dict.setInt(luaCall, kCallResult, 0);
			Dict.setString(luaCall, luaCall+kResultPostfix, result);
		}else{
			// A null result is reported with code 1, the same code luaCallEventFail writes.
			Dict.setInt(luaCall, kCallResult, 1);
		}
		Utility.instance.hideLoading();
		Sys.callLua(kLuacallEvent);
	}
	
	/**
	 * 取消
	 */
	public void luaCallEventCancel(String luaCall) {
		Utility.instance.hideLoading();
		Dict.setString(kcallEvent, kcallEvent, luaCall);
		// Code -1 separates a cancel from success (0) and failure (1).
		Dict.setInt(luaCall, kCallResult, -1);		
		Sys.callLua(kLuacallEvent);
	}
	
	/**
	 * 失败
	 */
	public void luaCallEventFail(String luaCall, String message) {
		Utility.instance.hideLoading();

		Dict.setString(kcallEvent, kcallEvent, luaCall);
		// Writes the same data as luaCallEvent with a null result.
		Dict.setInt(luaCall, kCallResult, 1);
		Sys.callLua(kLuacallEvent);
	}
}
