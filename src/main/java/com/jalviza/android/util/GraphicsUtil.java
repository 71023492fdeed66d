/*
 * Static facade over a screen-metrics implementation chosen by platform level. The first
 * getInstance call loads GraphicsUtil15 below Eclair and GraphicsUtil16 otherwise, then caches it
 * in mInstance for isScreenHDPI and getScreenInfo. asSubclass requires the chosen class to extend
 * GraphicsUtil15, and any failure to load or create it is rethrown as IllegalStateException.
 */
package com.jalviza.android.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jalviza.android.util.impl.GraphicsUtil15;

public class GraphicsUtil {

	private static GraphicsUtil15 mInstance = null;

	public enum Density {
		LDPI, MDPI, HDPI
	}

	/**
	 * Filled in by the implementation's getScreenInfo; density stays null unless it sets it.
	 */
	public static class ScreenInfo {
		public Density density = null;
		public int width;
		public int height;
		public float scaledDensity;
		public float xdpi; // horizontal dpi of X dimension
		public float ydpi; // vertical dpi of Y dimension
	}

	public static GraphicsUtil15 getInstance() {
		if (mInstance == null) {
			String className;
			// Build.VERSION.SDK holds the API level as a string, so it is parsed before comparing.
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR) {
				className = "com.jalviza.android.util.impl.GraphicsUtil15";
			} else {
				className = "com.jalviza.android.util.impl.GraphicsUtil16";
			}
			try {
				Class<? extends GraphicsUtil15> impl = Class.forName(className).asSubclass(GraphicsUtil15.class);
				mInstance = impl.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		return mInstance;
	}

	public static boolean isScreenHDPI(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return getInstance().getScreenDensity(metrics) == Density.HDPI;
	}

	public static ScreenInfo getScreenInfo(Context context) {
		return getInstance().getScreenInfo(context);
	}

}
