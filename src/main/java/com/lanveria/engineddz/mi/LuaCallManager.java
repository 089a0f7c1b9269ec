/*
 * Bridges a Lua script layer and the Android host. Lua names an operation in the Dict entry
 * LuaCallEvent/LuaCallEvent; execute reads that name, and invokeMethod dispatches it by exact
 * string match to a static handler. Most handlers read their arguments from a Dict table named
 * after the operation and write results back to Dict, either at once or later from UI-thread work.
 * UI work goes through runOnUIThread, which posts to AppGame's handler and can block the caller
 * until the work finishes; other actions are posted as Message objects to that handler through the
 * sendMessage overloads. Native events go back by runOnLuaThread blocks that fill a Dict table and
 * then call a NativeEvent.* Lua function, while sockets and download listeners are kept in static
 * maps keyed by integer handle or URL.
 */
package com.lanveria.engineddz.mi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.lanveria.common.EventCenter;
import com.lanveria.common.Log;
import com.lanveria.common.ScreenShot;
import com.lanveria.common.SystemInfo;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.engine.patchupdate.ApkInstall;
import com.lanveria.engine.patchupdate.ApkMerge;
import com.lanveria.engine.patchupdate.PatchUpdateDir;
import com.lanveria.godsdk.GodSDKHelper;
import com.lanveria.godsdk.core.GodSDKCService;
import com.lanveria.godsdk.login.LoginCenter;
import com.lanveria.godsdk.login.LoginStrategyHandler;
import com.lanveria.iap.alixpay.GetZFBUserTag;
import com.lanveria.net.ResumableDownloadManager;
import com.lanveria.net.SourceDownloadManager;
import com.lanveria.net.socket.BroadCastHelper;
import com.lanveria.net.socket.Broadcast;
import com.lanveria.net.socket.Client;
import com.lanveria.net.socket.Packet;
import com.lanveria.net.socket.Server;
import com.lanveria.receiver.MatchNotify;
import com.lanveria.thirdpart.umen.Umen;
import com.lanveria.util.APNUtil;
import com.lanveria.util.MD5Util;
import com.lanveria.util.SDUtil;
import com.lanveria.util.ShareUtil;
import com.lanveria.util.SimUtil;
import com.lanveria.util.SmsUtil;
import com.lanveria.util.UtilTool;
import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler is static except execute, invokeMethod, getUnreadMsg, getLoction and
 * gotoMobileBrowser, which need the instance from getInstance; all shared state lives in static
 * fields.
 */
public class LuaCallManager {
	/**
	 * Used as both the table name and the key, so execute reads the requested operation name from
	 * the Dict entry LuaCallEvent/LuaCallEvent.
	 */
	public static final String kluaCallEvent = "LuaCallEvent";

	public static final String TAG = "LuaCallManager";
	/**
	 * Created lazily by getInstance; the static handlers never touch it.
	 */
	private static LuaCallManager luaCallManager;
	/**
	 * Holds the calling thread while a runOnUIThread call is in progress and is reset to null at
	 * its end; when the caller waits, its monitor is the one the polling loop waits on.
	 */
	public static Thread mLuaThread;
	public static boolean isLuaBackToJava = false;
	/**
	 * Download listeners keyed by URL, so resumeDownloadTask can reuse the listener created at
	 * launch; a second launch for the same URL replaces the earlier entry.
	 */
	private static HashMap<String, ResumableDownloadManager.DownloadEventListener> sDownloadEventListenerMap = new HashMap<String, ResumableDownloadManager.DownloadEventListener>();
	/**
	 * Same role for source downloads: resumeSourceDownloadTask looks up the listener that
	 * launchSourceDownloadTask stored for the URL.
	 */
	private static HashMap<String, SourceDownloadManager.SourceDownloadEventListener> sSourceDownloadEventListenerMap = new HashMap<String, SourceDownloadManager.SourceDownloadEventListener>();
	/**
	 * Fallback values used by notifyMatchTip and deleteMatchNotify when Lua leaves kMatchLevel,
	 * kMatchLeftTime or kMatchDeleteLevel unset.
	 */
	private static final int DEFAULT_MATCH_LEVEL = 1;

	private static final int DEFAULT_MATCH_LEFT_TIME = 300;

	private static final int DEFAULT_DELETE_MATCH_LEVEL = 1;

	/**
	 * Open socket servers keyed by the handle that NewServer hands to Lua; DelServer closes a
	 * server and removes its entry.
	 */
	private static SparseArray<Server> mServerMap = new SparseArray<Server>();
	/**
	 * Last handle given out. NewServer increments it before use, so the first server gets 0x100001
	 * and handle 0 never names a server, which lets DelServer treat 0 as no request.
	 */
	private static int mServerHandle = 0x100000;
	/**
	 * Open socket clients keyed by handle. The numbering below starts the same way, so the first
	 * client is also 0x100001, in a separate map from the servers.
	 */
	static SparseArray<Client> mClientMap = new SparseArray<Client>();
	static int mClientHandle = 0x100000;

	public static int mViewHandle = 0;

	/**
	 * Lazy singleton: the first call creates the instance, and later calls return that same
	 * object.
	 */
	public static LuaCallManager getInstance() {
		if (luaCallManager == null) {
			luaCallManager = new LuaCallManager();
		}
		return luaCallManager;
	}

	/**
	 * 运行在Ui线程
	 * 
	 * @param isWaitingUiThread
	 *            是否等待Ui线程运行返回(true: 阻塞等待Ui线程运行完返回, false:不等待)
	 * @param runnable
	 *            目标代码块
	 */
	public static void runOnUIThread(final boolean isWaitingUiThread,
			final Runnable runnable) {
		// Records the caller so the wait loop below has a monitor to wait on. The flag is raised
		// before posting; if it were raised after, the UI block could clear it first and the
		// caller would never see it cleared.
		mLuaThread = Thread.currentThread();
		mThreadWait = true;
		// The block is queued on AppGame's handler rather than run inline, so it runs later on
		// that handler's thread.
		AppGame.getAppGameHandler().post(new Runnable() {

			@Override
			public void run() {
				runnable.run();
				// Only a waiting caller relies on the UI block to clear the flag; a caller that
				// does not wait clears it itself in the else branch below.
				if (isWaitingUiThread) {
					mThreadWait = false;
				}
			}
		});
		if (isWaitingUiThread) {
			try {
				// wait(10) caps each sleep at 10 ms, so the flag is rechecked at least that often
				// even if no notify arrives. The loop ends only once the UI block has finished and
				// cleared mThreadWait.
				while (true) {
					synchronized (mLuaThread) {
						mLuaThread.wait(10);
					}
					if (!mThreadWait) {
						break;
					}
				}
			} catch (InterruptedException e) {
				// Restores the interrupt status and stops waiting. In that case the UI block may
				// still be pending when the method returns.
				Thread.currentThread().interrupt();
			}
		} else {
			mThreadWait = false;
		}
		// Cleared on both paths, so mLuaThread is non-null only while a runOnUIThread call is in
		// progress.
		mLuaThread = null;
	}

	/**
	 * Set to true by each runOnUIThread call. It is cleared when the posted block finishes for a
	 * waiting caller, or at once for a caller that does not wait.
	 */
	public static Boolean mThreadWait = false;
	/**
	 * Result slot for GoBackWebView, written on the calling thread from canGoBackWebView.
	 */
	public static Boolean mBooleanResult = false;
	/**
	 * Result slot filled on the UI thread by the waited block in GetDeviceBrightness; it starts at
	 * 0xFF, which is 255.
	 */
	public static int mIntegerResult = 0xFF;
	public static double mDoubleResult = 0.0;

	/**
	 * Request code passed with startActivityForResult when openZxingView starts the scan activity,
	 * so that activity's result can be matched to the request.
	 */
	public static final int INTENT_START_CAPTURE = 1000;

	/**
	 * Saves bitmaps into mImagePath only when that path has been set; a null path does nothing.
	 */
	public static void init() {
		String mImagePath = AppGame.getInstance().mImagePath;
		if (mImagePath != null) {
			SDUtil.batchSaveBmp(AppActivity.getInstance(), mImagePath);
		}
	}

