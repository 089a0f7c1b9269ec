/*
 * Forwards one client socket's events to Lua, tagging each with the handle given at construction.
 * Close, connect, error, open and receive each write to their own Dict table and then call the
 * matching NativeNet function on the Lua thread. Sent packets are not reported.
 */
package com.lanveria.engineddz.mi;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.net.socket.Packet;
import com.lanveria.net.socket.SocketBase;

class LuaCallManager$52 implements SocketBase.SocketListener {
	private final int handle;

	LuaCallManager$52(int handle) {
		this.handle = handle;
	}

	public void onClose() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setInt("onClientClose", "handle",
						LuaCallManager$52.this.handle);
				Sys.callLua("NativeNet.onClientClose");
			}
		});
	}

	public void onConnect() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setInt("onClientConnect", "handle",
						LuaCallManager$52.this.handle);
				Sys.callLua("NativeNet.onClientConnect");
			}
		});
	}

	/**
	 * Both the handle and the error code go into the onClientError table before the call, so the
	 * handler finds them there.
	 */
	public void onError(final int err) {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setInt("onClientError", "handle",
						LuaCallManager$52.this.handle);
				Dict.setInt("onClientError", "error", err);
				Sys.callLua("NativeNet.onClientError");
			}
		});
	}

	public void onOpen() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setInt("onClientOpen", "handle",
						LuaCallManager$52.this.handle);
				Sys.callLua("NativeNet.onClientOpen");
			}
		});
	}

	public void onRecv(Packet packet) {
		// The packet is turned into text and trimmed before being posted, so Lua gets the string
		// without leading or trailing whitespace; for example, " ok\n" arrives as "ok".
		final String pak = packet.toString().trim();
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setInt("onClientRecv", "handle",
						LuaCallManager$52.this.handle);
				Dict.setString("onClientRecv", "packet", pak);
				Sys.callLua("NativeNet.onClientRecv");
			}
		});
	}

	public void onSend(Packet packet) {
	}
}
