/*
 * An activity that manages one home-screen widget, or the app as a whole when no extras come with
 * the intent. onCreate loads the widget's State through a WidgetStateManager, lists either that
 * widget's type or every WidgetType, and enables the buttons to match. The buttons can open
 * preference screens for the widget's options or display. They can also copy this widget's display
 * style to every other widget of the app and to the shared defaults, or compose a support email
 * with device information. Returning from the options screen recomputes the warning shown under
 * the list.
 */
package com.jalviza.fiftytwo;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviza.android.util.CollectionUtil;
import com.jalviza.android.util.SystemUtil;
import com.jalviza.android.util.UIUtil;
import com.jalviza.android.widget.WidgetStateManager;

import java.util.Map;

public class ManageActivity extends Activity implements View.OnClickListener {

	// debugging
	private static final String LOG = ManageActivity.class.getSimpleName();

	// menu/activity ids
	private static final int DISPLAY_PREFS_CODE = 1001;
	/**
	 * Request codes for startActivityForResult; only OPTIONS_PREFS_CODE is handled in
	 * onActivityResult, and the others go to the superclass.
	 */
	private static final int OPTIONS_PREFS_CODE = 1002;
	private static final int SHARED_PREFS_CODE = 1003;

	// system services
	private Resources res;
	private UIUtil ui;

	// intent info
	private int widgetId;

	// widget info
	private State widgetState;
	/**
	 * Stays null when the activity starts without extras; a null type selects the app-wide
	 * behaviour in both onCreate and onClick.
	 */
	private WidgetType widgetType;

	// widgets
	private Button optionsButton;
	private Button displayButton;
	private Button copyButton;
	private Button contactButton;

