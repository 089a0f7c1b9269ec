package com.lanveria.util;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * Writes every character above 127 as a \\uXXXX escape and keeps ASCII as it is, so the text
	 * survives a byte-wise write: "a中" gives "a\\u4e2d".
	 */
	public static String nonAsciiToUnicode(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c > 127) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
