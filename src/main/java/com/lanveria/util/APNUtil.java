package com.lanveria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.text.TextUtils;

import com.lanveria.engine.made.AppActivity;

/**
 * The active network: its type, and the proxy its access point sets, if any.
 */
public class APNUtil {

	private static ConnectivityManager manager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static ProxyInfo getProxy(Context context) {
		ConnectivityManager cm = manager(context);
		return cm == null ? null : cm.getDefaultProxy();
	}

	public static boolean hasProxy(Context context) {
		return !TextUtils.isEmpty(getApnProxy(context));
	}

	/** The proxy host, or "" when there is none. */
	public static String getApnProxy(Context context) {
		ProxyInfo proxy = getProxy(context);
		return proxy == null || proxy.getHost() == null ? "" : proxy.getHost();
	}

	/** The proxy port, or 80 when the proxy names none. */
	public static int getApnPortInt(Context context) {
		ProxyInfo proxy = getProxy(context);
		return proxy == null || proxy.getPort() <= 0 ? 80 : proxy.getPort();
	}

	/**
	 * "wifi", the network's subtype (e.g. "lte") or else its type name in lower case ("mobile" for a
	 * mobile network that names neither), or "none".
	 */
	public static String getNetworkType() {
		ConnectivityManager cm = manager(AppActivity.getInstance());
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String name = info.getSubtypeName();
		if (TextUtils.isEmpty(name) && info.getTypeName() == null) {
			return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : String.valueOf(info.getType());
		}
		return TextUtils.isEmpty(name) ? info.getTypeName().toLowerCase() : name.toLowerCase();
	}
}
