/*
 * Builds a snapshot of device and runtime details and returns only the requested keys. Environment
 * variables, Java system properties, Build fields, memory figures and screen metrics go into one
 * map in that order, so a later source replaces an earlier entry with the same key. The result is
 * a TreeMap sorted by key; requested keys without a value are left out, and null keys give an
 * empty map.
 */
package com.jalviza.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class SystemUtil {

	public static Map<String, String> getSystemInfo(Context context, String[] keys) {
		Map<String, String> result = new HashMap<String, String>();
		Map<String, String> env = System.getenv();
		for (String key : env.keySet()) {
			result.put(key, env.get(key));
		}

		Properties props = System.getProperties();
		for (Object key : props.keySet()) {
			// Property keys and values are Objects, so both are converted with toString.
			result.put(key.toString(), props.get(key).toString());
		}

		result.put("build.board", Build.BOARD);
		result.put("build.bootloader", Build.BOOTLOADER);
		result.put("build.brand", Build.BRAND);
		result.put("build.cpu_abi", Build.CPU_ABI);
		result.put("build.cpu_abi2", Build.CPU_ABI2);
		result.put("build.device", Build.DEVICE);
		result.put("build.display", Build.DISPLAY);
		result.put("build.fingerprint", Build.FINGERPRINT);
		result.put("build.hardware", Build.HARDWARE);
		result.put("build.host", Build.HOST);
		result.put("build.id", Build.ID);
		result.put("build.manufacturer", Build.MANUFACTURER);
		result.put("build.model", Build.MODEL);
		result.put("build.product", Build.PRODUCT);
		result.put("build.radio", Build.RADIO);
		result.put("build.tags", Build.TAGS);
		// Build.TIME is a long, turned into its decimal string by concatenation.
		result.put("build.time", "" + Build.TIME);
		result.put("build.type", Build.TYPE);
		result.put("build.unknown", Build.UNKNOWN);
		result.put("build.user", Build.USER);

		result.put("build.version.codename", Build.VERSION.CODENAME);
		result.put("build.version.incremental", Build.VERSION.INCREMENTAL);
		result.put("build.version.release", Build.VERSION.RELEASE);
		result.put("build.version.sdk", Build.VERSION.SDK);

		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		// The context must provide the activity system service, whose memory info is read next.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memInfo);

		// availMem is in bytes; integer division truncates to whole megabytes, so 1,610,612,736
		// bytes becomes "1536".
		result.put("memory.available_mb", Long.toString(memInfo.availMem / (1024 * 1024)));
		result.put("memory.is_low", Boolean.toString(memInfo.lowMemory));

		GraphicsUtil.ScreenInfo screenInfo = GraphicsUtil.getScreenInfo(context);
		// The screen implementation must set density, since toString is called on it here.
		result.put("screen.density", screenInfo.density.toString());
		result.put("screen.width", Integer.toString(screenInfo.width));
		result.put("screen.height", Integer.toString(screenInfo.height));
		result.put("screen.scaled_density", Float.toString(screenInfo.scaledDensity));
		result.put("screen.dpi.horizontal", Float.toString(screenInfo.xdpi));
		result.put("screen.dpi.vertical", Float.toString(screenInfo.ydpi));

		Map<String, String> resultFiltered = new TreeMap<String, String>();
		if (keys != null) {
			for (String key : keys) {
				String value = result.get(key);
				if (value != null) {
					resultFiltered.put(key, value);
				}
			}
		}

		return resultFiltered;
	}

}