	// state data
	private WidgetStateManager<State> stateManager = null;
	/**
	 * Each manager reads and writes one kind of state object, keyed by widget id or by the
	 * PREFSCREEN slot.
	 */
	private WidgetStateManager<SharedState> sharedStateManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manage);

		res = getResources();
		ui = new UIUtil(this);

		// retrieve intent initialisation flags
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Each manager gets a fresh State or SharedState built from resources, together with the
		// app code and logging flag.
		stateManager = new WidgetStateManager<State>(App.APP_CODE, new State(getResources()), App.LOGGING);
		sharedStateManager = new WidgetStateManager<SharedState>(App.APP_CODE, new SharedState(getResources()), App.LOGGING);

		// store all data elements to member variables
		if (extras != null) {
			// A missing id extra gives INVALID_APPWIDGET_ID; with no extras at all, widgetId keeps
			// its default of 0 and no state is loaded.
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			widgetState = stateManager.getState(this, widgetId, "ManageActivity.onCreate");
			widgetType = widgetState.getWidgetType();
		}

		// setup possible widget list
		LinearLayout listView = (LinearLayout) findViewById(R.id.list);
		// No widget: list every type and hide the warning, which updateWarning fills only for a
		// specific widget's state.
		if (widgetType == null) {
	    	for (WidgetType item: WidgetType.values()) {
	    		addWidgetInfo(listView, item);
	    	}
	    	((TextView)findViewById(R.id.warning)).setVisibility(View.GONE);
		}
		else {
	    	addWidgetInfo(listView, widgetType);
	    	updateWarning(widgetId);
		}

		// setup options button
		optionsButton = (Button) findViewById(R.id.calc_settings);
		optionsButton.setOnClickListener(this);
		// Disabled when the widget's type has no options screen (id 0); in app-wide mode it stays
		// enabled and opens the shared preferences instead.
		if (widgetType != null) {
			optionsButton.setEnabled(widgetType.getOptionsId() != 0);
		}

		// setup display button
		displayButton = (Button) findViewById(R.id.display_settings);
		displayButton.setOnClickListener(this);
		// Display and copy both act on one widget's style, so they are disabled without a widget.
		displayButton.setEnabled(widgetType != null);

		// setup copy button
		copyButton = (Button) findViewById(R.id.display_copy);
		copyButton.setOnClickListener(this);
		copyButton.setEnabled(widgetType != null);

		// setup contact button
		contactButton = (Button) findViewById(R.id.contact);
		contactButton.setOnClickListener(this);

		// setup version
		TextView versionText = (TextView) findViewById(R.id.version);
		versionText.setText("v" + getVersion());
	}

	/*
	 * Updates the warning message based on the current widget type calculation.
	 */
	private void updateWarning(int widgetId) {
		TextView warning = (TextView) findViewById(R.id.warning);
		// Reloads the state instead of reusing the cached field, so values saved by a preference
		// screen are reflected; the field is replaced as well.
		widgetState = stateManager.getState(this, widgetId, "ManageActivity.updateWarning");
		WidgetValues values = WidgetFactory.getWidgetValues(this, widgetState);
		if (values.warning != null) {
			warning.setText(values.warning);
			warning.setVisibility(View.VISIBLE);
		} else {
			warning.setVisibility(View.GONE);
		}
	}

	/*
	 * Event handler for button clicks.
	 */
	@Override
	public void onClick(View v) {
		if (v == optionsButton) {
			if (widgetType == null) {
				Intent intent = new Intent(this, com.jalviza.fiftytwo.SharedPreferences.class);
				startActivityForResult(intent, SHARED_PREFS_CODE);
			} else {
				Intent intent = new Intent(this, com.jalviza.fiftytwo.Preferences.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				// XML_ID tells Preferences which preference layout to show; the display button
				// passes its layout the same way.
				intent.putExtra("XML_ID", widgetType.getOptionsId());
				startActivityForResult(intent, OPTIONS_PREFS_CODE);
			}
		}
		else if (v == displayButton) {
			Intent intent = new Intent(this, com.jalviza.fiftytwo.Preferences.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			intent.putExtra("XML_ID", R.xml.pref_display);
			startActivityForResult(intent, DISPLAY_PREFS_CODE);
		}
		else if (v == copyButton) {
			ui.confirm(R.string.dlg_copystyle_title, R.string.dlg_copystyle_question, new UIUtil.ConfirmationListener() {
				@Override
				public void confirm(boolean yes) {
					if (yes) {

						// get destinations
						AppWidgetManager wm = AppWidgetManager.getInstance(ManageActivity.this);
						// Every widget id of the app's provider, including this one, which the
						// loop below skips.
						int[] widgetIds = wm.getAppWidgetIds(App.APP_COMPONENT);

						// collect source style data
						State sourceState = stateManager.getState(ManageActivity.this, widgetId, "ManageActivity.onClick(SOURCE)");

						// copy source to all targets
		    			for (int i=0; i<widgetIds.length; i++) {
		    				if (widgetIds[i] != widgetId) {
		    					State targetState = stateManager.getState(ManageActivity.this, widgetIds[i], "ManageActivity.onClick(TARGET)");
		    					// copyDisplayPrefs saves each target and asks it to redraw; after
		    					// the loop, the source style also becomes the shared default.
		    					copyDisplayPrefs(sourceState, targetState, widgetIds[i]);
		    				}
		    			}

		    			// set source as default
		    			setDisplayDefault(sourceState);
					}
				}
			});
		}
		else if (v == contactButton) {
			Map<String,String> systemInfoMap = SystemUtil.getSystemInfo(this, App.REQUIRED_SYSTEM_INFO);
			// The version goes into the device-info map as well as into the subject line.
			systemInfoMap.put("fiftytwo.version", getVersion());
			String subject = "FiftyTwo " + getVersion();

			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
			emailIntent.setType("plain/text"); 
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, 
					new String[] { "contact@app-support.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

			// Leading blank lines leave room for the user's own message above the
			// device-information block, which lists each map entry on its own line as key = value.
			String introText = "\n\n\n\n\n\nDevice Information\n==================\n\n";
			String systemInfoText = CollectionUtil.getMapContents(systemInfoMap, " = ", "\n");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, introText + systemInfoText); 
			// A chooser lets the user pick which app sends the message.
			this.startActivity(Intent.createChooser(emailIntent, res.getString(R.string.contact_send_mail)));
		}
	}

	/**
	 * Returns the version number of this application.
	 * @return The version number.
	 */
    private String getVersion() {
		// Stays "?" when the package lookup fails.
		String version = "?";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(App.APP_PACKAGE, 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(LOG, "Unable to determine app version", e);
		}
		return version;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case OPTIONS_PREFS_CODE:
            // Recomputes the warning from the state stored under the PREFSCREEN slot, not under
            // widgetId.
            updateWarning(WidgetStateManager.PREFSCREEN);
        	break;
        default:
        	super.onActivityResult(requestCode, resultCode, data);
        	break;
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    ui.showToast(R.string.msg_no_widget_here);
		// Returning false keeps the menu from showing; the toast explains why instead.
		return false;
	}

	// copy display preferences from source to dest (for a specific widgetid)
	private void copyDisplayPrefs(State source, State dest, int destId) {
		// Copies colours, style, message size and widget size, saves the target, then broadcasts
		// ACTION_CONFIGURED for that single id, with the id also appended to the intent's data
		// URI.
		dest.setBackgroundColour(source.getBackgroundColour());
		dest.setBorderColour(source.getBorderColour());
		dest.setTextColour(source.getTextColour());
		dest.setStyle(source.getStyle());
		dest.setMessageSize(source.getMessageSize());
		dest.setWidgetSize(source.getWidgetSize());
		stateManager.setState(this, destId, dest);
		Intent intent = new Intent(WidgetProvider.ACTION_CONFIGURED);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { destId });
		intent.setData(Uri.withAppendedPath(Uri.parse(App.URI_SCHEME + "://widget/id/"), String.valueOf(destId)));
		sendBroadcast(intent);
	}

	private void setDisplayDefault(State source) {
		// Shared defaults live under the PREFSCREEN slot of the shared manager; widget size is not
		// among the values copied here.
		SharedState dest = sharedStateManager.getState(this, WidgetStateManager.PREFSCREEN, "setDisplayDefault");
		dest.setBackgroundColour(source.getBackgroundColour());
		dest.setBorderColour(source.getBorderColour());
		dest.setTextColour(source.getTextColour());
		dest.setStyle(source.getStyle());
		dest.setMessageSize(source.getMessageSize());
		sharedStateManager.setState(this, WidgetStateManager.PREFSCREEN, dest);
	}

	private void addWidgetInfo(LinearLayout listView, WidgetType type) {
    	// Each entry is inflated from the item layout and filled with the type's icon, name and
    	// description resources before being appended to the list.
    	View manageItem = getLayoutInflater().inflate(R.layout.manage_item, null);
		ImageView iconView = (ImageView) manageItem.findViewById(R.id.widgetIcon);
		iconView.setImageResource(type.getIconId());
		TextView nameText = (TextView) manageItem.findViewById(R.id.widgetName);
		nameText.setText(type.getNameId(), TextView.BufferType.NORMAL);
		TextView descText = (TextView) manageItem.findViewById(R.id.widgetInfo);
		descText.setText(type.getDescriptionId(), TextView.BufferType.NORMAL);
		listView.addView(manageItem);
	}

}
