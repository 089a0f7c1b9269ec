package com.lanveria.engine.made;

/**
 * The engine's system values (log switches, storage paths) and the way into Lua.
 */
public class Sys {

	/** Calls the Lua function of that name, e.g. "NativeEvent.onShareResult". */
	public static void callLua(String function) {
		GhostLib.callLua(function);
	}

	public static void setInt(String key, int value) {
		GhostLib.sysSet(key, value);
	}

	public static void setString(String key, String value) {
		GhostLib.sysSet(key, value);
	}

	public static String getString(String key) {
		Object value = GhostLib.sysGet(key);
		return value == null ? null : value.toString();
	}
}
