/*
 * Reports the outcome of an SMS send to Lua: each callback switches to the Lua thread, sets
 * invited in the FrinedInvite table to 1 on success, -1 on failure or -2 on cancel, then calls
 * NativeEvent.sendSmsCallback, so one Lua handler tells the three cases apart by that code.
 */
package com.lanveria.engineddz.mi;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.util.SmsUtil;

class LuaSmsCallback implements SmsUtil.SendSmsCallBack {

	@Override
	public void sendSuccesfully() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			
			@Override
			public void run() {
				Dict.setInt("FrinedInvite", "invited", 1);
				Sys.callLua("NativeEvent.sendSmsCallback");
			}
		});
	}
	
	@Override
	public void sendFailed() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			
			@Override
			public void run() {
				Dict.setInt("FrinedInvite", "invited", -1);
				Sys.callLua("NativeEvent.sendSmsCallback");
			}
		});
	}

	@Override
	public void sendCancel() {
		System.out.println("send cancel");
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			
			@Override
			public void run() {
				Dict.setInt("FrinedInvite", "invited", -2);
				Sys.callLua("NativeEvent.sendSmsCallback");
			}
		});
	}

}