	/**
	 * Fills the app_info table with build and device details. Every entry is written on the
	 * calling thread before createDicFile is posted, so that UI work starts only after all of them
	 * are in place.
	 */
	public static void InitAppInfo() {
		Dict.setString("app_info", "product", AppGame.productName);
		Dict.setString("app_info", "project", AppGame.projectName);
		Dict.setString("app_info", "savePath",
				AppGame.getInstance().mImagePath);
		Dict.setString("app_info", "target_platform", AppGame.targetPlatform);
		Dict.setString("app_info", "bundle_version", AppGame.versionName);
		Dict.setInt("app_info", "version_code", AppGame.versionCode);
		Dict.setString("app_info", "os_version", Build.VERSION.RELEASE);
		Dict.setString("app_info", "device_name", Build.MODEL);
		Dict.setString("app_info", "version_sdk", Build.VERSION.SDK);
		Dict.setInt("app_info", "debug", AppGame.isDebug() ? 1 : 0);
		Dict.setString("app_info", "mac_address", SimUtil.getLocalMacAddress());
		Dict.setString("app_info", "device_imei", SimUtil.getDeviceId());
		Dict.setString("app_info", "device_imsi", SimUtil.getSimOperator());
		Dict.setString("app_info", "phone_num", SimUtil.getPhoneNumbers());
		// dim is turned into text by concatenating it with an empty string.
		Dict.setString("app_info", "phone_dim", AppGame.dim + "");
		Dict.setString("app_info", "cpu_type", AppGame.getCpuType());
		Dict.setString("app_info", "device_iccid",
				SimUtil.getSimSerialNumber());
		// Not waited for, so InitAppInfo returns before createDicFile has run.
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.createDicFile();
			}
		});
	}

	/**
	 * 关闭欢迎介面
	 */
	public static void CloseStartScreen() {
		Log.i(TAG, "LuaCallManager lua close start screen");
		// First moves to the Lua thread, and only from there posts HANDLER_CLOSE_START_DIALOG; the
		// message carries no data, so its what code alone selects the action.
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = AppGame.HANDLER_CLOSE_START_DIALOG;
				AppGame.getAppGameHandler().sendMessage(msg);
			}
		});
	}

	/**
	 * 关闭加载中. 游戏启动
	 */
	public static void CloseLoadDialog() {
		Log.i(TAG, "LuaCallManager lua close loading dialog");
		// The loading indicator is hidden synchronously before the close-dialog message is queued
		// from the Lua thread.
		HideLoading();
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = AppGame.HANDLER_CLOSE_LOADING_DIALOG;
				AppGame.getAppGameHandler().sendMessage(msg);
			}
		});
	}

	public static void SetOSTimeout() {
		// The defaults are id 1000 and ms 1 when Lua leaves OSTimeout.id or OSTimeout.ms unset.
		// ClearOSTimeout reads the same id entry with the same 1000 default, so both act on one id
		// when Lua sets none.
		AppGame.SetTimeout(Dict.getInt("OSTimeout", "id", 1000),
				Dict.getInt("OSTimeout", "ms", 1));
	}

	public static void ClearOSTimeout() {
		AppGame.ClearTimeout(Dict.getInt("OSTimeout", "id", 1000));
	}

	public static void GuestZhLogin() {
		HandMachine.getHandMachine().handle(HandMachine.GUESTZH_LOGIN, "");
	}

	public static void PhoneNumLogin() {
		Log.i(TAG, "To LuaCallManager.java PhoneNumLogin");
		HandMachine.getHandMachine().handle(HandMachine.HANDLER_PHONENUM_LOGIN, "");

	}

	public static void QQConnectLogin() {
		// Stores a one-field JSON text such as {"appId":"123"} under the QQConnectLogin key, which
		// sendMessage later passes to HandMachine.getParm.
		Dict.setString(
				"QQConnectLogin",
				"QQConnectLogin",
				String.format("{\"appId\":\"%s\"}",
						AppGame.TencentAppId));
		// The message is built and posted from the UI thread and is not waited for.
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {

				sendMessage("QQConnectLogin", HandMachine.HANDLER_QQ_LOGIN);
			}
		});
	}

	public static void QQLogout() {
		sendMessage("QQConnectLogout", HandMachine.HANDLER_QQ_LOGOUT);
	}

	public static void AlixPaySimpleStandard() {
		// Each payment entry point from here on copies IAPPayInfo.json_data into
		// IAPPayInfo.IAPPayInfo and then calls sendMessage. sendMessage looks up the IAPPayInfo
		// parameter through HandMachine.getParm and posts it with a numeric code; only that code
		// differs between these methods.
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 179);
	}

	public static void AlixPaySimple() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 180);
	}

	public static void AlixPaySmart() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 182);

	}

	public static void AlixPay() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 181);
	}

	public static void StartUnionPay() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 185);
	}

	public static void StartWxPay() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 145);
	}

	public static void StartMMPay() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 194);
	}
	
	public static void StartMMSMSPay() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 213);
	}
	
	public static void StartFMMPay() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 195);
	}
	
	public static void StartWoPay() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 144);
	}
	
	public static void StartTeleLuomaPay() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 214);
	}
	
	public static void startEgamePay() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 34);
	}
	
	public static void StartTiantongLuomaPay() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 216);
	}
	
	public static void StartTiantongLuomaPay2() {
		Dict.setString("IAPPayInfo", "IAPPayInfo",
				Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo", 217);
	}
	
	
	
	public static void Exit() {
		// Posts HANDLER_EXIT directly with no bundle, without going through HandMachine.getParm.
		Message msg = new Message();
		msg.what = HandMachine.HANDLER_EXIT;
		AppGame.getAppGameHandler().sendMessage(msg);
	}

	public static void Version_sync() {
		HandMachine.getHandMachine().handle(HandMachine.VERSION, "");
	}

	public static void updateVersion() {
		// Posts UPDATEVERSION twice: first with no data, then through sendMessage with the
		// parameter stored under UploadImage.
		Message msg = new Message();
		msg.what = HandMachine.UPDATEVERSION;
		AppGame.getAppGameHandler().sendMessage(msg);
		sendMessage("UploadImage", HandMachine.UPDATEVERSION);
	}

	public static void setBgMusic() {
		HandMachine.getHandMachine().handle(HandMachine.SETMUSIC, "");
	}

	public static void setBgSound() {
		HandMachine.getHandMachine().handle(HandMachine.SETSOUND, "");
	}

	public static void UpLoadImage() {
		// Uses the UploadImage parameter with the HANDLER_SAVE_IMAGE code. It is separate from
		// UploadImage, which reads url and data from Dict and uploads through Utility on the UI
		// thread.
		sendMessage("UploadImage", HandMachine.HANDLER_SAVE_IMAGE);
	}
	/**
	 * Builds a JSON object from alternating key and value arguments. A value of null is stored as
	 * the text "null" because of String.valueOf. For example, ("imgUrl", "u", "imgName", "a.png")
	 * gives {"imgUrl":"u","imgName":"a.png"}. A JSONException keeps the pairs already put.
	 */
	private static String buildJson(String... keyValues) {
		JSONObject json = new JSONObject();
		try {
			// The test i + 1 < length stops before an unpaired last key, so three arguments give
			// exactly one pair.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				json.put(keyValues[i], String.valueOf(keyValues[i + 1]));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	public static void DownloadImage(){
		// Packs imgUrl and imgName into one JSON text under DownloadImage.DownloadImage, the key
		// that sendMessage passes to HandMachine.getParm.
		Dict.setString("DownloadImage", "DownloadImage", 
				buildJson("imgUrl", Dict.getString("DownloadImage", "imgUrl"),
						"imgName", Dict.getString("DownloadImage", "imgName")));
		sendMessage("DownloadImage", HandMachine.HANDLER_DOWNLOAD_IMAGE);
	}
	public static void DownloadImageExt(){
		// Same steps as DownloadImage but on the DownloadImage2 table with
		// HANDLER_DOWNLOAD_IMAGE2, so its values are kept apart from DownloadImage's.
		Dict.setString("DownloadImage2", "DownloadImage2", 
				buildJson("imgUrl", Dict.getString("DownloadImage2", "imgUrl"),
						"imgName", Dict.getString("DownloadImage2", "imgName")));
		sendMessage("DownloadImage2", HandMachine.HANDLER_DOWNLOAD_IMAGE2);
	}
	/**
	 * type is written to NativeEvent.BecomeActive inside the Lua-thread block, just before
	 * onBecomeActive is called; invokeMethod always passes 0.
	 */
	public static void becomeActive(final int type) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("NativeEvent", "BecomeActive", type);
				Sys.callLua("NativeEvent.onBecomeActive");
			}
		});
	}

	public static void resignActive() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Sys.callLua("NativeEvent.onResignActive");
			}
		});
	}

	public static void ShowLoading() {
		// Any non-zero mask is passed as true; unset means 0, which is passed as false.
		int isTouchOutside = Dict.getInt("ShowLoading", "mask", 0);
		Utility.instance.showLoading(isTouchOutside != 0);
	}

	public static void HideLoading() {
		Utility.instance.hideLoading();
	}

	public static void NewWebView() {

		final int x = Dict.getInt("NewWebView", "x", 0);
		final int y = Dict.getInt("NewWebView", "y", 0);
		final int width = Dict.getInt("NewWebView", "width", 0);
		final int height = Dict.getInt("NewWebView", "height", 0);
		// The handle is taken on the calling thread and written to NewWebView.handle before the
		// method returns, while the view is created later on the UI thread. Lua therefore holds
		// the handle before the view exists.
		final int handle = Utility.instance.newViewHandle();
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.newWebView(handle, x, y, width, height);
			}
		});
		Dict.setInt("NewWebView", "handle", handle);
	}

	public static void NewFullScreenWebView() {

		// Reads its geometry from the same NewWebView table and writes its handle back there, so
		// it shares those entries with NewWebView.
		final int x = Dict.getInt("NewWebView", "x", 0);
		final int y = Dict.getInt("NewWebView", "y", 0);
		final int width = Dict.getInt("NewWebView", "width", 0);
		final int height = Dict.getInt("NewWebView", "height", 0);
		final int handle = Utility.instance.newViewHandle();
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.newFullScreenWebView(handle, x, y, width,
						height);
			}
		});
		Dict.setInt("NewWebView", "handle", handle);
	}

	public static void newBackButton() {

		final int x = Dict.getInt("newBackButton", "x", 0);
		final int y = Dict.getInt("newBackButton", "y", 0);
		final int width = Dict.getInt("newBackButton", "width", 0);
		final int height = Dict.getInt("newBackButton", "height", 0);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.newBackButton(x, y, width, height);
			}
		});
	}

	public static void hideBackButton() {
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.hideBackButton();

			}
		});
	}

	public static void webFrameProperty() {

		final int x = Dict.getInt("webFrameProperty", "x", 0);
		final int y = Dict.getInt("webFrameProperty", "y", 0);
		final int width = Dict.getInt("webFrameProperty", "width", 0);
		final int height = Dict.getInt("webFrameProperty", "height", 0);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.webFrameProperty(x, y, width, height);

			}
		});
	}

	
	public static void hideWebviewFrame() {
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.hideWebviewFrame();

			}
		});
	}
	

	public static void changeWebViewPosAndSize() {
		// The handle selects a view created by NewWebView or NewFullScreenWebView; 0 is passed
		// when Lua sets none.
		final int handle = Dict
				.getInt("changeWebViewPosAndSize", "handle", 0);
		final int x = Dict.getInt("changeWebViewPosAndSize", "x", 0);
		final int y = Dict.getInt("changeWebViewPosAndSize", "y", 0);
		final int width = Dict.getInt("changeWebViewPosAndSize", "width", 0);
		final int height = Dict
				.getInt("changeWebViewPosAndSize", "height", 0);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.changeWebViewPosAndSize(handle, x, y,
						width, height);
			}
		});
	}

	public static void openZxingView() {
		// Starts the scan activity and asks for its result using INTENT_START_CAPTURE as the
		// request code.
		Intent intent = new Intent();
		intent.setClass(AppActivity.getInstance(), CaptureActivity.class);
		AppActivity.getInstance().startActivityForResult(intent, INTENT_START_CAPTURE);
	}
	public static void closeZxingView() {
		// null cannot be an int, so this selects the (String, Bundle) overload: the message is
		// HANDMACHINE_STRING with event kCloseZxingView and a null nested bundle.
		sendMessage("kCloseZxingView", null);
	}
	public static void DelView() {

		final int handle = Dict.getInt("DelView", "handle", 0);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.delView(handle);
			}
		});
	}

	public static void ShowView() {

		final int handle = Dict.getInt("ShowView", "handle", 0);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.showView(handle);
			}
		});
	}

	public static void HideView() {

		final int handle = Dict.getInt("HideView", "handle", 0);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.hideView(handle);
			}
		});
	}

	public static void WakeLock() {
		// The flag is passed on as the raw int, with a default of 0.
		final int isWakoLock = Dict.getInt("onWakeLock", "WakeLock", 0);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.WakeLock(isWakoLock);
			}
		});
	}

	public static void SetWebViewUrl() {

		final int handle = Dict.getInt("SetWebViewUrl", "handle", 0);
		final String url = Dict.getString("SetWebViewUrl", "url");
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.setWebViewUrl(handle, url);
			}
		});
	}
	
	public static void webviewPayResponseCallback() {
		final int handle = Dict.getInt("webviewPayResponseCallback", "handle", 0);
		final String result = Dict.getString("webviewPayResponseCallback", "result");
		final String orderid = Dict.getString("webviewPayResponseCallback", "orderid");
		final String msg = Dict.getString("webviewPayResponseCallback", "msg");
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.webviewPayResponseCallback(handle, result, orderid,msg);
			}
		});
	}
	
	public static void goBackToAlipayApp() {
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.goBackToAlipayApp();
			}
		});
	}
	
	public static void isCheckZFBInstalled() {
		// Nothing is written to Dict here; the check runs on the UI thread after this method
		// returns.
		final String packageName = Dict.getString("isCheckZFBInstalled",
				"packageName");
		final String startVersion = Dict.getString("isCheckZFBInstalled",
				"startVersion");
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.isCheckZFBInstalled(packageName,
						startVersion);
			}
		});

	}
	
	public static void gotoZFBSign() {
		  final String url = Dict.getString("gotoZFBSign", "url");
		  runOnUIThread(false, new Runnable() {
				@Override
				public void run() {
					Utility.instance.gotoZFBSign(url);
				}
			});
				
	}

	/**
	 * Reports a completed back step; GoBackWebView's UI block calls it right after goBackWebView.
	 */
	public static void onWebViewGoBack(final int handle) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("onWebViewGoBack", "handle", handle);
				Sys.callLua("NativeEvent.onWebViewGoBack");
			}
		});
	}

	public static void GoBackWebView() {

		// canGoBackWebView runs on the calling thread, and its answer is stored as
		// GoBackWebView.result (1 or 0) before any navigation. Only a true answer posts the back
		// step and the onWebViewGoBack event.
		final int handle = Dict.getInt("GoBackWebView", "handle", 0);
		mBooleanResult = false;
		mBooleanResult = Utility.instance.canGoBackWebView(handle);
		Dict.setInt("GoBackWebView", "result", mBooleanResult ? 1 : 0);
		if (mBooleanResult) {
			runOnUIThread(false, new Runnable() {

				@Override
				public void run() {
					Utility.instance.goBackWebView(handle);
					onWebViewGoBack(handle);
				}
			});
		}
	}

	public static void getSmsCode() {
		//注册短信观察者观察短信接收情况
		Utility.instance.openSmsCodeReceiver();
	}

	/**
	 * Always returns false. The Lua handler is only queued on the Lua thread, so it runs after
	 * this return and cannot change the value.
	 */
	public static boolean shouldOverrideUrlLoading(final int handle,
			final String url) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("shouldOverrideUrlLoading", "handle", handle);
				Dict.setString("shouldOverrideUrlLoading", "request", url);
				Sys.callLua("NativeEvent.shouldOverrideUrlLoading");
			}
		});
		return false;
	}

	/**
	 * Works like shouldOverrideUrlLoading: false is returned at once and Lua is notified later.
	 */
	public static boolean onLoadResource(final int handle, final String url) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("onLoadResource", "handle", handle);
				Dict.setString("onLoadResource", "url", url);
				Sys.callLua("NativeEvent.onLoadResource");
			}
		});
		return false;
	}

	public static void onWebViewShouldStartLoad(final int handle,
			final String url) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("WebViewShouldStartLoad", "handle", handle);
				Dict.setString("WebViewShouldStartLoad", "request", url);
				Sys.callLua("NativeEvent.onWebViewShouldStartLoad");
			}
		});
	}

	/**
	 * nType reaches Lua as WebViewDidFinishLoad.result.
	 */
	public static void onWebViewDidFinishLoad(final int handle, final int nType) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("WebViewDidFinishLoad", "handle", handle);
				Dict.setInt("WebViewDidFinishLoad", "result", nType);
				Sys.callLua("NativeEvent.onWebViewDidFinishLoad");
			}
		});
	}

	public static void onBackButtonClick() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Sys.callLua("NativeEvent.onBackButtonClick");
			}
		});
	}

	public static void onCloseButtonClick() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Sys.callLua("NativeEvent.onCloseButtonClick");
			}
		});
	}

	public static void ShowAlert() {
		// All five values are read on the calling thread; the close flag is true for any non-zero
		// value and defaults to 0.
		final String title = Dict.getString("ShowAlert", "title");
		final String content = Dict.getString("ShowAlert", "content");
		final String cancelBut = Dict.getString("ShowAlert", "cancelBut");
		final String okBut = Dict.getString("ShowAlert", "okBut");
		final int outClose = Dict.getInt("ShowAlert", "close", 0);
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.showAlert(title, content, cancelBut, okBut, outClose != 0);
			}
		});

	}

	public static void HitAlert() {
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.hitAlert();
			}
		});

	}

	/**
	 * butIndex is stored in AlertButtonClick inside the Lua-thread block, just before
	 * onAlertButtonClick runs.
	 */
	public static void onAlertButtonClick(final int butIndex) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("AlertButtonClick", "butIndex", butIndex);
				Sys.callLua("NativeEvent.onAlertButtonClick");
			}
		});
	}

	public static void UploadImage() {
		final String url = Dict.getString("UploadImage", "url");
		final String options = Dict.getString("UploadImage", "data");
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.uploadImage(url, options);
			}
		});
	}

	/**
	 * All three values go into ImageUploadComplete inside the Lua-thread block; resultData is
	 * stored under the key jsonData.
	 */
	public static void onImageUploadComplete(final int result,
			final String path, final String resultData) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("ImageUploadComplete", "result", result);
				Dict.setString("ImageUploadComplete", "path", path);
				Dict.setString("ImageUploadComplete", "jsonData", resultData);
				Sys.callLua("NativeEvent.onImageUploadComplete");
			}
		});
	}

	public static void onImageDownloadComplete(final String imgUrl,
			final String imgPath) {
		// A null imgPath is stored as an empty string, so Dict always receives a string.
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setString("ImageDownloadComplete", "imgUrl", imgUrl);
				Dict.setString("ImageDownloadComplete", "imgPath",
						imgPath == null ? "" : imgPath);
				Sys.callLua("NativeEvent.onImageDownloadComplete");
			}
		});
	}

	public static void addShortcut() {

	}

	public static void UpdateApp() {
		// Only force == 1 counts as forced; for example, 2 is passed on as a normal update.
		final String url = Dict.getString("UpdateApp", "url");
		final int force = Dict.getInt("UpdateApp", "force", 0);
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.updateApp(url, force == 1);
			}
		});

	}

	public static void screenShot() {
		// The GL surface is read on the calling thread at full display size. Only the PNG encoding
		// and the write to mImagePath + "screenshot.png" move to a new thread, and a null capture
		// writes nothing.
		DisplayMetrics dm = new DisplayMetrics();
		AppActivity.getInstance().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		final Bitmap bitmap = ScreenShot.createMatchBitmapFromGLSurface(0, 0,
				dm.widthPixels, dm.heightPixels);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String desPath = AppGame.getInstance().mImagePath
						+ "screenshot.png";
				if (bitmap != null) {
					SDUtil.bitsToImage(bitmap, desPath,
							Bitmap.CompressFormat.PNG);
				}
			}
		}).start();

	}

	public static void SendFeedQQ() {
		// message fills both title and comment; the rectangle x, y, w, h (each defaulting to 0)
		// goes with the params to creatShareBmp.
		String link = Dict.getString("SendFeedQQ", "link");
		String message = Dict.getString("SendFeedQQ", "message");
		int mRect_x = Dict.getInt("SendFeedQQ", "x", 0);
		int mRect_y = Dict.getInt("SendFeedQQ", "y", 0);
		int mRect_w = Dict.getInt("SendFeedQQ", "w", 0);
		int mRect_h = Dict.getInt("SendFeedQQ", "h", 0);
		Bundle params = new Bundle();
		params.putString("title", message);
		params.putString("url", link);
		params.putString("comment", message);
		ShareUtil.creatShareBmp("QQSendFeed", params, mRect_x, mRect_y, mRect_w,
				mRect_h);
	}

	public static void SendFeedWx() {
		// The share values are packed under the isWxAvailable key because sendMessage looks the
		// parameter up by that key before posting HANDLER_WX_SHARE.
		Dict.setString(
				"isWxAvailable",
				"isWxAvailable",
				buildJson("url", Dict.getString("SendFeedWx", "url"),
						"appid", Dict.getString("SendFeedWx", "appid"),
						"message", Dict.getString("SendFeedWx", "message")));
		sendMessage("isWxAvailable", HandMachine.HANDLER_WX_SHARE);
	}

	public static void onSendFeed(final int result) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("SendFeed", "result", result);
				Sys.callLua("NativeEvent.onSendFeed");
			}
		});
	}

	public static void isWxAvailable() {
		Utility.instance.checkWxAvailable();
	}

	public static void RebootApp() {
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.rebootApp();
			}
		});
	}

	public static void PopupErrorDialog() {
		final String msg = Dict.getString("PopupErrorDialog", "msg");
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.popupErrorDialog(msg);
			}
		});
	}
	public static void isPackageInstalled() {
		final String packageName = Dict.getString("isPackageInstalled",
				"packageName");
		final String startVersion = Dict.getString("isPackageInstalled",
				"startVersion");
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.isPackageInstalled(packageName,
						startVersion);
			}
		});

	}
	public static void IAPGetProductCount() {
		// Always reports a count of zero products.
		Dict.setInt("IAPGetProductCount", "count", 0);
	}

	public static void IAPSetSiteMid() {

	}

	public static void OpenUrl() {
		final String url = Dict.getString("OpenUrl", "url");
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.openUrl(url);
			}
		});
	}

	public static void GetZFBUserTag() {
		// Reads the URL from ZFB.ZFBUserTagUrl and starts a GetZFBUserTag task with it; nothing is
		// written back here.
		final String url = Dict.getString("ZFB", "ZFBUserTagUrl");
		new GetZFBUserTag(url).execute();

	}

	public static void GetContentFromGZURL() {
		final String url = Dict.getString("GetContentFromGZURL", "url");
		// The URL is carried as msg.obj rather than in a bundle.
		Message msg = new Message();
		msg.what = HandMachine.HANDLER_GETGZ;
		msg.obj = url;
		AppGame.getAppGameHandler().sendMessage(msg);
	}

	public static void SetDeviceBrightness() {
		// Maps Lua's 0.0 to 1.0 onto 25 to 255. For example, 0.5 gives (int)(230 * 0.5) + 25 =
		// 140, 0.25 gives (int)57.5 + 25 = 82 because the cast truncates, and 1.0 gives 255. When
		// the value is unset it is 0.0, which gives 25.
		final int brightness = (int) (230.0 * Dict.getDouble(
				"SetDeviceBrightness", "value", 0.0)) + 25;
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.setBrightness(brightness);
			}
		});
	}

	public static void GetDeviceBrightness() {
		// 等待Ui线程读到亮度后再换算
		runOnUIThread(true, new Runnable() {
			@Override
			public void run() {
				mIntegerResult = Utility.instance.getBrightness();
			}
		});
		// Reads what the waited block stored and inverts SetDeviceBrightness: 140 gives (140 - 25)
		// / 230 = 0.5, 255 gives 1.0, and 25 or below gives 0.0.
		double brightness = mIntegerResult;
		Dict.setDouble("GetDeviceBrightness", "value",
				brightness > 25.0 ? (brightness - 25.0) / 230.0 : 0.0);
	}

	/**
	 * Not waited for, so defaultBrightness is updated some time after this method returns.
	 */
	public static void SetDefaultDeviceBrightness() {
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.defaultBrightness = Utility.instance.getBrightness();
			}
		});
	}

	public static void ExitAppOnBackground() {
		// A positive time starts the exit notification, with the value stored as a long under
		// time. Zero, a negative value or an unset value cancels it instead.
		int interval = Dict.getInt("ExitAppOnBackground", "time", 0);
		if (interval > 0) {
			Bundle data = new Bundle();
			data.putLong("time", interval);
			sendMessage(HandMachine.HANDLER_START_NOTIFICATION_EXITAPP, data);
		} else {
			sendMessage(HandMachine.HANDLER_CANCEL_NOTIFICATION_EXITAPP, null);
		}
	}

	public static void ExitApp() {
		// On the UI thread, an exit delegate registered with LoginCenter takes precedence; without
		// one, Utility ends the app.
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				LoginCenter loginCenter = LoginCenter.getInstance();
				if (loginCenter.hasExitAppDelegate()) {
					loginCenter.exitApp();
				} else {
					Utility.instance.exitApp();
				}
			}
		});

	}

	public static void killProcess() {
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.killProcess();
			}
		});
	}

	public static void GetBatteryLevel() {
		Dict.setDouble("GetBatteryLevel", "GetBatteryLevel",
				Utility.instance.getBatteryInfo());
	}

	public static void FlurryError() {
		Umen.error(Dict.getString("FlurryError", "error"));
	}

	public static void FlurryEvent() {
		Umen.event(Dict.getString("FlurryEvent", "eventName"));
	}

	/**
	 * Turns the eventData JSON object into a flat string map sent with eventName; for example
	 * {"lv":3,"win":true} sends lv="3" and win="true". If the text is not a JSON object, nothing
	 * is sent and the error is only printed.
	 */
	public static void FlurryEventMap() {
		String keyString = Dict.getString("FlurryEventMap", "eventName");
		String jsonStr = Dict.getString("FlurryEventMap", "eventData");
		String key = null, value = null;
		try {
			Log.i(TAG, "LuaCallManager FlurryEventMap jsonStr:" + jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> iterator = jsonObject.keys();
			HashMap<String, String> eventMap = new HashMap<String, String>();
			while (iterator.hasNext()) {
				key = iterator.next();
				// A number or boolean in eventData goes to the map as its JSON text.
				value = jsonObject.getString(key);
				eventMap.put(key, value);
			}
			Umen.eventMap(keyString, eventMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void FlurryUser() {

	}

	public static void FlurryPageStart() {
		Umen.onPageStart(Dict.getString("FlurryPageStart", "eventName"));
	}

	public static void FlurryPageEnd() {
		Umen.onPageEnd(Dict.getString("FlurryPageEnd", "eventName"));
	}

	public static void DeviceShake() {
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.deviceShake();
			}
		});
	}

	public static void ExtiAppWithAd() {

	}

	
	public static void initAdSdk() {
		
	}

	public static void showLanveriaAD() {
		

	}

	public static void NewServer() {
		// Port 0, which is also the default when unset, is refused: result is set to 0 and no
		// handle is made. On success result is not written, and Lua reads handle instead.
		int port = Dict.getInt("NewServer", "port", 0);
		if (port == 0) {
			Dict.setInt("NewServer", "result", 0);
		} else {
			mServerHandle++;
			// Captured by the listener, so every event reports which server it came from as
			// ServerEvent.handle.
			final int handle = mServerHandle;
			Server server = new Server(port);
			server.setServerListener(new Server.ServerListener() {

				@Override
				public void onEvent(final int event, final String data) {
					AppActivity.getInstance().runOnLuaThread(new Runnable() {

						@Override
						public void run() {
							// The three ServerEvent entries are written inside the Lua-thread
							// block, just before onServerEvent, not on the thread that raised the
							// event.
							Dict.setInt("ServerEvent", "handle", handle);
							Dict.setInt("ServerEvent", "event", event);
							Dict.setString("ServerEvent", "data", data);
							Sys.callLua("NativeEvent.onServerEvent");
						}
					});
				}
			});
			mServerMap.put(handle, server);
			Dict.setInt("NewServer", "handle", handle);
			server.open();
		}
	}

	public static void DelServer() {
		// Handle 0, the default, is ignored and leaves DelServer.result untouched. An unknown
		// handle gives result 0; a known one is closed, removed and gives 1.
		int handle = Dict.getInt("DelServer", "handle", 0);
		if (handle != 0) {
			Server server = mServerMap.get(handle);
			if (server == null) {
				Dict.setInt("DelServer", "result", 0);
			} else {
				server.close();
				mServerMap.remove(handle);
				Dict.setInt("DelServer", "result", 1);
			}
		}
	}

	public static void NewClient() {
		// No ip or port check is made here: a handle is always taken, stored and returned. The
		// listener is attached before open(), so events raised while opening already reach it.
		String ip = Dict.getString("NewClient", "ip");
		int port = Dict.getInt("NewClient", "port", 0);
		mClientHandle++;
		int handle = mClientHandle;
		Client client = new Client(ip, port);
		mClientMap.put(handle, client);
		Dict.setInt("NewClient", "handle", handle);
		SetClientListener(client, handle);
		client.open();
	}

	/**
	 * Each socket event is forwarded to Lua with the handle captured here as ClientEvent.handle;
	 * the Dict writes happen on the Lua thread.
	 */
	public static void SetClientListener(Client client, final int handle) {
		client.setSocketListener(new Client.SocketListener() {

			@Override
			public void onEvent(final int event, final String data) {
				AppActivity.getInstance().runOnLuaThread(new Runnable() {

					@Override
					public void run() {
						Dict.setInt("ClientEvent", "handle", handle);
						Dict.setInt("ClientEvent", "event", event);
						Dict.setString("ClientEvent", "data", data);
						Sys.callLua("NativeEvent.onClientEvent");
					}
				});
			}
		});
	}

	public static void DelClient() {
		// Handle 0 has no special meaning here: it finds no client, so result is 0.
		int handle = Dict.getInt("DelClient", "handle", 0);
		Client client = mClientMap.get(handle);
		if (client == null) {
			Dict.setInt("DelClient", "result", 0);
		} else {
			client.close();
			mClientMap.remove(handle);
			Dict.setInt("DelClient", "result", 1);
		}
	}

	public static void ClientSend() {
		// An unknown handle gives result 0 and sends nothing. Result 1 means the packet was handed
		// to send, not that it arrived.
		int handle = Dict.getInt("ClientSend", "handle", 0);
		Client client = mClientMap.get(handle);
		if (client == null) {
			Dict.setInt("ClientSend", "result", 0);
		} else {
			String packet = Dict.getString("ClientSend", "packet");
			client.send(new Packet(packet));
			Dict.setInt("ClientSend", "result", 1);
		}
	}

	/**
	 * 开始广播
	 */
	public static void StartBroadcast() {
		final int port = Dict.getInt("StartBroadcast", "port", 0);
		final int cast_port = Dict.getInt("StartBroadcast", "cast_port", 0);
		// port and cast_port both default to 0 and are passed on without a check.
		BroadCastHelper.startBroadcast(port,cast_port);
	}

	public static void StartRecvBroadcast() {
		final int port = Dict.getInt("StartRecvBroadcast", "port", 0);
		// Each received message is forwarded as uid and content through the StartRecvBroadcast
		// table, the same table that holds the port argument.
		Broadcast.startRecv(port, new Broadcast.RecvListener() {

			@Override
			public void onRecv(final int uid, final String content) {
				AppActivity.getInstance().runOnLuaThread(new Runnable() {

					@Override
					public void run() {
						Dict.setInt("StartRecvBroadcast", "uid", uid);
						Dict.setString("StartRecvBroadcast", "content", content);
						Sys.callLua("NativeEvent.onStartRecvBroadcast");
					}
				});
			}
		});
	}

	public static void StopRecvBroadcast() {
		Broadcast.stopRecv();
	}

	public static void StopBroadcast() {
		BroadCastHelper.stopBroadcast();
	}

	public static void DecodeJsonUnicode() {
		String str = Dict.getString("DecodeJsonUnicode", "str");
		String resultString = str;
		try {
			JSONObject object = new JSONObject(str);
			resultString = object.toString();
			Dict.setString("DecodeJsonUnicode", "result", resultString);
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				JSONArray jsonArray = new JSONArray(str);
				resultString = jsonArray.toString();
				Dict.setString("DecodeJsonUnicode", "result", resultString);
			} catch (JSONException e2) {
				e2.printStackTrace();
				Dict.setString("DecodeJsonUnicode", "result", resultString);
			}
		}

	}

	/**
	 * Collects only the names of subdirectories of the download directory, each followed by a
	 * space, in listFiles order. Directories a and b give "a b ", plain files are skipped, and a
	 * directory with no subdirectories gives "".
	 */
	public static void getDownloadedInterExpList() {
		File downloadDirFile = new File(ResumableDownloadManager.getInstance()
				.getDownloadDir());
		String dirnameString = "";
		File[] fileList = downloadDirFile.listFiles();
		for (File file : fileList) {
			if (file.isDirectory()) {
				dirnameString += file.getName() + " ";
			}
		}
		Dict.setString("getDownloadedInterExpList", "ret", dirnameString);
	}

	public static void launchNewDownloadTask() {
		final String url = Dict.getString("launchNewDownloadTask", "url");
		// On finish, a result of "fail" is passed on as is; any other result is taken as a file
		// name in the download directory, so directory /x and result a.apk give /x/a.apk.
		ResumableDownloadManager.DownloadEventListener downloadEventListener = new ResumableDownloadManager.DownloadEventListener() {

			@Override
			public void onFinish(final String result) {
				AppActivity.getInstance().runOnLuaThread(new Runnable() {

					@Override
					public void run() {
						if (result.equals("fail")) {
							Dict.setString("launchNewDownloadTask", "result",
									"fail");
							Sys.callLua("NativeEvent.onLaunchNewDownloadTask");
						} else {
							Dict.setString("launchNewDownloadTask", "result",
									ResumableDownloadManager.getInstance().getDownloadDir()
											+ "/" + result);
							Sys.callLua("NativeEvent.onLaunchNewDownloadTask");
						}

					}
				});
			}
		};

		ResumableDownloadManager.getInstance().launchNewDownloadTask(url,
				downloadEventListener);
		// Stored after launching, keyed by URL, so resumeDownloadTask can reuse it.
		sDownloadEventListenerMap.put(url, downloadEventListener);
	}

	public static void pauseDownloadTask() {
		String url = Dict.getString("pauseDownloadTask", "url");
		ResumableDownloadManager.getInstance().pauseDownloadTask(url);
	}

	public static void resumeDownloadTask() {
		String url = Dict.getString("resumeDownloadTask", "url");
		ResumableDownloadManager.DownloadEventListener downloadEventListener = sDownloadEventListenerMap
				.get(url);
		if (downloadEventListener == null) {
			// 重新启动的应用下载列表不存在该url的downloadEventListener,创建一个新的
			downloadEventListener = new ResumableDownloadManager.DownloadEventListener() {
				@Override
				public void onFinish(final String result) {

					AppActivity.getInstance().runOnLuaThread(new Runnable() {

						@Override
						public void run() {
							if (result.equals("fail")) {
								Dict.setString("launchNewDownloadTask",
										"result", "fail");
								Sys.callLua("NativeEvent.onLaunchNewDownloadTask");
							} else {
								Dict.setString("launchNewDownloadTask",
										"result", ResumableDownloadManager.getInstance().getDownloadDir()
												+ "/" + result);
								Sys.callLua("NativeEvent.onLaunchNewDownloadTask");
							}

						}
					});
				}
			};

		}
		// A listener built in the branch above is not added to sDownloadEventListenerMap. It
		// reports through the same launchNewDownloadTask table and Lua event as the original.
		ResumableDownloadManager.getInstance().resumeDownloadTask(url,
				downloadEventListener);

	}

	public static void queryDownloadStatus() {
		String url = Dict.getString("queryDownloadStatus", "url");
		int status = ResumableDownloadManager.getInstance().queryDownloadStatus(
				url);
		Dict.setInt("queryDownloadStatus", "status", status);
	}

	public static void queryDownloadProgress() {
		String url = Dict.getString("queryDownloadProgress", "url");
		int progress = ResumableDownloadManager.getInstance()
				.queryDownloadProgress(url);
		Dict.setInt("queryDownloadProgress", "progress", progress);
	}

	public static void deleteDownloadTask() {
		String url = Dict.getString("deleteDownloadTask", "url");
		// ret is 1 when the manager reports the task deleted, and 0 otherwise.
		boolean ret = ResumableDownloadManager.getInstance().deleteDownloadTask(
				url);
		Dict.setInt("deleteDownloadTask", "ret", ret ? 1 : 0);
	}

	public static void deleteDownloadImage() {
		String imageName = Dict.getString("deleteDownloadImage", "imageName");
		boolean ret = ResumableDownloadManager.getInstance().deleteDownloadImage(
				imageName);
		Dict.setInt("deleteDownloadImage", "ret", ret ? 1 : 0);
	}

	public static void deleteRootFile() {
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.deleteRootFile();
			}
		});
	}
	public static void isFileOrDirectoryExist() {
		// exists() is true for files and directories alike, so Lua gets 1 for either and 0
		// otherwise.
		String path = Dict.getString("isFileOrDirectoryExist", "path");
		File file = new File(path);
		boolean ret = file.exists();
		Log.i(TAG, "LuaCallManager isFileOrDirectoryExist path=" + path
				+ " ret=" + ret);
		Dict.setInt("isFileOrDirectoryExist", "ret", ret ? 1 : 0);
	}

	// -----------------------------------------增量更新
	// start------------------------------------------------

	public static void launchSourceDownloadTask() {
		// url and key are read once; the key goes both to the manager and, on finish, to unzipFile
		// together with the downloaded file.
		final String url = Dict.getString("launchSourceDownloadTask", "url");
		final String key = Dict.getString("launchSourceDownloadTask", "key");
		SourceDownloadManager.SourceDownloadEventListener downloadEventListener = new LuaSourceDownloadListener() {
			@Override
			public void onFinish(String url, final String result, String ext) {
				AppActivity.getInstance().runOnLuaThread(new Runnable() {

					@Override
					public void run() {
						// The finished file is unzipped into INTERNAL_UPDATE_PATH with the launch key. A
						// failed download reaches Lua through onError (onSourceDownloadError) instead.
						Utility.instance.unzipFile(result, Game.INTERNAL_UPDATE_PATH, key);
					}
				});
			}
		};
		SourceDownloadManager.getInstance().launchNewDownloadTask(url,
				downloadEventListener, key);
		// Kept by URL for resumeSourceDownloadTask.
		sSourceDownloadEventListenerMap.put(url, downloadEventListener);
	}

	public static void pauseSourceDownloadTask() {
		final String url = Dict.getString("pauseSourceDownloadTask", "url");
		SourceDownloadManager.getInstance().pauseDownloadTask(url);
	}

	public static void resumeSourceDownloadTask() {
		String url = Dict.getString("resumeSourceDownloadTask", "url");
		// The key is read from the launchSourceDownloadTask table, not from
		// resumeSourceDownloadTask, so it holds whatever the last launch request left there.
		final String key = Dict.getString("launchSourceDownloadTask", "key");
		SourceDownloadManager.SourceDownloadEventListener downloadEventListener = sSourceDownloadEventListenerMap
				.get(url);
		if (downloadEventListener == null) {
			downloadEventListener = new LuaSourceDownloadListener() {
				@Override
				public void onFinish(String url, final String result, String ext) {
					AppActivity.getInstance().runOnLuaThread(new Runnable() {

						@Override
						public void run() {
							Utility.instance.unzipFile(result, Game.INTERNAL_UPDATE_PATH, key);
						}
					});
				}
			};
		}
		// Resuming calls launchNewDownloadTask again, either with the stored listener or with a
		// new one that unzips the same way; the new listener is not stored.
		SourceDownloadManager.getInstance().launchNewDownloadTask(url,
				downloadEventListener, key);
	}

	public static void querySourceDownloadStatus() {
		// The URL is read from the queryDownloadStatus table, which is shared with
		// queryDownloadStatus, while the status is written to querySourceDownloadStatus.
		String url = Dict.getString("queryDownloadStatus", "url");
		int status = SourceDownloadManager.getInstance().queryDownloadStatus(url);
		Dict.setInt("querySourceDownloadStatus", "status", status);
	}

	public static void querySourceDownloadProgress() {
		// Reads its URL from the queryDownloadProgress table and writes to
		// querySourceDownloadProgress.
		String url = Dict.getString("queryDownloadProgress", "url");
		int progress = SourceDownloadManager.getInstance().queryDownloadProgress(
				url);
		Dict.setInt("querySourceDownloadProgress", "progress", progress);
	}

	public static void deleteSourceDownloadTask() {
		// Reads its URL from the deleteDownloadTask table and writes deleteSourceDownloadTask.ret
		// as 1 or 0.
		String url = Dict.getString("deleteDownloadTask", "url");
		boolean ret = SourceDownloadManager.getInstance().deleteDownloadTask(url);
		Dict.setInt("deleteSourceDownloadTask", "ret", ret ? 1 : 0);
	}

	public static void getInternalUpdatePathForLua() {
		SystemInfo.getInternalUpdatePathForLua(AppActivity.getInstance());
	}

	// -----------------------------------------增量更新 end
	// ------------------------------------------------

	public static void onPauseDownload() {
		// Calls Lua directly on the calling thread, with no move to the Lua thread, unlike most
		// callbacks here.
		Sys.callLua("NativeEvent.onPauseDownload");
	}

	public static void oninitDownload() {
		Sys.callLua("NativeEvent.initDownload");
	}

	public static void notifyMatchTip() {
		final String matchName = Dict.getString("match", "kMatchName");
		// When Lua leaves kMatchLevel or kMatchLeftTime unset, they fall back to 1 and 300. They
		// are passed to setAlarmMgr in the order left time, level, name.
		final int matchLevel = Dict.getInt("match", "kMatchLevel", DEFAULT_MATCH_LEVEL);
		final int matchLeftTime = Dict.getInt("match", "kMatchLeftTime", DEFAULT_MATCH_LEFT_TIME);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				MatchNotify.getInstance().setAlarmMgr(matchLeftTime, matchLevel, matchName);
			}
		});
	}

	public static void deleteMatchNotify() {
		final int matchLevel = Dict.getInt("match", "kMatchDeleteLevel", DEFAULT_DELETE_MATCH_LEVEL);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				MatchNotify.getInstance().deleteNotify(matchLevel);
			}
		});
	}

	public static void callPhone() {
		// A null number does nothing. Otherwise the call intent is started on the UI thread and
		// any exception it throws is swallowed, so Lua gets no result either way.
		final String phoneNum = Dict.getString("callPhone", "phoneNum");
		if (phoneNum != null) {
			Log.i(TAG, "LuaCallManager callPhone phoneNum=" + phoneNum);
			runOnUIThread(false, new Runnable() {

				@Override
				public void run() {
					try {
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + phoneNum));
						AppActivity.getInstance().startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	public static void onLoginSuccess() {
		// mid 0, which is also the default, sends nothing; any other value goes to
		// HANDLER_ONLOGINSUCCESS as an int in the bundle.
		int mid = Dict.getInt("onLoginSuccess", "mid", 0);
		if (mid != 0) {
			Bundle data = new Bundle();
			data.putInt("mid", mid);
			sendMessage(HandMachine.HANDLER_ONLOGINSUCCESS, data);
		}
	}

	public static void CheckDeviceNetwork() {
		// result is 1 or 0 from isNetworkAvailable; type and name are then read from Utility's
		// static fields after that call.
		Dict.setInt("CheckDeviceNetwork", "result", (Utility.instance
				.isNetworkAvailable()) ? 1 : 0);
		Dict.setInt("CheckDeviceNetwork", "type", Utility.mNetworkType);
		Dict.setString("CheckDeviceNetwork", "name", Utility.mNetworkTypeName);
	}

	public static void getSimCardType() {
		Dict.setInt("SimCardType", "type", SimUtil.getSimType());
	}

	public static void getPhoneNum() {
		Dict.setString("GetPhoneNum", "phoneNum", Utility.getPhoneNum());
	}

	public static void getNetworkType() {
		Dict.setString("networkType", "type", APNUtil.getNetworkType());
	}
	public static void getSubscriberId() {
		Dict.setString("SimSubscriberId", "id", SimUtil.getSimOperator());
	}

	public static void OutLog() {
		Log.v(Dict.getString("OutLog", "tag"), Dict.getString("OutLog", "msg"));

	}

	public static void GetIPAddress() {
		String ip = Utility.GetIPAddress();
		// A null address is reported as 0.0.0.0.
		Dict.setString("GetIPAddress", "ipaddress", ip == null ? "0.0.0.0" : ip);
	}

	public static void GetBGDPChannel() {
		String channelId = "";
		try {
			// GET_META_DATA is needed for metaData to be filled. Any failure,
			// including absent meta-data, leaves channelid as "".
			channelId = AppActivity.getInstance().getPackageManager()
					.getApplicationInfo(AppActivity.getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("BGDP_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Dict.setString("GetBGDPChannel", "channelid", channelId);
	}

	public static void addPatch() {
		final String fileName = Dict.getString("addPatch", "fileName");
		Utility.instance.addPatch(fileName);
	}
	public static void onComposeSharePicComplete(final String filePath) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setString("onComposeSharePicComplete", "filePath", filePath);
				Sys.callLua("NativeEvent.onComposeSharePicComplete");
			}
		});
	}

	public static void onShareResult(final int result) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("onShareResult", "result", result);
				Sys.callLua("NativeEvent.onShareResult");
			}
		});

	}

	public static void onSendFeedbackPicComplete(final int result,
			final String desc) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("onSendFeedbackPicComplete", "result", result);
				Dict.setString("onSendFeedbackPicComplete", "desc", desc);
				Sys.callLua("NativeEvent.onSendFeedbackPicComplete");
			}
		});

	}

	public static void onSaveInstanceState() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Sys.callLua("NativeEvent.onSaveInstanceState");
			}
		});

	}

	/**
	 * desc is stored under result and result under success, so the Lua key names differ from the
	 * Java parameter names.
	 */
	public static void onParseQRCodePicComplete(final int result,
			final String desc) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("onParseQRCodePicComplete", "success", result);
				Dict.setString("onParseQRCodePicComplete", "result", desc);
				Sys.callLua("NativeEvent.onParseQRCodePicComplete");
			}
		});

	}

	public static void parseQRCodePicture() {
	}

	public static void choosePicture() {
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.choosePicture();
			}
		});
	}

	/**
	 * @param result
	 *            选择图片结果
	 * @param filePath
	 */
	public static void onChoosePictureComplete(final int result,
			final String filePath) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("onChoosePictureComplete", "result", result);
				Dict.setString("onChoosePictureComplete", "path", filePath);
				Sys.callLua("NativeEvent.onChoosePictureComplete");
			}
		});
	}

	/**
	 * The values are passed to Utility in the order url, method, data, filePath, not in the order
	 * they are read.
	 */
	public static void sendFeedbackPicture() {
		final String url = Dict.getString("sendFeedbackPicture", "url");
		final String method = Dict.getString("sendFeedbackPicture", "method");
		final String filePath = Dict.getString("sendFeedbackPicture", "path");
		final String data = Dict.getString("sendFeedbackPicture", "data");
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.sendFeedbackPicture(url, method, data,
						filePath);

			}
		});

	}

	public static void composeSharePic() {
		// Only type 1 adds rank (default 1) and reward to the bundle; other types, including the
		// default 0, pass an empty bundle. headPicPath is taken relative to mImagePath.
		final int type = Dict.getInt("composeSharePic", "type", 0);
		final String headPicPath = AppGame.getInstance().mImagePath
				+ Dict.getString("composeSharePic", "headPicPath");
		final Bundle params = new Bundle();
		switch (type) {
		case 1:
			int rank = Dict.getInt("composeSharePic", "rank", 1);
			String reward = Dict.getString("composeSharePic", "reward");
			params.putInt("rank", rank);
			params.putString("reward", reward);
			break;
		default:
			break;
		}
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.composeSharePic(type, headPicPath, params);
			}
		});
	}

	/**
	 * Posts to the UI thread and discards the path that Utility.copyAssetsFile returns;
	 * getPathByType calls that method directly when it needs the path.
	 */
	public static void copyAssetsFile(final String local, final String dst) {
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.copyAssetsFile(local, dst);
			}
		});
	}

	public static void shareToWeibo() {
		final String text = Dict.getString("shareToWeibo", "text");
		// imgPath is always relative to mImagePath here, with no path type to choose.
		String localRes = Dict.getString("shareToWeibo", "imgPath");
		final String imgPath = AppGame.getInstance().mImagePath
				+ localRes;
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.shareToWeibo(text, imgPath);
			}
		});
	}

	public static void shareToWeixin() {
		final String appid = Dict.getString("shareToWeixin", "appid");
		final int shareType = Dict.getInt("shareToWeixin", "shareType", 0);
		final String title = Dict.getString("shareToWeixin", "title");
		final String desc = Dict.getString("shareToWeixin", "desc");
		final String webpageUrl = Dict.getString("shareToWeixin", "webUrl");
		String localRes = Dict.getString("shareToWeixin", "imgUrl");
		// imagePathType defaults to -1, which getPathByType treats like 0, giving a path relative
		// to mImagePath. shareFriend is on only when it is exactly 1.
		final int isLocalResPath = Dict.getInt("shareToWeixin",
				"imagePathType", -1);
		final String imgPath = getPathByType(isLocalResPath, localRes);
		final boolean isShareFriendBoolean = Dict.getInt("shareToWeixin",
				"shareFriend", 0) == 1;
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.shareToWeixin(appid, shareType, title,
						desc, imgPath, webpageUrl, isShareFriendBoolean);
			}
		});
	}

	/**
	 * @param isLocal 0为sd卡路径，1为assets，2为绝对路径
	 * @param localRes
	 * @return
	 */
	public static String getPathByType(int isLocal, String localRes) {
		// Type 1 copies the asset images/<localRes> into mImagePath + "sns_share" and returns the
		// copy's path; an empty result falls through to the default below. Type 2 returns localRes
		// unchanged. Any other type, such as 0 or the -1 default, gives mImagePath + localRes, so
		// /p/ and a.png give /p/a.png.
		if (isLocal == 1) {
			String destPath = AppGame.getInstance().mImagePath + "sns_share";
			String result_path = Utility.instance.copyAssetsFile("images/" + localRes,
					destPath);
			if (result_path.length() != 0) {
				return result_path;
			}
			Log.d(TAG, "LuaCallManager  shareToQQ sharepath is empty");
		} else if (isLocal == 2) {
			return localRes;
		}
		return AppGame.getInstance().mImagePath + localRes;
	}

	public static void shareToQzone() {
		final String title = Dict.getString("shareToQzone", "title");
		String localRes = Dict.getString("shareToQzone", "imgLocalUrl");
		final int isLocalResPath = Dict.getInt("shareToQzone", "isLocalResPath", -1);
		final String imgPath = getPathByType(isLocalResPath, localRes);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.shareToQzone(title, imgPath);
			}
		});
	}

	public static void shareToQQ() {
		// shareType defaults to 1 here, unlike shareToWeixin's default of 0.
		final int shareType = Dict.getInt("shareToQQ", "shareType", 1);
		final String title = Dict.getString("shareToQQ", "title");
		final String summary = Dict.getString("shareToQQ", "summary");
		final String targetUrl = Dict.getString("shareToQQ", "targetUrl");
		String localRes = Dict.getString("shareToQQ", "imgLocalUrl");
		final int isLocalResPath = Dict
				.getInt("shareToQQ", "isLocalResPath", -1);
		final String imgPath = getPathByType(isLocalResPath, localRes);
		Log.d(TAG, "LuaCallManager  shareToQQ title = " + title);
		Log.d(TAG, "LuaCallManager  shareToQQ summary = " + summary);
		Log.d(TAG, "LuaCallManager  shareToQQ targetUrl = " + targetUrl);
		Log.d(TAG, "LuaCallManager  shareToQQ imageLocalUrl = " + imgPath);
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.shareToQQ(shareType, title, summary,
						targetUrl, imgPath);
			}
		});
	}

	public static void onIsCheckZFBInstalled(final boolean installed) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("onIsCheckZFBInstalled", "installed", installed ? 1
						: 0);
				Sys.callLua("NativeEvent.onIsCheckZFBInstalled");
			}
		});
	}

	/**
	 * Writes to the Dict table onIsInstalledPhoneQQ, spelled differently from this method's name,
	 * and calls the Lua function of that name.
	 */
	public static void onIsInastalledPhoneQQ(final boolean installed) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("onIsInstalledPhoneQQ", "installed", installed ? 1
						: 0);
				Log.d(TAG, "LuaCallManager  onIsInastalledPhoneQQ="
						+ (installed ? 1 : 0));
				Sys.callLua("NativeEvent.onIsInstalledPhoneQQ");
			}
		});
	}
	public static void onIsPackageInstalled(final boolean installed) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setInt("onIsPackageInstalled", "installed", installed ? 1
						: 0);
				Sys.callLua("NativeEvent.onIsPackageInstalled");
			}
		});
	}

	public static void unzipFile() {
		final String srcPath = Dict.getString("unzipFile", "srcPath");
		final String destPath = Dict.getString("unzipFile", "destPath");
		final String key = Dict.getString("unzipFile", "key");
		
		// Dispatched to the UI thread without waiting; nothing is written to Dict here.
		LuaCallManager.runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				Utility.instance.unzipFile(srcPath, destPath, key);
			}
		});
	}

	/**
	 * Returns srcPath and key together with the result, so Lua can tell which unzip request the
	 * report belongs to.
	 */
	public static void onUnzipFileComplete(final String srcPath,
			final int result, final String key) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setString("onUnzipFileComplete", "srcPath", srcPath);
				Dict.setInt("onUnzipFileComplete", "result", result);
				Dict.setString("onUnzipFileComplete", "key", key);
				Sys.callLua("NativeEvent.onUnzipFileComplete");
			}
		});
	}
	
	public static void updateReplaceVersion() {
		String uri = Dict.getString("replaceVersion", "replaceUri");
		Log.d(TAG, "LuaCallManager updateReplaceVersion uri is:" + uri);
		Utility.updateReplaceVersion(AppActivity.getInstance(), uri);
	}

	public static void isSdcardCanWrite() {
		// "mounted" is the text of Environment.MEDIA_MOUNTED. Any other state, including a
		// read-only mount, sets noSdcard to 1.
		if (!Environment.getExternalStorageState().equals("mounted")) {
			Dict.setInt("sdcard", "noSdcard", 1);
		} else {
			Dict.setInt("sdcard", "noSdcard", 0);
		}
	}

	public static void onDumpFileUpload(final int status) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				Dict.setInt("onDumpFileUpload", "result", status);
				Sys.callLua("NativeEvent.onDumpFileUpload");
			}
		});
	}

	public static void UpDumpFile() {
		final String url = Dict.getString("UpDumpFile", "url");
		final String data = Dict.getString("UpDumpFile", "data");
		final String filepath = Dict.getString("UpDumpFile", "filepath");
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				Utility.instance.upDumpFile(url, data, filepath);
			}
		});

	}

	/*
	 * CopyFileFolder：复制整个文件夹内容 copyFileFolder
	 */
	public static void CopyFileFolder() {
		// copyResult is 1 only when Utility.copyFolder returns true.
		String srcFolder = Dict.getString("copyFolder", "srcPath");
		String tarFolder = Dict.getString("copyFolder", "destPath");
		if (Utility.instance.copyFolder(srcFolder, tarFolder)) {
			Dict.setInt("copyFolder", "copyResult", 1);
		} else {
			Dict.setInt("copyFolder", "copyResult", 0);
		}
	}

	/*
	 * CopyFile：复制文件
	 */
	public static void CopyFile() {
		String srcFile = Dict.getString("copyFile", "srcPath");
		String tarFile = Dict.getString("copyFile", "destPath");
		if (Utility.instance.copyFile(srcFile, tarFile)) {
			Dict.setInt("copyFile", "copyResult", 1);
		} else {
			Dict.setInt("copyFile", "copyResult", 0);
		}
	}

	/**
	 * Copies the whole file with one FileChannel.transferTo call from offset 0 for the source
	 * size. Streams and channels are closed in finally, and a failure while closing is only
	 * printed; an IOException from opening or transferring reaches the caller.
	 */
	public static void copy_img(File srcFile, File destFile) throws IOException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(destFile);
			inChannel = fis.getChannel();
			outChannel = fos.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (Error e) {
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (inChannel != null) {
					inChannel.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (outChannel != null) {
					outChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* deleteFolder： 删除文件夹*/
	public static void deleteFolder() {
		// deleteResult mirrors deleteFile's return value, which is true even for a path that does
		// not exist.
		String srcFolder = Dict.getString("deleteFolder", "folderPath");
		Log.i(TAG, "LuaCallManager deleteFolder path:" + srcFolder);
		if (deleteFile(new File(srcFolder))) {
			Dict.setInt("deleteFolder", "deleteResult", 1);
		} else {
			Dict.setInt("deleteFolder", "deleteResult", 0);
		}
	}
	/**
	 * Deletes a file, or a directory after recursively deleting its children. For an empty or
	 * unlistable directory the return is the result of delete(); in every other case it is true
	 * unless an exception is thrown, whatever the individual deletes returned. A missing path is
	 * neither file nor directory, so it gives true.
	 */
	public static boolean deleteFile(File file) {
		boolean isDetete = true;
		try {
			if (file.isFile()) {
				file.delete();
			}
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				// listFiles gives null when the directory cannot be listed; both null and an empty
				// array lead straight to deleting the directory itself.
				if (files == null || files.length == 0) {
					return file.delete();
				}
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
				file.delete();
			}
		} catch (Exception e) {
			isDetete = false;
		}

		return isDetete;
	}

	public static void setFrameRate() {
		Dict.getInt("frame_rate_new", "fr", 0);
	}
	
	public static void showToast(){
		final String resultText = Dict.getString("ShowToast", "text");
		// Uses the activity's own runOnUiThread, not runOnUIThread, so mLuaThread and mThreadWait
		// are left untouched.
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UtilTool.showToast(resultText);
			}
		});
	}

	public static void getTextBounds() {
		// Only the width of the measured bounds is returned; fontSize and widthLimit default to 0.
		Dict.setInt("getTextBounds", "result", Game.getTextBounds(
				Dict.getString("getTextBounds", "text"),
				Dict.getString("getTextBounds", "fontName"),
				Dict.getInt("getTextBounds", "fontSize", 0),
				Dict.getInt("getTextBounds", "widthLimit", 0)).width());
	}

	/**
	 * Runs on the caller's thread and calls Lua directly; a null data is stored as an empty
	 * result.
	 */
	public static void onKeyDown(final String eventId, final String data) {
		Dict.setString("KeyDown", "key", eventId);
		Dict.setString("KeyDown", "result", data == null ? "" : data);
		Sys.callLua("NativeEvent.onKeyDown");
	}

	public static void onZxingDecodeSuccess(final String result) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				Dict.setString("onZxingDecodeSuccess", "result", result);
				Sys.callLua("NativeEvent.onZxingDecodeSuccess");
			}
		});
	}

	public static void getClipboardText(){
		runOnUIThread(false, new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				ClipboardManager clip = (ClipboardManager) AppActivity
						.getInstance().getSystemService(
								Context.CLIPBOARD_SERVICE);
				// An empty clipboard gives an empty string. The block runs later on
				// the UI thread, so the Dict entry is not yet set when this method returns.
				CharSequence text = clip.getText();
				String clipText = text == null ? "" : text.toString();
				Dict.setString("getClipboardText", "text", clipText);
			}
		});
	}
	
	/**
	 * Posts the code with the given bundle as it is, which may be null.
	 */
	public static void sendMessage(int what, Bundle data) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(data);
		AppGame.getAppGameHandler().sendMessage(msg);
	}

	/**
	 * The parameter is fetched from HandMachine.getParm by key at call time and stored under data
	 * as a string, so a value stored for that key after this call is not included.
	 */
	public static void sendMessage(String key, int what) {
		String parm = HandMachine.getHandMachine().getParm(key);
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("data", parm);
		msg.what = what;
		msg.setData(data);
		AppGame.getAppGameHandler().sendMessage(msg);
	}

	/**
	 * Wraps the bundle under data and the event name under event, always with the code
	 * HANDMACHINE_STRING, so the receiver tells these messages apart by name.
	 */
	public static void sendMessage(String event, Bundle bundle) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putBundle("data", bundle);
		data.putString("event", event);
		msg.what = HandMachine.HANDMACHINE_STRING;
		msg.setData(data);
		AppGame.getAppGameHandler().sendMessage(msg);
	}
	
	public static void dispatchEvent(){
		// A null event name sends nothing; param is passed on even when it is null.
		String eventString = Dict.getString("DispatchEvent", "event");
		String dataString = Dict.getString("DispatchEvent", "param");
		if(eventString!=null){
			EventCenter.getInstance().dispatchEvent(eventString, dataString);
		}
	}

	/**
	 * 编辑短信发送界面
	 * <br>
	 * -] phone 接收号码
	 * <br>
	 * -] isDel 是否删除标记  1 是， 0否
	 * <br>
	 * -] msg 输入短信的内容
	 * <br>
	 */
	public static void sendSms() {
		// The table is read under the name FrinedInvite as spelled. isDel 1 registers the SMS
		// observer before sending; the send callback does nothing, so Lua gets no report.
		String phone = Dict.getString("FrinedInvite", "phone");
		String msg = Dict.getString("FrinedInvite", "msg");
		int isDel = Dict.getInt("FrinedInvite", "isDel", 0);
		if(isDel == 1){
			AppGame.getInstance().registerSmsObserver();
		}
		SmsUtil.sendSms(AppActivity.getInstance(), phone, msg, new SmsUtil.SmsSendCallback() {
			@Override
			public void onResult(Boolean result) {
			}
			
		});
	}

	
	/**<br>
	 * -] ContractList,person[{num1,num2},n]
	 * <br>
	 */
	public static void getContactList(){
		// From API level M onward, the contact permission is requested through Game and this
		// method writes nothing; below that level the list is written to Dict at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				((Game) Game.getInstance()).requestPermissionContact();
		} else {
			Dict.setString("ContractList", "ContractList",
					Utility.instance.getContactList());
		}
	}
	
	public static void openThirdApp(){
		String packageName = Dict.getString("openThirdApp", "packageName");
		// getLaunchIntentForPackage gives null when no launch intent exists for the package; then
		// nothing is started and nothing is reported.
		Intent intent = AppActivity.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			AppActivity.getInstance().startActivity(intent);
		}
	}
	
	public static void smsCodeReceiveCallBack(final String smsCode){
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setString("SmsCode", "SmsCode", smsCode);
				Sys.callLua("NativeEvent.smsCodeCallBack");
			}
		});
	}

	public static void getAppId() {
		Dict.setString("parsechannel", "appid",
				AppGame.getInstance().getAppID());
	}

	public static void getAppKey() {
		Dict.setString("parsechannel", "appkey",
				AppGame.getInstance().getAppKEY());
	}

	public static void getChannelId() {
		Dict.setString("newChannelTxt", "text", AppGame.getChannel());
	}

	/* 算法校验 */
	public static void sha1() {

		// Replaces the input with UtilTool.encodeString("SHA1", input) and stores the result as
		// output.
		String str = Dict.getString("sha1", "input");
		str = UtilTool.encodeString("SHA1", str);
		Dict.setString("sha1", "output", str);
	}

	public static void createQrcode() {
		// The file name is the MD5 of the URL plus .png in mImagePath, so the same URL reuses a
		// file written by an earlier call without encoding again.
		final String url = Dict.getString("qrcode", "qrcodeurl");
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String MD5URL = MD5Util.getStringMD5String(url);
				final String FILENAME = MD5URL + ".png";
				Log.d("createQRCode", "path" + FILENAME);
				File file = new File(AppGame.getInstance().mImagePath, FILENAME);
				if (file.exists()) {
					Log.d("createQRCode", "path" + FILENAME + " exist");
					getQRPath(FILENAME);
				}else {
					try {
						Bitmap mBmp = null;
						int mBmpWidth = 0, mBmpHeight = 0, cutWidth = 0, cutHeight=0;
						int mBmpPix = 0;//0表示全部为白色，1表示有黑色
						HashMap<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
						hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
						// Asks for a code of 248 by 232 pixels; the actual size is then read back
						// from the matrix.
						BitMatrix matrix = new MultiFormatWriter().encode(url,
								BarcodeFormat.QR_CODE, 248,
								232, hints);
						mBmpWidth  = matrix.getWidth();
				        mBmpHeight = matrix.getHeight();
						int[] pixels = new int[mBmpWidth * mBmpHeight];
						// The scan goes row by row, so cutWidth and cutHeight end up as the x and
						// y of the first dark module in the first row that has one.
						for (int y = 0; y < mBmpHeight; y++) {
							for (int x = 0; x < mBmpWidth; x++) {
								if (matrix.get(x, y)) {
									if (mBmpPix == 0) {
										mBmpPix = 1;
										cutWidth = x;
										cutHeight = y;
										Log.d("createQRCode", "x y = " + cutWidth + " " + cutHeight);
									}
									pixels[y * mBmpWidth + x] = 0xff000000;
								} else {
									pixels[y * mBmpWidth + x] = 0xffffffff;
								}
							}
						}
						mBmp = Bitmap.createBitmap(mBmpWidth, mBmpHeight,
								Bitmap.Config.ARGB_8888);
						mBmp.setPixels(pixels, 0, mBmpWidth, 0, 0, mBmpWidth,
								mBmpHeight);
						// Crops an equal margin that starts one pixel before the first dark
						// module: a first dark pixel at (20, 20) in a 248 by 232 matrix gives
						// offsets 19 and a 210 by 194 crop. A cutWidth of 0 or 1, or a negative y
						// offset, keeps the full image.
						if(cutWidth > 1){
							int tmpx = cutWidth - 1;
							int tmpy = cutHeight - 1;
							if(tmpx >= 0 && tmpy >= 0){
								mBmp = Bitmap.createBitmap(mBmp, tmpx, tmpy, mBmpWidth - tmpx * 2,
										mBmpHeight - tmpy * 2);
							}
						}
						file = new File(AppGame.getInstance().mImagePath, FILENAME);
						FileOutputStream fos = new FileOutputStream(file);
						// PNG is lossless, so the quality value 90 does not change the output.
						mBmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						// No image was written: Lua gets an empty name, and no part-written file
						// is kept for the next call to reuse.
						file.delete();
						getQRPath("");
						return;
					}
					// Lua receives only the file name, relative to mImagePath.
					getQRPath(FILENAME);
				}
			}
		});
	}

	/**
	 * Delivers the file name, or "" on failure, to Lua on the Lua thread; the encoding itself runs
	 * on the UI thread.
	 */
	private static void getQRPath(final String path) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				Dict.setString("QRPath", "qrpath", path);
				Sys.callLua("NativeEvent.getQRPath");
			}
		});
	}
	
	/**
	 * Stores the count, then picks the Lua refresh by NewFeedBackMessage.TipType: 0 and 1 each
	 * call one function, and any other value, including the -1 default, only stores the count.
	 */
	public void getUnreadMsg(final int num){
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

	            @Override
	            public void run() {
	            	Log.d("initNewFeedBack__js__onGetUnreadMsgNum_ num:", num + " ");
		            // 在委托方法拿到未读消息数量，并传送给js
		            Dict.setInt("NewFeedBackMessage", "messageNum", num);
		            int tip = Dict.getInt("NewFeedBackMessage", "TipType", -1);
		            Log.d("--js-- NewFeedBackMessage", "TipType" + tip);
		            if (tip == 0){ // 等于0，表示更新个人中心
						Sys.callLua("NativeEvent.getNewFeedBackTip");
		            }else if (tip == 1) { // 等于1，表示更新主界面和个人中心
						Sys.callLua("NativeEvent.refreshTwoTip");
					}

	            }
	    });
	}

	public static void playerBankInfo() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Sys.callLua("NativeEvent.playerBankInfo");
			}
		});
	}

	public static void reportLanveriaPushClientId() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Sys.callLua("NativeEvent.reportLanveriaPushClientId");
			}
		});
	}

	public static void bindAlipayIDWithLanveriaID(final String data) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				Dict.setString("bindAlipayIDWithLanveriaID", "data", data);
				Sys.callLua("NativeEvent.bindAlipayIDWithLanveriaID");
			}
		});
	}
	
	/**
	 * 请求一码付支付
	 */
	public static void requestGodSDKPay(){
		// The parameters are read on the calling thread, and the request is made on the UI thread
		// without waiting.
		final String pay_params = Dict.getString("lanveria_godsdk", "pay_params");
		final String pmode = Dict.getString("lanveria_godsdk", "pay_pmode");
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				GodSDKHelper.getInstance().requestGodSDKPay(pay_params, pmode);
			}
		});
	}
	
	/**
	 * 请求一码付退出游戏
	 */
	public static void requestGodSDKQuit(){
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				GodSDKHelper.getInstance().requestGodSDKQuit();
			}
		});
	}
	
	
	/**
	 * 点击AD广告时调用
	 */
	public static void requestGodSdkADS() {
		runOnUIThread(false, new Runnable() {

			@Override
			public void run() {
				GodSDKHelper.getInstance().requestGodSDKADS();
			}
		});
	}
	
	/**
	 * 隐藏广告
	 */
	public static void requestGodSdkHideADS() {
		// Unlike the other ad requests, this runs on the calling thread.
		GodSDKHelper.getInstance().requestGodSDKHideADS();
	}
	
	/**
	 * 广告关闭后底层通知sdk
	 */
	public static void requestGodSdkSuspendADS() {
		runOnUIThread(false, new Runnable() {
			@Override
			public void run() {
				GodSDKHelper.getInstance().requestGodSDKSuspendADS();
			}
		});
	}
	
	
	public static void startGodSdkLogin() {
		Log.i("appvendor", "-----------------LuaEvent:startGodSdkLogin-------------------");
		LoginStrategyHandler.getInstance().startGodSdkLogin();
	}
	
	public static void startThirdPartySwitchAccount() {
		LoginStrategyHandler.getInstance().startGodSdkSwitchAccount();
	}
	
	
	/**
	 * 游戏调用主界面登录调用接口
	 */
	public static void startLogin() {
		Log.i("appvendor", "-----------------LuaEvent:startLogin-------------------");
		// is_change_account 1 switches account with the given method; any other value, including
		// the default 0, logs in.
		String loginMethod = Dict.getString("LoginCenter",
				"login_method");
		int isSwitchAccount = Dict.getInt("LoginCenter",
				"is_change_account", 0);

		Log.i("appvendor", "-----------------LuaEvent:startLogin----"+"method="+loginMethod+"       "+"change="+isSwitchAccount);
		if (isSwitchAccount == 1) {
			LoginCenter.getInstance().changeAccount(loginMethod, null);
		} else {
			LoginCenter.getInstance().login(loginMethod, null);
		}
	}
	
	/**
	 * 游戏调用主界面登出调用接口
	 */
	public static void startLogout() {
		String loginMethod = Dict.getString("LoginCenter",
				"login_method");
		LoginCenter.getInstance().logout(loginMethod);
	}
	
	/**
	 * 游戏调用换号调用接口
	 */
	public static void startChangeAccount() {
		String loginMethod = Dict.getString("LoginCenter",
				"login_method");
		LoginCenter.getInstance().changeAccount(loginMethod, null);
	}

	/**
	 * 游戏调用显示悬浮窗调用接口
	 */
	public static void showFlowWindow() {
		LoginCenter.getInstance().showFlowWindow();
	}

	/**
	 * 游戏调用隐藏悬浮窗调用接口
	 */
	public static void hideFlowWindow() {
		LoginCenter.getInstance().hideFlowWindow();
	}
	
	public void getLoction (){
		// A missing key gives null, which is passed to Dict unchanged.
		HashMap<String, String> map = Utility.instance.getLoction();
		String longitude = map.get("longitude");
		String latitude = map.get("latitude");
		Dict.setString("LongitudeAndLatitude", "longitude", longitude);
		Dict.setString("LongitudeAndLatitude", "latitude", latitude);
	}
	/**
	 * 调转到微信支付
	 */
	public static void startToWeChatPay() {
		// Opens payUrl as a browsable VIEW intent, started through AppGame rather than
		// AppActivity.
		String payUrl = Dict.getString("toWeChatPay", "payUrl");
		Intent intent = new Intent();  
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(payUrl);
        intent.setData(uri);
		AppGame.getInstance().startActivity(intent);
	}
	
	private void gotoMobileBrowser(){
		// Private instance method, called only from invokeMethod; the URL is opened with a plain
		// VIEW intent.
		String mUrl = Dict.getString("gotoMobileBrowser", "MobileBrowser");
		Uri uri = Uri.parse(mUrl);
		Log.d(TAG, "--js--LuaCallManager -url: " + mUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		AppActivity.getInstance().startActivity(intent);
	}
	
	/**
	 * 创建供js处理的客服
	 */
	public static void initNewFeedBack() {
		Log.d("initNewFeedBack__js__000", "进入设置客服环境");
		// The station id falls back first to NewFeedBackStationId.stationId and then to a random
		// number as text, such as "0.42". Only an empty string triggers a fallback; a null does
		// not.
		String stationId = Dict.getString("StartNewFeedBack", "stationId");
		if ("".equals(stationId)) {
			// 获取不到登录时的uid则通过初始化客服时获取随机数再取stationId
			stationId = Dict.getString("NewFeedBackStationId", "stationId");
			if ("".equals(stationId)) {
				stationId = Math.random() + "";
			}
		}
		Log.d("initNewFeedBack__js__stationId:", stationId);
		JSONObject setjson = new JSONObject();
		try {
			setjson.put("stationId", stationId);
			GodSDKCService.getInstance().setEnvParams(AppActivity.getInstance(), setjson.toString(), "byCService");
			Log.d("initNewFeedBack__js__", "客服设置环境完成" + "--" + setjson);
		}catch (Exception e) {
			Log.d("initNewFeedBack__js__", "客服设置环境异常");
		}
		// Runs even when setting the environment above failed.
		GodSDKCService.getInstance().getOfflineMsgNum(AppActivity.getInstance(), null, "byCService") ;      // 获取离线消息数量
	}
	
	public static void initNewFeedBackTip() {
		GodSDKCService.getInstance().getOfflineMsgNum(AppActivity.getInstance(), null, "byCService") ;      // 获取离线消息数量
		Log.d("initNewFeedBackTip__js__end", "999999999");
	}


	/**
	 * 客服
	 */
	public static void StartNewFeedBack() {

		String nickname = Dict.getString("StartNewFeedBack", "nickName");

		String accountType = Dict.getString("StartNewFeedBack", "accountType");

		String client = Dict.getString("StartNewFeedBack", "client");

		String role = Dict.getString("StartNewFeedBack", "role");

		String vipLevel = Dict.getString("StartNewFeedBack", "vipLevel");
		String stationId = Dict.getString("StartNewFeedBack", "stationId");
		Dict.getString("StartNewFeedBack", "debug");
		String avatarUri = Dict.getString("StartNewFeedBack", "avatarUri");
		String appId = Dict.getString("StartNewFeedBack", "appid");

		try {
			JSONObject js_json = new JSONObject();
			js_json.put("stationId", stationId);
			js_json.put("nickname", nickname);
			js_json.put("accountType", accountType);
			js_json.put("client", client);
			js_json.put("role", role);
			js_json.put("vipLevel", vipLevel);
			js_json.put("avatarUri", avatarUri);
			js_json.put("appId", appId);
			Log.d("LuaCallManager__StartNewFeedBack__js_json:", js_json.toString());

			// The unread count is reset to -1 and Lua is told to hide the tip before the chat
			// opens; both steps happen on the calling thread.
			Dict.setInt("NewFeedBackMessage", "messageNum", -1);

			Sys.callLua("NativeEvent.deleteNewFeedBackTip"); // 先隐藏未读消息提示

			String channel = GodSDKCService.getInstance().getDefaultChatChannel();
			Log.d("initNewFeedBack__js__defaultChatChannel:", channel);

			// Chat is entered only when the default channel is byCService; any other channel is
			// only logged.
			if ("byCService".equals(channel)) {
				GodSDKCService.getInstance().enterChat(AppActivity.getInstance(), js_json.toString(),
						"byCService");
			} else {
				Log.d("StartNewFeedBack————js--", "后台配置错误，在线客服不是示例客服！！");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片复制到相册
	 */
	public static void copyImageToSystemAlbum(){
    	// Inserts the image at image_path into the media store under image_name on the UI thread;
    	// failures are only printed.
    	final String image_path = Dict.getString("DDZASina", "CopyImagePath");
    	final String image_name = Dict.getString("DDZASina", "CopyImageName");
    	AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					MediaStore.Images.Media.insertImage(AppActivity.getInstance().getContentResolver(), image_path,
							image_name, "");
					} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
    }
	/**
	 * 拷贝文字到剪贴板
	 */
	public static void copyTextToClipBoard() {
		final String copyStr = Dict.getString("copyTextToClipBoard",
				"clipText");
		// Uses the deprecated android.text ClipboardManager, which handles plain text only;
		// failures are printed, not reported to Lua.
		runOnUIThread(false, new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					Log.d(TAG, "LuaCallManager copyTextToClipBoard clipText:"
							+ copyStr);
					ClipboardManager cmb = (ClipboardManager) AppActivity
							.getInstance().getSystemService(
									Context.CLIPBOARD_SERVICE);
					cmb.setText(copyStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void GetRuleId() {
		// Reads ruleid and then resets it to 0 with commit, so each stored value is reported once:
		// a stored 7 is returned now and 0 on the next call.
		SharedPreferences pushinfo = AppActivity.getInstance()
				.getSharedPreferences("GetuiPush", Context.MODE_PRIVATE);
		int ruleid = pushinfo.getInt("ruleid", 0);
		
		SharedPreferences.Editor editor = pushinfo.edit();
		editor.putInt("ruleid", 0);
		editor.commit();
		
		Dict.setInt("GetuiPush", "ruleid", ruleid);
	}
	
	public static void deleteModuleVerDataOnRom(){
		SharedPreferences sp = AppActivity.getInstance().getSharedPreferences("MODULE_VERSION", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	/**
	 * Clears the whole MODULE_VERSION store before writing, so only the last saved key survives.
	 * Saving A and then B leaves only B, and getModuleVerDataOnRom for A then returns "".
	 */
	public static void saveModuleVerDataOnRom(){
		String key = Dict.getString("MODULE_VERSION", "key");
		String value = Dict.getString("MODULE_VERSION", "value"); 
		deleteModuleVerDataOnRom();
		SharedPreferences sp = AppActivity.getInstance().getSharedPreferences("MODULE_VERSION", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}
	/**
	 * An unknown key gives an empty string.
	 */
	public static void getModuleVerDataOnRom(){
		String key = Dict.getString("MODULE_VERSION", "key");
		SharedPreferences sp = AppActivity.getInstance().getSharedPreferences("MODULE_VERSION", Context.MODE_PRIVATE);
		String value = sp.getString(key, "");
		Dict.setString("MODULE_VERSION", "value", value);
	}
	public static void PatchUpdateDir() {
		PatchUpdateDir.createDir();
	}
	public static void MergeNewApk() {
		new ApkMerge().Execute();
	}
	public static void PatchApkInstall() {
		final String apkPath = Dict.getString("patchUpdate", "newApkPath");
		new ApkInstall().startInstall(apkPath);
	}
	public static void VerifyMD5() {
		MD5Util.startVerify();
	}

    @SuppressWarnings("static-access")
	public void execute() {
		// A null or empty name dispatches nothing; the string returned by invokeMethod is dropped.
		String luaCallManagerKey = Dict.getString(kluaCallEvent,
				kluaCallEvent);
		if (null != luaCallManagerKey && !luaCallManagerKey.equals("")) {
			invokeMethod(luaCallManagerKey);

		}
	}

	/**
	 * Dispatches by exact, case-sensitive name through a single if-else chain. An unknown name
	 * runs nothing, and every path returns "".
	 */
	public String invokeMethod(String eventId) {
		if (eventId.equals("init")) {
			init();
		} else if (eventId.equals("getTextBounds")) {
			getTextBounds();
		} else if (eventId.equals("InitAppInfo")) {
			InitAppInfo();
		} else if (eventId.equals("CloseStartScreen")) {
			CloseStartScreen();
		} else if (eventId.equals("CloseLoadDialog")) {
			CloseLoadDialog();
		} else if (eventId.equals("SetOSTimeout")) {
			SetOSTimeout();
		} else if (eventId.equals("ClearOSTimeout")) {
			ClearOSTimeout();
		} else if (eventId.equals("GuestZhLogin")) {
			GuestZhLogin();
		} else if (eventId.equals("PhoneNumLogin")) {
			PhoneNumLogin();
		} else if (eventId.equals("QQConnectLogin")) {
			QQConnectLogin();
		} else if (eventId.equals("QQLogout")) {
			QQLogout();
		} else if (eventId.equals("AlixPay")) {
			AlixPay();
		} else if (eventId.equals("AlixPaySmart")) {
			AlixPaySmart();
		} else if (eventId.equals("AlixPaySimple")) {
			AlixPaySimple();
		} else if (eventId.equals("AlixPaySimpleStandard")) {
			AlixPaySimpleStandard();
		} else if (eventId.equals("StartYiBaoPay")) {
			
		} else if (eventId.equals("StartUnionPay")) {
			StartUnionPay();
		} else if (eventId.equals("StartWxPay")) {
			StartWxPay();
		} else if (eventId.equals("StartMMPay")) {
			StartMMPay();
		} else if (eventId.equals("StartMMSMSPay")) {
			StartMMSMSPay();
		} else if (eventId.equals("StartFMMPay")) {
			StartFMMPay();
		} else if (eventId.equals("StartWoPay")) {
			StartWoPay();
		} else if (eventId.equals("StartTeleLuomaPay")) {
			StartTeleLuomaPay();
		} else if (eventId.equals("startEgamePay")) {
			startEgamePay();
		} else if (eventId.equals("StartTiantongLuomaPay")) {
			StartTiantongLuomaPay();
		} else if (eventId.equals("StartTiantongLuomaPay2")) {
			StartTiantongLuomaPay2();
		} else if (eventId.equals("getOneNinePayChannel")) {
			
		} else if (eventId.equals("Exit")) {
			Exit();
		} else if (eventId.equals("Version_sync")) {
			Version_sync();
		} else if (eventId.equals("updateVersion")) {
			updateVersion();
		} else if (eventId.equals("setBgMusic")) {
			setBgMusic();
		} else if (eventId.equals("setBgSound")) {
			setBgSound();
		} else if (eventId.equals("UpLoadImage")) {
			// UpLoadImage and UploadImage are separate names that map to different handlers.
			UpLoadImage();
		} else if (eventId.equals("DownloadImage")) {
			DownloadImage();
		} else if (eventId.equals("DownloadImageExt")) {
			DownloadImageExt();
		} else if (eventId.equals("becomeActive")) {
			// An activation triggered from Lua always reports type 0.
			becomeActive(0);
		} else if (eventId.equals("resignActive")) {
			resignActive();
		} else if (eventId.equals("ShowLoading")) {
			ShowLoading();
		} else if (eventId.equals("HideLoading")) {
			HideLoading();
		} else if (eventId.equals("NewWebView")) {
			NewWebView();
		} else if (eventId.equals("NewFullScreenWebView")) {
			NewFullScreenWebView();
		} else if (eventId.equals("newBackButton")) {
			newBackButton();
		} else if (eventId.equals("hideBackButton")) {
			hideBackButton();
		} else if (eventId.equals("webFrameProperty")) {
			webFrameProperty();
		} else if (eventId.equals("hideWebviewFrame")) {
			hideWebviewFrame();
		} else if (eventId.equals("changeWebViewPosAndSize")) {
			changeWebViewPosAndSize();
		} else if (eventId.equals("openZxingView")) {
			openZxingView();
		} else if (eventId.equals("closeZxingView")) {
			closeZxingView();
		} else if (eventId.equals("DelView")) {
			DelView();
		} else if (eventId.equals("SetWebViewUrl")) {
			SetWebViewUrl();
		} else if (eventId.equals("onBackButtonClick")) {
			onBackButtonClick();
		} else if (eventId.equals("onCloseButtonClick")) {
			onCloseButtonClick();
		} else if (eventId.equals("GoBackWebView")) {
			GoBackWebView();
		} else if (eventId.equals("ShowView")) {
			ShowView();
		} else if (eventId.equals("HideView")) {
			HideView();
		} else if (eventId.equals("WakeLock")) {
			WakeLock();
		} else if (eventId.equals("initAdSdk")) {
			initAdSdk();
		} else if (eventId.equals("showLanveriaAD")) {
			showLanveriaAD();
		} else if (eventId.equals("ExtiAppWithAd")) {
			ExtiAppWithAd();
		} else if (eventId.equals("DeviceShake")) {
			DeviceShake();
		} else if (eventId.equals("FlurryEvent")) {
			FlurryEvent();
		} else if (eventId.equals("FlurryEventMap")) {
			FlurryEventMap();
		} else if (eventId.equals("FlurryPageEnd")) {
			FlurryPageEnd();
		} else if (eventId.equals("FlurryPageStart")) {
			FlurryPageStart();
		} else if (eventId.equals("FlurryUser")) {
			FlurryUser();
		} else if (eventId.equals("FlurryError")) {
			FlurryError();
		} else if (eventId.equals("GetBatteryLevel")) {
			GetBatteryLevel();
		} else if (eventId.equals("ExitApp")) {
			ExitApp();
		} else if (eventId.equals("killProcess")) {
			killProcess();
		} else if (eventId.equals("addShortcut")) {
			addShortcut();
		} else if (eventId.equals("ShowAlert")) {
			ShowAlert();
		} else if (eventId.equals("HitAlert")) {
			HitAlert();
		} else if (eventId.equals("screenShot")) {
			screenShot();
		} else if (eventId.equals("SendFeedQQ")) {
			SendFeedQQ();
		} else if (eventId.equals("SendFeedWx")) {
			SendFeedWx();
		} else if (eventId.equals("isWxAvailable")) {
			isWxAvailable();
		} else if (eventId.equals("UpdateApp")) {
			UpdateApp();
		} else if (eventId.equals("RebootApp")) {
			RebootApp();
		} else if (eventId.equals("PopupErrorDialog")) {
			PopupErrorDialog();
		} else if (eventId.equals("UploadImage")) {
			UploadImage();
		} else if (eventId.equals("IAPGetProductCount")) {
			IAPGetProductCount();
		} else if (eventId.equals("IAPSetSiteMid")) {
			IAPSetSiteMid();
		} else if (eventId.equals("sha1")) {
			sha1();
		} else if (eventId.equals("OpenUrl")) {
			OpenUrl();
		} else if (eventId.equals("GetZFBUserTag")) {
			GetZFBUserTag();
		} else if (eventId.equals("GetContentFromGZURL")) {
			GetContentFromGZURL();
		} else if (eventId.equals("SetDeviceBrightness")) {
			SetDeviceBrightness();
		} else if (eventId.equals("GetDeviceBrightness")) {
			GetDeviceBrightness();
		} else if (eventId.equals("NewServer")) {
			NewServer();
		} else if (eventId.equals("DelServer")) {
			DelServer();
		} else if (eventId.equals("NewClient")) {
			NewClient();
		} else if (eventId.equals("DelClient")) {
			DelClient();
		} else if (eventId.equals("ClientSend")) {
			ClientSend();
		} else if (eventId.equals("StartBroadcast")) {
			StartBroadcast();
		} else if (eventId.equals("StopBroadcast")) {
			StopBroadcast();
		} else if (eventId.equals("StartRecvBroadcast")) {
			StartRecvBroadcast();
		} else if (eventId.equals("StopRecvBroadcast")) {
			StopRecvBroadcast();
		} else if (eventId.equals("DecodeJsonUnicode")) {
			DecodeJsonUnicode();
		} else if (eventId.equals("CheckDeviceNetwork")) {
			CheckDeviceNetwork();
		} else if (eventId.equals("getSimCardType")) {
			getSimCardType();
		} else if (eventId.equals("getPhoneNum")) {
			getPhoneNum();
		} else if (eventId.equals("getNetworkType")) {
			getNetworkType();
		} else if (eventId.equals("getSubscriberId")) {
			getSubscriberId();
		} else if (eventId.equals("OutLog")) {
			OutLog();
		} else if (eventId.equals("share")) {
			
		} else if (eventId.equals("ExitAppOnBackground")) {
			ExitAppOnBackground();
		} else if (eventId.equals("onLoginSuccess")) {
			onLoginSuccess();
		} else if (eventId.equals("UpDumpFile")) {
			UpDumpFile();
		} else if (eventId.equals("SetDefaultDeviceBrightness")) {
			SetDefaultDeviceBrightness();
		} else if (eventId.equals("callPhone")) {
			callPhone();
		} else if (eventId.equals("launchNewDownloadTask")) {
			launchNewDownloadTask();
		} else if (eventId.equals("pauseDownloadTask")) {
			pauseDownloadTask();
		} else if (eventId.equals("resumeDownloadTask")) {
			resumeDownloadTask();
		} else if (eventId.equals("queryDownloadStatus")) {
			queryDownloadStatus();
		} else if (eventId.equals("queryDownloadProgress")) {
			queryDownloadProgress();
		} else if (eventId.equals("deleteDownloadTask")) {
			deleteDownloadTask();
		} else if (eventId.equals("deleteDownloadImage")) {
			deleteDownloadImage();
		} else if (eventId.equals("deleteRootFile")) {
			deleteRootFile();
		} else if (eventId.equals("isFileOrDirectoryExist")) {
			isFileOrDirectoryExist();
		} else if (eventId.equals("getDownloadedInterExpList")) {
			getDownloadedInterExpList();
		} else if (eventId.equals("launchSourceDownloadTask")) {
			launchSourceDownloadTask();
		} else if (eventId.equals("pauseSourceDownloadTask")) {
			pauseSourceDownloadTask();
		} else if (eventId.equals("resumeSourceDownloadTask")) {
			resumeSourceDownloadTask();
		} else if (eventId.equals("querySourceDownloadStatus")) {
			querySourceDownloadStatus();
		} else if (eventId.equals("querySourceDownloadProgress")) {
			querySourceDownloadProgress();
		} else if (eventId.equals("deleteSourceDownloadTask")) {
			deleteSourceDownloadTask();
		} else if (eventId.equals("onPauseDownload")) {
			onPauseDownload();
		} else if (eventId.equals("oninitDownload")) {
			oninitDownload();
		} else if(eventId.equals("notifyMatchTip")) {
			notifyMatchTip();
		} else if(eventId.equals("deleteMatchNotify")) {
			deleteMatchNotify();
		} else if (eventId.equals("choosePicture")) {
			choosePicture();
		} else if (eventId.equals("sendFeedbackPicture")) {
			sendFeedbackPicture();
		} else if (eventId.equals("parseQRCodePicture")) {
			parseQRCodePicture();
		} else if (eventId.equals("onSaveInstanceState")) {
			onSaveInstanceState();
		} else if (eventId.equals("composeSharePic")) {
			composeSharePic();
		} else if (eventId.equals("shareToQQ")) {
			shareToQQ();
		} else if (eventId.equals("shareToQzone")) {
			shareToQzone();
		} else if (eventId.equals("shareToWeixin")) {
			shareToWeixin();
		} else if (eventId.equals("shareToWeibo")) {
			shareToWeibo();
		} else if (eventId.equals("isCheckZFBInstalled")) {
			isCheckZFBInstalled();
		} else if (eventId.equals("gotoZFBSign")) {
			   gotoZFBSign();
		} else if (eventId.equals("isPackageInstalled")) {
			   isPackageInstalled();
		} else if (eventId.equals("unzipFile")) {
			   unzipFile();
		} else if(eventId.equals("GetIPAddress")){
			   GetIPAddress();
		} else if(eventId.equals("GetBGDPChannel")){
			   GetBGDPChannel();
		} else if(eventId.equals("copyTextToClipBoard")){
			   copyTextToClipBoard();
		} else if(eventId.equals("GetRuleId")){
			   GetRuleId();
		} else if (eventId.equals("getAppId")) {
			getAppId();
		} else if (eventId.equals("getAppKey")) {
			getAppKey();
		} else if (eventId.equals("updateReplaceVersion")) {
			updateReplaceVersion();
		} else if (eventId.equals("isSdcardCanWrite")) {
			isSdcardCanWrite();
		} else if (eventId.equals("getInternalUpdatePathForLua")) {
			getInternalUpdatePathForLua();
		} else if (eventId.equals("PatchUpdateDir")) {
			PatchUpdateDir();
		} else if (eventId.equals("MergeNewApk")) {
			MergeNewApk();
		} else if (eventId.equals("PatchApkInstall")) {
			PatchApkInstall();
		} else if (eventId.equals("VerifyMD5")) {
			VerifyMD5();
		} else if (eventId.equals("webviewPayResponseCallback")) {
			webviewPayResponseCallback();
		} else if (eventId.equals("goBackToAlipayApp")) {
			goBackToAlipayApp();
		} else if (eventId.equals("showToast")) {
			showToast();
		} else if (eventId.equals("setFrameRate")) {
			setFrameRate();
		} else if (eventId.equals("CopyFileFolder")) {
			CopyFileFolder();
		} else if (eventId.equals("CopyFile")) {
			CopyFile();
		} else if (eventId.equals("deleteFolder")) {
			deleteFolder();
		} else if (eventId.equals("saveModuleVerDataOnRom")) {
			saveModuleVerDataOnRom();
		} else if (eventId.equals("getModuleVerDataOnRom")) {
			getModuleVerDataOnRom();
		} else if (eventId.equals("deleteModuleVerDataOnRom")) {
			deleteModuleVerDataOnRom();
		} else if (eventId.equals("openThirdApp")) {
			openThirdApp();
		} else if (eventId.equals("getContactList")) {
			getContactList();
		} else if (eventId.equals("sendSms")) {
			sendSms();
		} else if (eventId.equals("getSmsCode")) {
			getSmsCode();
		} else if (eventId.equals("addPatch")) {
			addPatch();
		}  else if (eventId.equals("requestGodSDKPay")) {
			requestGodSDKPay();
		} else if (eventId.equals("requestGodSDKQuit")) {
			requestGodSDKQuit();
		} else if (eventId.equals("requestGodSdkADS")) {
			requestGodSdkADS();
		} else if (eventId.equals("requestGodSdkSuspendADS")) {
			requestGodSdkSuspendADS();
		} else if (eventId.equals("requestGodSdkHideADS")) {
			requestGodSdkHideADS();
		} else if (eventId.equals("startGodSdkLogin")) {
			startGodSdkLogin();
		} else if (eventId.equals("startThirdPartySwitchAccount")) {
			startThirdPartySwitchAccount();
		} else if (eventId.equals("startLogin")) {
			startLogin();
		} else if (eventId.equals("startLogout")) {
			startLogout();
		} else if (eventId.equals("startChangeAccount")) {
			startChangeAccount();
		} else if (eventId.equals("showFlowWindow")) {
			showFlowWindow();
		} else if (eventId.equals("hideFlowWindow")) {
			hideFlowWindow();
		} else if (eventId.equals("createQrcode")) {
			createQrcode();
		} else if (eventId.equals("startToWeChatPay")) {
			startToWeChatPay();
		} else if (eventId.equals("initNewFeedBack")) {
			initNewFeedBack();
		} else if (eventId.equals("initNewFeedBackTip")) {
			initNewFeedBackTip();
		} else if (eventId.equals("StartNewFeedBack")) {
			StartNewFeedBack();
		} else if (eventId.equals("dispatchEvent")) {
			dispatchEvent();
		} else if (eventId.equals("getClipboardText")) {
			getClipboardText();
		} else if (eventId.equals("getChannelId")) { 
				getChannelId();
		} else if (eventId.equals("getLoction")) {
				getLoction();
		} else if (eventId.equals("gotoMobileBrowser")) {
			gotoMobileBrowser();		    
		} else if (eventId.equals("copyImageToSystemAlbum")) {
				copyImageToSystemAlbum();
        }
        return "";
    }
}
