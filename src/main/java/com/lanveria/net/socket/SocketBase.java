package com.lanveria.net.socket;

/**
 * What Client and Server share: the event codes they pass to their listener's onEvent(event, data),
 * which LuaCallManager hands to Lua unchanged (ClientEvent/ServerEvent {handle, event, data}).
 */
public class SocketBase {
	/** Client: connected. Server: listening. data is "". */
	public static final int EVENT_OPEN = 1;
	/** Server only: a client connected; data is its "ip:port". */
	public static final int EVENT_ACCEPT = 2;
	/** A packet arrived; data is its text. */
	public static final int EVENT_RECV = 3;
	/** Client: the connection ended. Server: it stopped listening. data is "". */
	public static final int EVENT_CLOSE = 4;
	/** Client: could not connect. Server: could not listen. data is the reason. */
	public static final int EVENT_ERROR = 5;

	/** Client's listener. */
	public interface SocketListener {
		void onEvent(int event, String data);
	}
}
