package com.lanveria.common;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engineddz.mi.LuaCallManager;
import com.lanveria.engineddz.mi.Utility;

/**
 * What the keys and Lua's Exit do (HandMachine BACK_KEY, HOME_KEY, HANDLER_EXIT). key is the
 * event name ("BackKey", "HomeKey", "Exit"), data its parameter.
 */
public class KeyDispose {

	/** The back key belongs to Lua: KeyDown/{key, result} and NativeEvent.onKeyDown. */
	public void back(String key, String data) {
		LuaCallManager.onKeyDown(key, data);
	}

	/** Sends the game to the background, as the home key would. */
	public void home(String key, String data) {
		AppActivity.getInstance().moveTaskToBack(true);
	}

	/** Lua has decided to quit: the app's own exit. */
	public void exit(String key, String data) {
		Utility.instance.exitApp();
	}
}
