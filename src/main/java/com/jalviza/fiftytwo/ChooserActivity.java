/*
 * Lets the user pick a widget type for one widget id, then sets up that widget's stored state.
 * onCreate reads the id from the launching intent, fills an adapter with every WidgetType and
 * shows a selection dialog. The selection callback copies defaults from the preferences-screen
 * shared state into the widget's state, saves it, broadcasts a refresh for that widget and, for
 * types that require it, opens Preferences. After a choice the activity sets RESULT_OK or
 * RESULT_CANCELED with the launching intent and finishes.
 */
package com.jalviza.fiftytwo;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalviza.android.util.UIUtil;
import com.jalviza.android.widget.WidgetStateManager;

public class ChooserActivity extends Activity {

	private static final String LOG = "ChooserActivity";

	private WidgetStateManager<State> stateManager;
	private WidgetStateManager<SharedState> sharedStateManager;

	/**
	 * Taken from the EXTRA_APPWIDGET_ID extra; it stays invalid if the extras lack that key.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;


	private UIUtil ui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ui = new UIUtil(this);

		stateManager =
			new WidgetStateManager<State>(App.APP_CODE, new State(getResources()), App.LOGGING);
		sharedStateManager =
			new WidgetStateManager<SharedState>(App.APP_CODE, new SharedState(getResources()), App.LOGGING);

		Intent intent = getIntent();

		final Resources res = getResources();

		Bundle extras = intent.getExtras();
		// Without extras there is no widget to set up, so the activity finishes at once without
		// setting a result.
		if (extras != null) {
			widgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			ChooserAdapter adapter =
				new ChooserAdapter(this, R.layout.chooser_item, getLayoutInflater(), getResources());

			for (WidgetType widgetType: WidgetType.values()) {
				adapter.add(widgetType);
			}

			ui.select(
					R.string.dlg_choose_widget,
					adapter,
					new UIUtil.SelectionListener() {

						// The dialog identifies each choice by its widget code as a string;
						// selection receives that string back and parses it with Integer.parseInt
						// to look the type up.
						@Override
						public String getId(Object choice) {
							return "" + ((WidgetType)choice).getWidgetCode();
						}

						@Override
						public String getName(Object choice) {
							return res.getString(((WidgetType)choice).getNameId());
						}

						@Override
						public void selection(String choice) {
							// A null choice is treated as no selection and returns
							// RESULT_CANCELED.
							if (choice != null) {
								State state = stateManager.getState(
										ChooserActivity.this, widgetId, "ChooserActivity.selection");
								SharedState sharedState = sharedStateManager.getState(
										ChooserActivity.this, WidgetStateManager.PREFSCREEN, "ChooserActivity.selection");

								WidgetType wt = WidgetType.findByCode(Integer.parseInt(choice));
								state.setWidgetType(wt);
								// Clears any previous message and copies the colours, message size
								// and style from the preferences-screen state, so a new widget
								// starts with those defaults; widget size is not copied.
								state.setMessage(null);
								state.setBackgroundColour(sharedState.getBackgroundColour());
								state.setBorderColour(sharedState.getBorderColour());
								state.setTextColour(sharedState.getTextColour());
								state.setMessageSize(sharedState.getMessageSize());
								state.setStyle(sharedState.getStyle());
								// Saved before the refresh broadcast, so anything handling the
								// broadcast reads the new type and colours.
								stateManager.setState(
										ChooserActivity.this.getApplicationContext(), widgetId, state);

								Intent refreshWidget = new Intent(App.APP_PACKAGE + ".action.REFRESH");
								refreshWidget.putExtra(
										AppWidgetManager.EXTRA_APPWIDGET_IDS,
										new int[] { widgetId });
								Uri data = Uri.withAppendedPath(
										Uri.parse(App.URI_SCHEME + "://widget/id/"), String.valueOf(widgetId));
								refreshWidget.setData(data);
								sendBroadcast(refreshWidget);

								if (wt.isConfigRequired()) {
									Intent intent = new Intent(
											ChooserActivity.this, Preferences.class);
									intent.putExtra(
											AppWidgetManager.EXTRA_APPWIDGET_ID,
											widgetId);

									startActivity(intent);
								}

								// Returns the launching intent, which carries the widget id extra,
								// whether or not Preferences was started.
								setResult(RESULT_OK, intent);
							} else {
								setResult(RESULT_CANCELED, intent);
							}

							finish();
						}
					});

		} else {
			finish();
		}
	}

	/**
	 * Shows each WidgetType as a text row with its name and its icon on the left.
	 */
	private class ChooserAdapter extends ArrayAdapter<WidgetType> {

		private int listItemResourceId;
		private LayoutInflater inflater;
		private Resources res;

		public ChooserAdapter(
				Context context,
				int listItemResourceId,
				LayoutInflater inflater, Resources res) {

			// The superclass gets the chooser_item layout directly; the layout passed in is kept
			// separately and used in getView.
			super(context, R.layout.chooser_item);

			this.listItemResourceId = listItemResourceId;
			this.inflater = inflater;
			this.res = res;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			WidgetType widgetType = getItem(index);

			// Reuses a recycled row when one is given and inflates a new one otherwise; both are
			// cast to TextView.
			TextView textView = convertView == null
				? (TextView)inflater.inflate(listItemResourceId, parent, false)
				: (TextView)convertView;

			textView.setTag(widgetType);
			textView.setText(res.getString(widgetType.getNameId()));

			textView.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(widgetType.getIconId()),
					null, null, null);

			return textView;
		}
	}
}
