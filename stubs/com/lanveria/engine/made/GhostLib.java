package com.lanveria.engine.made;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine (the maker's renderer, sound mixer and Lua VM behind GhostLib and
 * the native side of Dict, Sys and AppSound), which is not rebuilt here. It keeps the Lua tables
 * that Dict and Sys read and write, draws nothing, and shows every call made into Lua on standard
 * output as "lua <function>" followed by the Dict values written since the previous such line.
 * Each call is also kept in {@link #calls}, in order.
 */
public class GhostLib {
	/** Every function called into Lua, in order. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static int orientation;
	public static float musicVolume = 1f;
	public static float effectVolume = 1f;
	public static boolean soundEnded;

	private static final Map<String, Map<String, Object>> tables = new HashMap<String, Map<String, Object>>();
	private static final Map<String, Object> sys = new HashMap<String, Object>();
	private static final StringBuilder written = new StringBuilder();

	public static void setOrientation(int o) {
		orientation = o;
	}

	public static synchronized void dictSet(String table, String key, Object value) {
		Map<String, Object> t = tables.get(table);
		if (t == null) {
			t = new HashMap<String, Object>();
			tables.put(table, t);
		}
		t.put(key, value);
		written.append(' ').append(table).append('/').append(key).append('=').append(String.valueOf(value).replace("\n", "\\n"));
	}

	public static synchronized Object dictGet(String table, String key) {
		Map<String, Object> t = tables.get(table);
		return t == null ? null : t.get(key);
	}

	public static synchronized void sysSet(String key, Object value) {
		sys.put(key, value);
	}

	public static synchronized Object sysGet(String key) {
		return sys.get(key);
	}

	public static void callLua(String function) {
		String line;
		synchronized (GhostLib.class) {
			line = "lua " + function + written;
			written.setLength(0);
		}
		calls.add(function);
		System.out.println(line);
	}

	/** The Dict values written since the last line that showed them, and forgets them. */
	public static synchronized String takeWritten() {
		String w = written.toString().trim();
		written.setLength(0);
		return w;
	}

	public static void drawFrame() {
	}

	public static void setMusicVolume(float volume) {
		musicVolume = volume;
	}

	public static void setEffectVolume(float volume) {
		effectVolume = volume;
	}

	public static void soundEnd() {
		soundEnded = true;
	}
}
