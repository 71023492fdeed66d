/*
 * Flattens a string map to text in key-set order, writing key, field separator, value and record
 * separator per entry and skipping a null separator.
 */
package com.jalviza.android.util;

import java.util.Map;

public class CollectionUtil {

	public static String getMapContents(Map<String, String> map, String fieldSeparator, String recordSeparator) {
		StringBuilder sb = new StringBuilder();
		for (String k : map.keySet()) {
			sb.append(k);
			if (fieldSeparator != null) {
				sb.append(fieldSeparator);
			}
			sb.append(map.get(k));
			// The record separator also follows the last entry: {a=1} with "=" and ";" gives
			// "a=1;".
			if (recordSeparator != null) {
				sb.append(recordSeparator);
			}
		}

		return sb.toString();
	}

}
