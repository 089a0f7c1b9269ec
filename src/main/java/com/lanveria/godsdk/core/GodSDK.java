package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanveria.godsdk.callback.BeforeInitEventListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Operator;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Core of the plugin framework. The build's settings are the application meta-data of the
 * manifest: GODSDK_PLUGINS names the plugin classes (comma separated), which initSDK loads by
 * class name and hands every setting as a string, together with the SDK listener. The facades
 * (GodSDKAccount, GodSDKIAP, GodSDKAds, ...) reach the plugins of their type through here.
 */
public class GodSDK {
	private static final String KEY_PLUGINS = "GODSDK_PLUGINS";
	private static final String KEY_CHANNEL_SYMBOL = "GODSDK_CHANNEL_SYMBOL";
	/** Sent by GodSDKSimStateReceiver when the SIM's operator has changed. */
	static final int MSG_OPERATOR_CHANGED = 100002;

	private static GodSDK instance;

	private final Debugger mDebugger = new Debugger("GodSDK");
	private final List<SDKPluginProtocol> mPlugins = new ArrayList<>();
	private SDKListener mSDKListener;
	private BeforeInitEventListener mBeforeInitEventListener;
	private Operator mOperator;
	private boolean mInitSuccess;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_OPERATOR_CHANGED) {
				mDebugger.i("GodSDK operator changed to " + mOperator);
			}
		}
	};

	/**
	 * Given to the plugins: notes a successful init, then passes every result on to the SDK
	 * listener set by the game.
	 */
	private final SDKListener mPluginListener = new SDKListener() {
		@Override
		public void onInitSuccess(CallbackStatus status) {
			mInitSuccess = true;
			if (mSDKListener != null) {
				mSDKListener.onInitSuccess(status);
			}
		}

		@Override
		public void onInitFailed(CallbackStatus status) {
			if (mSDKListener != null) {
				mSDKListener.onInitFailed(status);
			}
		}

		@Override
		public void onQuitSuccess(CallbackStatus status) {
			if (mSDKListener != null) {
				mSDKListener.onQuitSuccess(status);
			}
		}

		@Override
		public void onQuitCancel(CallbackStatus status) {
			if (mSDKListener != null) {
				mSDKListener.onQuitCancel(status);
			}
		}
	};

	/**
	 * Hands out numbers, e.g. request codes for activities a plugin starts for a result.
	 */
	public interface IGodSDKIterator<T> {
		boolean hasNext();

		T next();
	}

	/**
	 * Log of the framework. d and i are written only in debug mode, e always.
	 */
	public static class Debugger {
		private final String mTag;
		private boolean mDebug;

		Debugger(String tag) {
			mTag = tag;
		}

		void setDebugMode(boolean debug) {
			mDebug = debug;
		}

		public void d(String msg) {
			if (mDebug) {
				Log.d(mTag, msg);
			}
		}

		public void i(String msg) {
			if (mDebug) {
				Log.i(mTag, msg);
			}
		}

		public void e(String msg) {
			Log.e(mTag, msg);
		}
	}

	public static synchronized GodSDK getInstance() {
		if (instance == null) {
			instance = new GodSDK();
		}
		return instance;
	}

	public Debugger getDebugger() {
		return mDebugger;
	}

	public void setDebugMode(boolean debug) {
		mDebugger.setDebugMode(debug);
	}

	public void setSDKListener(SDKListener listener) {
		mSDKListener = listener;
	}

	public void setBeforeInitEventListener(BeforeInitEventListener listener) {
		mBeforeInitEventListener = listener;
	}

	public BeforeInitEventListener getBeforeInitEventListener() {
		return mBeforeInitEventListener;
	}

	/**
	 * Loads the plugins on the first call, then inits each with all settings. A plugin that
	 * refuses its settings is reported through onInitFailed; success comes from the plugins.
	 * This build's plugins start no activity for a result, so they draw no request codes.
	 */
	public void initSDK(Activity activity, IGodSDKIterator<Integer> requestCodes) {
		mOperator = Operator.getCurrentOperator(activity);
		Map<String, String> params = new HashMap<>();
		Bundle metaData = getMetaData(activity);
		if (metaData != null) {
			for (String key : metaData.keySet()) {
				params.put(key, String.valueOf(metaData.get(key)));
			}
		}
		if (mPlugins.isEmpty() && params.get(KEY_PLUGINS) != null) {
			for (String className : params.get(KEY_PLUGINS).split(",")) {
				try {
					mPlugins.add((SDKPluginProtocol) Class.forName(className.trim())
							.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					mDebugger.e("GodSDK cannot load plugin " + className + ": " + e);
				}
			}
		}
		for (SDKPluginProtocol plugin : mPlugins) {
			mDebugger.d("GodSDK initSDK " + plugin.getClass().getName());
			if (!plugin.initSDK(activity, params, mPluginListener)) {
				mPluginListener.onInitFailed(status(-1, plugin.getClass().getName() + " init failed"));
			}
		}
	}

	public boolean isInitSuccess() {
		return mInitSuccess;
	}

	/** True if any plugin shows its own quit screen. */
	public boolean isQuitRequired() {
		for (SDKPluginProtocol plugin : mPlugins) {
			if (plugin.isQuitRequired()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the quit screens of the plugins that have one. Without any, the quit succeeds at
	 * once.
	 */
	public void quit(Activity activity) {
		boolean asked = false;
		for (SDKPluginProtocol plugin : mPlugins) {
			if (plugin.isQuitRequired()) {
				plugin.quit(activity, mPluginListener);
				asked = true;
			}
		}
		if (!asked) {
			mPluginListener.onQuitSuccess(status(0, "no quit screen"));
		}
	}

	public void release(Activity activity) {
		for (SDKPluginProtocol plugin : mPlugins) {
			plugin.release(activity);
		}
	}

	/** The GODSDK_CHANNEL_SYMBOL setting, or "" without it. */
	public static String getChannelSymbol(Context context) {
		Bundle metaData = getMetaData(context);
		return metaData == null ? "" : metaData.getString(KEY_CHANNEL_SYMBOL, "");
	}

	public Operator getmOperator() {
		return mOperator;
	}

	public void setOperator(Operator operator) {
		mOperator = operator;
	}

	public Handler getMainHandler() {
		return mMainHandler;
	}

	/** Posts to the main thread; plugins answer their listeners this way. */
	public static void runOnMainThread(Runnable runnable) {
		getInstance().mMainHandler.post(runnable);
	}

	private static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The loaded plugins, for ActivityAgent. */
	List<SDKPluginProtocol> getPlugins() {
		return mPlugins;
	}

	/** The plugins of that type that the loaded plugins hand out, in load order. */
	<T> List<T> getPluginsByType(PluginType type, Class<T> cls) {
		List<T> result = new ArrayList<>();
		for (SDKPluginProtocol plugin : mPlugins) {
			try {
				Object typed = plugin.getPluginByType(type);
				if (typed != null) {
					result.add(cls.cast(typed));
				}
			} catch (Exception e) {
				mDebugger.e("GodSDK getPluginByType " + type + ": " + e);
			}
		}
		return result;
	}

	/** Status of an answer given by the framework itself. */
	static CallbackStatus status(int mainStatus, String msg) {
		CallbackStatus status = CallbackStatus.obtain();
		status.setMainStatus(mainStatus);
		status.setMsg(msg);
		return status;
	}

	/** The plugin's public special method name(Map, SpecialMethodListener), or null. */
	static Method getSpecialMethod(Object plugin, String name) {
		if (plugin == null) {
			return null;
		}
		try {
			return plugin.getClass().getMethod(name, Map.class, SpecialMethodListener.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * Calls the plugin's special method and returns its result. Without such a method (or
	 * plugin) the listener, if any, hears onCallFailed (main status 30100) and null is returned.
	 */
	static Object callSpecialMethod(Object plugin, final String name, final Map params,
			final SpecialMethodListener listener) {
		Method method = getSpecialMethod(plugin, name);
		if (method == null) {
			getInstance().mDebugger.e("GodSDK special method not supported: " + name);
			if (listener != null) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onCallFailed(status(30100, "not supported: " + name), params);
					}
				});
			}
			return null;
		}
		try {
			return method.invoke(plugin, params, listener);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
