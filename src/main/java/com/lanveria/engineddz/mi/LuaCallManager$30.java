/*
 * Reads the clipboard text on the calling thread, then hands it to Lua by storing it in the
 * "clipBoardText" Dict table and calling NativeEvent.iGotClipBoardText on the Lua thread.
 */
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
		// An empty clipboard gives Lua an empty string.
		CharSequence clip = PasteBoard.getText();
		// The text is taken into a final String so the Lua-thread Runnable can capture it.
		final String text = clip == null ? "" : clip.toString();

		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {

				Dict.setString("clipBoardText", "text", text);
				Sys.callLua("NativeEvent.iGotClipBoardText");
			}
		});
	}
}
