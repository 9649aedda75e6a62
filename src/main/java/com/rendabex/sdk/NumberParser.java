/*
 * Every numeric reader turns the value into text and trims it before parsing; null and any
 * NumberFormatException give the caller's default. parseString returns toString as it is. The
 * parse overloads let a caller choose the type through the type of its default.
 */
package com.rendabex.sdk;

/**
 * Reads reply values (Strings from XmlResponse.dataMap, or boxed numbers) with a default for
 * what is missing or malformed.
 */
public final class NumberParser {

	private NumberParser() {
	}

	public static int parseInt(Object value, int defaultValue) {
		try {
			// E.g. " 42 " gives 42, while "4.2" and "3000000000" (too large for an int) both give
			// the default.
			return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static long parseLong(Object value, long defaultValue) {
		try {
			return value == null ? defaultValue : Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static double parse(Object value, double defaultValue) {
		try {
			return value == null ? defaultValue : Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static String parseString(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	/** "1"/"true" and "0"/"false"; anything else gives the default. */
	public static boolean parseBoolean(String value, boolean defaultValue) {
		String text = value == null ? "" : value.trim();
		// true and false match in any letter case, 1 and 0 only exactly, so "01" or "yes" gives
		// the default.
		if ("1".equals(text) || "true".equalsIgnoreCase(text)) {
			return true;
		}
		if ("0".equals(text) || "false".equalsIgnoreCase(text)) {
			return false;
		}
		return defaultValue;
	}

	public static int parse(Object value, int defaultValue) {
		return parseInt(value, defaultValue);
	}

	public static String parse(Object value, String defaultValue) {
		return parseString(value, defaultValue);
	}

	/**
	 * Goes through toString, so a Boolean or any of the strings above works, and the Integer 1
	 * becomes "1" and reads as true.
	 */
	public static boolean parse(Object value, boolean defaultValue) {
		return parseBoolean(value == null ? null : value.toString(), defaultValue);
	}
}
