package com.lanveria.engineddz.mi;

import android.text.ClipboardManager;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;

/**
 * 读取剪贴板文本并通知lua
 */
class LuaCallManager$30 implements Runnable {

	public void run() {

		ClipboardManager PasteBoard = (ClipboardManager) AppActivity
				.getInstance().getSystemService(AppActivity.CLIPBOARD_SERVICE);
		// Concatenating with an empty string turns a null clipboard into the text "null", so Lua
		// always receives a string.
		final String text = PasteBoard.getText() + "";

		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {

				Dict.setString("clipBoardText", "text", text);
				Sys.callLua("NativeEvent.iGotClipBoardText");
			}
		});
	}
}
