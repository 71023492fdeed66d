/*
 * Static array helpers: a linear equals search over strings, and a join of ints with the separator
 * placed only between elements.
 */
package com.jalviza.android.util;

public class ArrayUtil {

	public static boolean contains(String[] array, String s) {
		for (String x : array) {
			if (x.equals(s)) {
				return true;
			}
		}
		return false;
	}

	public static String join(int[] array, String separator) {
		StringBuffer sb = new StringBuffer();
		for (int x : array) {
			// A non-empty buffer means an element is already written: {1, 2, 3} with "," gives
			// "1,2,3".
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(x);
		}
		return sb.toString();
	}

}
