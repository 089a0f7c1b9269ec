/*
 * Adapts the Xiaomi game-center SDK to the GodSDK plugin protocol, handing out itself, an account
 * plugin or a payment plugin by plugin type. initSDK copies the app id, app key and charge type
 * from the parameter map into static fields of XiaoMiChannelConstant, then reports success on the
 * main thread. Quitting goes through the platform exit call, and release frees the account plugin.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;

import java.util.Map;

public class XiaoMiSDK implements SDKPluginProtocol {

	private XiaoMiAccountSDK mXiaoMiAccountSdk;
	private XiaoMiIAPSdk mXiaoMiIAPSdk;
	/**
	 * Lifecycle hooks handed to the host; every callback is empty except onResume, which only
	 * logs.
	 */
	private ActivityLifeCycleListener mActivityLifeCycleListner;

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mActivityLifeCycleListner;
	}

	public XiaoMiSDK() {
		GodSDK.getInstance().getDebugger().i("XiaoMiSDK constructor");
		mActivityLifeCycleListner = new ActivityLifeCycleListener() {

			@Override
			public void onActivityResult(Activity activity, int requestCode, int resultCode,
					Intent data) {
			}

			@Override
			public void onCreate(Activity activity) {
			}

			@Override
			public void onDestroy(Activity activity) {
			}

			@Override
			public void onNewIntent(Activity activity, Intent intent) {
			}

			@Override
			public void onPause(Activity activity) {
			}

			@Override
			public void onRestart(Activity activity) {
			}

			@Override
			public void onResume(Activity activity) {
				GodSDK.getInstance().getDebugger()
						.d("XiaoMiSDK onResume");
			}

			@Override
			public void onStart(Activity activity) {
			}

			@Override
			public void onStop(Activity activity) {
			}

			@Override
			public void onRequestPermissionsResult(Activity activity, int requestCode,
					String[] permissions, int[] grantResults) {
			}

		};
		// The account plugin must exist before the payment plugin, which receives it in its
		// constructor.
		this.mXiaoMiAccountSdk = new XiaoMiAccountSDK();
		this.mXiaoMiIAPSdk = new XiaoMiIAPSdk(mXiaoMiAccountSdk);
	}

	@Override
	public Object getPluginByType(PluginType type) throws Exception {
		// SDK yields this object, and IAP and ACCOUNT yield the two sub-plugins built in the
		// constructor; any other type yields null rather than throwing.
		switch (type) {
		case SDK:
			return this;
		case IAP:
			return mXiaoMiIAPSdk;
		case ACCOUNT:
			return this.mXiaoMiAccountSdk;
		default:
			return null;
		}
	}

	@Override
	public boolean initSDK(Activity ctx,
			Map<String, String> params, SDKListener listener) {
		GodSDK.getInstance().getDebugger().d("XiaoMiSDK initSDK...");
		// Consent is forwarded to the Xiaomi platform only when an Activity is given; the
		// parameters below are stored either way.
		if (ctx!=null) {
			MiCommplatform.getInstance().onUserAgreed(ctx);
		}
		XiaoMiChannelConstant.XIAOMI_APP_ID = params
				.get("XIAOMI_APP_ID");
		XiaoMiChannelConstant.XIAOMI_APP_KEY = params
				.get("XIAOMI_APP_KEY");
		// parseInt throws NumberFormatException when XIAOMI_CHARGE_TYPE is absent or not an
		// integer, so initSDK then ends by exception and the listener hears nothing.
		XiaoMiChannelConstant.XIAOMI_CHARGE_TYPE = Integer
				.parseInt(params.get("XIAOMI_CHARGE_TYPE"));
		GodSDK.getInstance().getDebugger()
				.i("-------->initSDK XIAOMI_APP_KEY="+XiaoMiChannelConstant.XIAOMI_APP_KEY
						+";XIAOMI_APP_ID="+XiaoMiChannelConstant.XIAOMI_APP_ID
						+";chargetype="+XiaoMiChannelConstant.XIAOMI_CHARGE_TYPE);
		responseInitSucceed(listener);
		return true;
	}

	/**
	 * Posts to the main thread and, if a listener was given, reports init success with main and
	 * sub status 0.
	 */
	private void responseInitSucceed(final SDKListener listener) {
		GodSDK.runOnMainThread(new Runnable() {
			public void run() {
				if (listener != null) {
					CallbackStatus status = CallbackStatus.obtain();
					status.setMainStatus(0);
					status.setSubStatus(0);
					status.setMsg("init success");

					listener.onInitSuccess(status);
				}
			}
		});
	}

	@Override
	public boolean isQuitRequired() {
		return true;
	}

	@Override
	public void quit(Activity ctx, SDKListener listener) {
		MiCommplatform.getInstance().miAppExit(ctx, new OnExitListner() {

			@Override
			public void onExit(int code) {
				// Only exit code 10001 ends the process; any other code returns without further
				// action, and the SDKListener is never called.
				if (code == 10001) {
					GodSDK.getInstance().getDebugger()
							.i("XiaomiSDK onExit ...");
					// 关闭程序进程
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
	}

	@Override
	public void release(Activity ctx) {
		GodSDK.getInstance().getDebugger()
		.i("XiaomiSDK release");
		// Only the account plugin is released here.
		this.mXiaoMiAccountSdk.release();
	}

}
