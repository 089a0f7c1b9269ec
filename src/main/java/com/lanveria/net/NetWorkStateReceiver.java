/*
 * Reacts to connectivity broadcasts by checking only the Wi-Fi network. Downloads are paused
 * through LuaCallManager when Wi-Fi is not connected, and restarted with oninitDownload when it
 * is.
 */
package com.lanveria.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanveria.engineddz.mi.LuaCallManager;

public class NetWorkStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Only TYPE_WIFI is queried, so a mobile-data connection also counts as disconnected here.
		if (!wifi.isConnected()) {
			// 非wifi网络状态时暂停下载
			LuaCallManager.onPauseDownload();
		} else {
			LuaCallManager.oninitDownload();
		}

	}
}
