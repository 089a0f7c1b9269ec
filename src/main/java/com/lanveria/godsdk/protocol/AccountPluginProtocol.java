package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;

/**
 * An account plugin, found by its login tag (e.g. "xiaomi").
 */
public interface AccountPluginProtocol {
	String getLoginTag();

	boolean isLogined(Activity activity);

	String getUserID(Activity activity);

	void showFloatView(Activity activity);

	void hideFloatView(Activity activity);

	boolean isFloatViewRequired();

	boolean isSupportSwitchAccount();

	boolean isSupportLogout();

	void switchAccount(Activity activity, AccountListener listener);

	void login(Activity activity, AccountListener listener);

	void logout(Activity activity, AccountListener listener);
}
