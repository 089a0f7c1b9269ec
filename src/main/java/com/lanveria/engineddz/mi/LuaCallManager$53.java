/*
 * Converts each received broadcast packet to trimmed text and passes it to Lua through the
 * "onRecvBroadcast" Dict table and NativeNet.onRecvBroadcast, called on the Lua thread.
 */
package com.lanveria.engineddz.mi;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.net.socket.Broadcast;
import com.lanveria.net.socket.Packet;

class LuaCallManager$53 implements Broadcast.BroadcastListener {
	public void receive(Packet packet) {
		final String pak = packet.toString().trim();
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setString("onRecvBroadcast", "packet", pak);
				Sys.callLua("NativeNet.onRecvBroadcast");
			}
		});
	}
}
