/*
 * Debounces taps with one timestamp shared by the whole process.
 */
package com.drarolia.common.util;

/**
 * Tells a repeated tap from a new one.
 */
public class ClickUtil {
	private static long lastClickTime;

	/**
	 * True when this tap comes less than 800 ms after the previous one.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// Every call updates the time, even a rejected tap, so taps made every 500 ms keep
		// returning true; interval >= 0 rejects a clock that moved back.
		lastClickTime = time;
		return interval >= 0 && interval < 800;
	}
}
