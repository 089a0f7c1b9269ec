/*
 * Checks the network before a QQ Connect login. With no network it shows a toast, hides the
 * loading indicator and cancels the "QQConnectLogin" event on the Lua thread; otherwise it sends
 * HANDLER_QQ_LOGIN through LuaCallManager.sendMessage on the Lua thread.
 */
package com.lanveria.engineddz.mi;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.util.UtilTool;

/**
 * QQ互联登录：无网络时提示并取消，否则通知lua
 */
class LuaCallManager$4 implements Runnable {

	public void run() {

		if (!Utility.instance.isNetworkAvailable()) {
			UtilTool.showToast(AppGame.GetString("net_no_ready"));
			Utility.instance.hideLoading();
			AppActivity.getInstance().runOnLuaThread(new Runnable() {
				public void run() {
					HandMachine.getHandMachine().luaCallEventCancel("QQConnectLogin");
				}
			});
		} else {
			// QQ互联登录
			AppActivity.getInstance().runOnLuaThread(new Runnable() {
				public void run() {
					LuaCallManager.sendMessage("QQConnectLogin", HandMachine.HANDLER_QQ_LOGIN);
				}
			});
		}
		
	}
}
