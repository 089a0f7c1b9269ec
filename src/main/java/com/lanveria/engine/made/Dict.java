package com.lanveria.engine.made;

/**
 * Values shared with Lua, by table and key. The tables live in the engine (GhostLib); the getters
 * give the default, or null for a string, when the key holds nothing of that type.
 */
public class Dict {

	public static void setInt(String table, String key, int value) {
		GhostLib.dictSet(table, key, value);
	}

	public static void setDouble(String table, String key, double value) {
		GhostLib.dictSet(table, key, value);
	}

	public static void setString(String table, String key, String value) {
		GhostLib.dictSet(table, key, value);
	}

	public static int getInt(String table, String key, int defaultValue) {
		Object value = GhostLib.dictGet(table, key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static double getDouble(String table, String key, double defaultValue) {
		Object value = GhostLib.dictGet(table, key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static String getString(String table, String key) {
		Object value = GhostLib.dictGet(table, key);
		return value == null ? null : value.toString();
	}
}
