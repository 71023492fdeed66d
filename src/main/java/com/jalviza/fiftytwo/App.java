/*
 * Keeps process-wide constants and static state: a warning drawable, the shared-state manager with
 * the state it loads, and localized strings for dates and messages. initialise fills these once
 * per process, guarded by a synchronized flag, and ends by calling localeChanged. localeChanged
 * can also be called on its own to reload only the strings. Until it runs, the string fields hold
 * the English fallbacks assigned here.
 */
package com.jalviza.fiftytwo;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.jalviza.android.widget.WidgetStateManager;

public class App extends Application {

	public static final boolean LOGGING = false;

	public static final String DEVELOPER_EMAIL = "support@widgets.example";

	public static final String APP_PACKAGE = "com.jalviza.fiftytwo";
	public static final String APP_CODE = "FiftyTwo";
	public static final ComponentName APP_COMPONENT
		= new ComponentName(APP_PACKAGE, APP_PACKAGE + ".WidgetProvider");

	/**
	 * For example, "FiftyTwo" lower-cased gives the scheme "fiftytwo_widget", which is used to
	 * build per-widget data URIs.
	 */
	public static final String URI_SCHEME = APP_CODE.toLowerCase() + "_widget";

	/**
	 * Set only after every field is filled, so a later call returns without reloading anything.
	 */
	private static boolean initialised = false;

	public static String[] monthNames = null;
	public static String datePassed = "Date has passed";
	public static String dateNotSet = "Date not set";
	public static String dateInFuture = "Date in future";
	public static String message_week = "ERROR";
	public static String message_days = "DAYS";

	public static Drawable warningDrawable = null;

	public static final String[] REQUIRED_SYSTEM_INFO = new String[] {
		"build.manufacturer",
		"build.model",
		"build.version.release",
		"build.version.sdk",

		"memory.available_mb",
		"memory.is_low",

		"screen.density",
		"screen.width",
		"screen.height",
		"screen.scaled_density",
		"screen.dpi.horizontal",
		"screen.dpi.vertical",

		"user.language",
		"user.region",
	};

	public static WidgetStateManager<SharedState> sharedStateManager = null;
	public static SharedState sharedState = null;

	public static synchronized void initialise(Context context) {
		if (!initialised) {
			Resources res = context.getResources();

			warningDrawable = res.getDrawable(R.drawable.warning);

			sharedStateManager =
				new WidgetStateManager<SharedState>(APP_CODE,new SharedState(res), LOGGING);
			// Uses the invalid widget id as its instance, so this state is not tied to any real
			// widget.
			sharedState =
				sharedStateManager.getState(context, AppWidgetManager.INVALID_APPWIDGET_ID,"App.initialise");
			// Loads the localized strings inside the same one-time block, replacing the fallback
			// text before the flag is set.
			localeChanged(context);
			initialised = true;
		}
	}

	public static void localeChanged(Context context) {
		Resources res = context.getResources();

		monthNames = res.getStringArray(R.array.monthNames);
		datePassed = res.getString(R.string.warning_date_passed);
		dateInFuture = res.getString(R.string.warning_date_in_future);
		dateNotSet = res.getString(R.string.warning_date_not_set);
		message_week = res.getString(R.string.msg_week);
		message_days = res.getString(R.string.msg_days);

	}
}
