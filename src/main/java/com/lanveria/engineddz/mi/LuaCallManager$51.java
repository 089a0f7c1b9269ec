/*
 * Bridges one server socket's events to Lua, tagging each with the server handle given at
 * construction. Each accepted client gets a new handle, is stored in LuaCallManager.mClientMap and
 * is given its own listener. Open, accept and close are reported through Dict tables and NativeNet
 * callbacks on the Lua thread.
 */
package com.lanveria.engineddz.mi;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.net.socket.Client;
import com.lanveria.net.socket.Server;

class LuaCallManager$51 implements Server.ServerListener {
	private final int handle;

	LuaCallManager$51(int handle) {
		this.handle = handle;
	}

	public void onAccept(Client client) {
		// Client handles grow by one per accept; for example, a counter at 4 gives the new client
		// handle 5.
		LuaCallManager.mClientHandle = 1 + LuaCallManager.mClientHandle;
		final int clientHandle = LuaCallManager.mClientHandle;
		LuaCallManager.mClientMap.put(clientHandle, client);
		// The client is mapped and wired up before the accept is posted to Lua, so Lua can use the
		// handle at once.
		LuaCallManager.SetClientListener(client, clientHandle);
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setInt("onServerAccept", "handle",
						LuaCallManager$51.this.handle);
				Dict.setInt("onServerAccept", "client",
						clientHandle);
				Sys.callLua("NativeNet.onServerAccept");
			}
		});
	}

	public void onClose() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setInt("onServerClose", "handle",
						LuaCallManager$51.this.handle);
				Sys.callLua("NativeNet.onServerClose");
			}
		});
	}

	/**
	 * A failed connect produces no Lua event for a server.
	 */
	public void onConnectFailed() {
	}

	public void onOpen() {
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				Dict.setInt("onServerOpen", "handle",
						LuaCallManager$51.this.handle);
				Sys.callLua("NativeNet.onServerOpen");
			}
		});
	}
}
