package com.lanveria.common;

import android.app.Activity;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engineddz.mi.AppGame;
import com.lanveria.engineddz.mi.HandMachine;
import com.lanveria.engineddz.mi.Utility;

/**
 * Version and update information for Lua. The Dict answers are read by Lua right after its call
 * returns.
 */
public class SystemInfo {

	/** Lua Version_sync: Version_sync/{versionCode, versionName} of the installed app. */
	public void setVersion() {
		Dict.setInt(HandMachine.kVersion_sync, HandMachine.kversionCode, AppGame.versionCode);
		Dict.setString(HandMachine.kVersion_sync, HandMachine.kversionName, AppGame.versionName);
	}

	/** Lua updateVersion: opens the new version's download address (updateVersion/updateUrl). */
	public void updateVersion(String url) {
		Utility.instance.updateApp(url, false);
	}

	/**
	 * Lua getInternalUpdatePathForLua: getInternalUpdatePathForLua/path is the folder downloaded
	 * sources are unzipped to (AppActivity.INTERNAL_UPDATE_PATH, set when act was created).
	 */
	public static void getInternalUpdatePathForLua(Activity act) {
		Dict.setString("getInternalUpdatePathForLua", "path", AppActivity.INTERNAL_UPDATE_PATH);
	}
}
