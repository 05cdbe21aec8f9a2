/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.util;

public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmptyOrNull(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmptyOrNull(String s) {
		return !isEmptyOrNull(s);
	}

	/**
	 * @return s padded with blanks on the right to the given length; a longer s is kept whole
	 */
	public static String rightPad(String s, int length) {
		StringBuilder b = new StringBuilder(String.valueOf(s));
		while (b.length() < length) {
			b.append(' ');
		}
		return b.toString();
	}
}
