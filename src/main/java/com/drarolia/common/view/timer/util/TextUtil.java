/*
 * Checks whether text is null or holds nothing but characters that trim removes.
 */
package com.drarolia.common.view.timer.util;

/**
 * Text checks.
 */
public class TextUtil {

	private TextUtil() {
	}

	/**
	 * true for null, "" and text of blanks only.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
