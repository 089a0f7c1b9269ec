/*
 * Routes account requests from the game to the account plugin whose login tag matches the one
 * given. The plugin list comes from GodSDK.getPluginsByType on every call, so it follows whatever
 * initSDK loaded, in load order, and it is empty before that. Failures for an unserved tag are
 * posted to the main thread and reach the game only if an AccountListener is set. Float-view calls
 * go to every account plugin, not to one tag.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Account facade: each call goes to the account plugin of the login tag. When no plugin serves
 * the tag, requests are answered through the account listener (login 10100, logout 10300, switch
 * 10500) and queries answer false or null.
 */
public class GodSDKAccount {
	private static GodSDKAccount instance;

	private final GodSDK.Debugger mDebugger = new GodSDK.Debugger("GodSDKAccount");
	/**
	 * Handed to each plugin call, and read by the failure runnables when they run on the main
	 * thread, not when they are posted.
	 */
	private AccountListener mAccountListener;

	public static synchronized GodSDKAccount getInstance() {
		if (instance == null) {
			instance = new GodSDKAccount();
		}
		return instance;
	}

	public void setAccountListener(AccountListener listener) {
		mAccountListener = listener;
	}

	public void setDebugMode(boolean debug) {
		mDebugger.setDebugMode(debug);
	}

	private List<AccountPluginProtocol> getPlugins() {
		return GodSDK.getInstance().getPluginsByType(PluginType.ACCOUNT, AccountPluginProtocol.class);
	}

	/**
	 * The first plugin with an equal tag wins, so a second plugin with the same tag is never
	 * reached. A null loginTag matches nothing, so this logs an error and returns null.
	 */
	private AccountPluginProtocol getPlugin(String loginTag) {
		for (AccountPluginProtocol plugin : getPlugins()) {
			if (plugin.getLoginTag().equals(loginTag)) {
				return plugin;
			}
		}
		mDebugger.e("GodSDKAccount no account plugin for login tag " + loginTag);
		return null;
	}

	/**
	 * The LinkedHashSet keeps load order and drops repeats: two plugins both tagged "x" give one
	 * entry.
	 */
	public Set<String> getSupportLoginTags() {
		Set<String> tags = new LinkedHashSet<>();
		for (AccountPluginProtocol plugin : getPlugins()) {
			tags.add(plugin.getLoginTag());
		}
		return tags;
	}

	/** The tag of the first account plugin, or null without one. */
	public String getDefaultLoginTag() {
		List<AccountPluginProtocol> plugins = getPlugins();
		return plugins.isEmpty() ? null : plugins.get(0).getLoginTag();
	}

	public void requestLogin(Activity activity, final String loginTag) {
		mDebugger.d("GodSDKAccount requestLogin " + loginTag);
		AccountPluginProtocol plugin = getPlugin(loginTag);
		if (plugin != null) {
			// A served tag gets the listener directly and answers through it itself, so the facade
			// posts nothing in this case.
			plugin.login(activity, mAccountListener);
		} else if (mAccountListener != null) {
			// The failure is posted rather than called inline, so the game hears it on the main
			// thread after requestLogin has returned.
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mAccountListener.onLoginFailed(GodSDK.status(10100, "login tag not supported: " + loginTag), loginTag);
				}
			});
		}
	}

	public void requestLogout(Activity activity, final String loginTag) {
		mDebugger.d("GodSDKAccount requestLogout " + loginTag);
		AccountPluginProtocol plugin = getPlugin(loginTag);
		if (plugin != null) {
			plugin.logout(activity, mAccountListener);
		} else if (mAccountListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mAccountListener.onLogoutFailed(GodSDK.status(10300, "login tag not supported: " + loginTag), loginTag);
				}
			});
		}
	}

	/** Logs out of the default login tag. */
	public void requestLogout(Activity activity) {
		// With no account plugin the default tag is null. getPlugin then finds nothing, and the
		// listener hears onLogoutFailed with 10300 and a null tag.
		requestLogout(activity, getDefaultLoginTag());
	}

	public void requestSwitchAccount(Activity activity, final String loginTag) {
		mDebugger.d("GodSDKAccount requestSwitchAccount " + loginTag);
		AccountPluginProtocol plugin = getPlugin(loginTag);
		if (plugin != null) {
			plugin.switchAccount(activity, mAccountListener);
		} else if (mAccountListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mAccountListener.onSwitchAccountFailed(GodSDK.status(10500, "login tag not supported: " + loginTag), loginTag);
				}
			});
		}
	}

	public boolean isLogined(Activity activity, String loginTag) {
		AccountPluginProtocol plugin = getPlugin(loginTag);
		// The check short-circuits: an unserved tag answers false without asking any plugin.
		return plugin != null && plugin.isLogined(activity);
	}

	public String getUserId(Activity activity, String loginTag) {
		AccountPluginProtocol plugin = getPlugin(loginTag);
		return plugin == null ? null : plugin.getUserID(activity);
	}

	public boolean isSupportSwitchAccount(String loginTag) {
		AccountPluginProtocol plugin = getPlugin(loginTag);
		return plugin != null && plugin.isSupportSwitchAccount();
	}

	public boolean isSupportLogout(String loginTag) {
		AccountPluginProtocol plugin = getPlugin(loginTag);
		return plugin != null && plugin.isSupportLogout();
	}

	/** True if any account plugin needs its floating view. */
	public boolean isFloatViewRequired() {
		for (AccountPluginProtocol plugin : getPlugins()) {
			if (plugin.isFloatViewRequired()) {
				return true;
			}
		}
		return false;
	}

	public void showFloatView(Activity activity) {
		// This is not filtered by isFloatViewRequired, so every account plugin receives the call.
		for (AccountPluginProtocol plugin : getPlugins()) {
			plugin.showFloatView(activity);
		}
	}

	public void hideFloatView(Activity activity) {
		for (AccountPluginProtocol plugin : getPlugins()) {
			plugin.hideFloatView(activity);
		}
	}

	/** Whether the tag's plugin has the special method name(Map, SpecialMethodListener). */
	public boolean isSupportMethod(String loginTag, String method) {
		// An unserved tag gives a null plugin, and getSpecialMethod turns that into null, so the
		// answer is false.
		return GodSDK.getSpecialMethod(getPlugin(loginTag), method) != null;
	}

	public Object callSpecialMethod(String loginTag, String method, Map params, SpecialMethodListener listener) {
		mDebugger.d("GodSDKAccount callSpecialMethod " + loginTag + " " + method);
		// For an unserved tag, GodSDK.callSpecialMethod posts onCallFailed with 30100 and returns
		// null. An exception thrown inside the plugin's method comes back as a RuntimeException.
		return GodSDK.callSpecialMethod(getPlugin(loginTag), method, params, listener);
	}

	/**
	 * The plugin's getLoginExtraInfos(Activity), or null when the tag's plugin has none.
	 */
	public Map getLoginExtraInfos(Activity activity, String loginTag) {
		AccountPluginProtocol plugin = getPlugin(loginTag);
		if (plugin == null) {
			return null;
		}
		try {
			// The method is looked up by name on the plugin's runtime class. getMethod finds only
			// public methods, including inherited ones.
			Method method = plugin.getClass().getMethod("getLoginExtraInfos", Activity.class);
			// If the method returns something other than a Map, this cast throws
			// ClassCastException.
			return (Map) method.invoke(plugin, activity);
		} catch (NoSuchMethodException e) {
			mDebugger.e("GodSDKAccount getLoginExtraInfos not supported by " + loginTag);
			return null;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
