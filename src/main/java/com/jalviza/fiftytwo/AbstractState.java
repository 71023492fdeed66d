/*
 * Holds the appearance settings common to widget states (text, border and background colours, a
 * style flag, a message size and a widget size) and moves them to and from WidgetPreferences under
 * keys made by formatting an instance id into each "%d" pattern. read and write mirror each other.
 * For instance 0 the three colours travel together as one SPLITTER-joined group string; for any
 * other id they use three separate keys, so both methods must keep the same split and order. clear
 * removes every key form for an id, whatever its number. The kern flag and the widget id live only
 * in memory and are not stored by these methods.
 */
package com.jalviza.fiftytwo;

import android.appwidget.AppWidgetManager;
import android.content.res.Resources;
import android.util.Log;

import com.jalviza.android.widget.WidgetPreferences;
import com.jalviza.android.widget.WidgetState;

public abstract class AbstractState<T> implements WidgetState<T> {

	/**
	 * Each key pattern takes the instance id through String.format, so for id 7 this becomes
	 * "textColour-7". The matching _DEF constant is the value used when the key is absent.
	 */
	public static final String TEXTCOLOUR_PREF
		= "textColour-%d";
	public static final String TEXTCOLOUR_DEF
		= "#FFF0DB2D";

	public static final String BORDERCOLOUR_PREF
		= "borderColour-%d";
	public static final String BORDERCOLOUR_DEF
		= "#00000000";

	public static final String BACKCOLOUR_PREF
	= "backgroundColour-%d";
	public static final String BACKCOLOUR_DEF
		= "#AA222222";

	public static final String COLOURGROUP_PREF
	= "colourGroup-%d";
	/**
	 * The default group joins the three colour defaults in text, border, background order, the
	 * same order read splits and write joins.
	 */
	public static final String COLOURGROUP_DEF
		= TEXTCOLOUR_DEF + ";" + BORDERCOLOUR_DEF + ";" + BACKCOLOUR_DEF;

	public static final String STYLE_PREF
		= "style-%d";
	public static final boolean STYLE_DEF
		= true;

	public static final String MESSAGESIZE_PREF
		= "messageSize-%d";
	/**
	 * This is the same key as MESSAGESIZE_PREF formatted with id 0.
	 */
	public static final String MESSAGESIZE_PREF0
		= "messageSize-0";
	public static final String MESSAGESIZE_DEF
		= "12";

	public static final String WIDGETSIZE_PREF
		= "widgetSize-%d";
	public static final String WIDGETSIZE_PREF0
		= "widgetSize-0";
	public static final int WIDGETSIZE_DEF = 100;

	public static final String SPLITTER = ";";

	/**
	 * KERN_ON_DRAW seeds the kern field, and the colour dialog's preview reads KERN_ON_PREVIEW.
	 */
	public static final boolean KERN_ON_PREVIEW = true;
	public static final boolean KERN_ON_DRAW = true;

	/**
	 * Holds the platform's invalid widget id until setId assigns one.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private String textColour = TEXTCOLOUR_DEF;
	private String borderColour = BORDERCOLOUR_DEF;
	private String backgroundColour = BACKCOLOUR_DEF;
	private boolean kern = KERN_ON_DRAW;
	private boolean style = STYLE_DEF;
	private String messageSize = MESSAGESIZE_DEF;
	private int widgetSize = WIDGETSIZE_DEF;

	protected Resources res;

	public AbstractState(Resources res) {
		this.res = res;
	}

	@Override
	public void read(WidgetPreferences pref, int instanceId, Resources res) {
		setStyle(pref.getBoolean(String.format(STYLE_PREF, instanceId), STYLE_DEF));
		setMessageSize(
				pref.getString(String.format(MESSAGESIZE_PREF, instanceId), MESSAGESIZE_DEF));
		setWidgetSize(
				pref.getInt(String.format(WIDGETSIZE_PREF, instanceId), WIDGETSIZE_DEF));

		if (instanceId == 0) {
			String colourGroup =
				pref.getString(String.format(
						COLOURGROUP_PREF, instanceId), COLOURGROUP_DEF);
			// The stored group must hold at least three parts in text, border, background order;
			// the default splits into exactly the three colour defaults.
			String[] colourSplit = colourGroup.split(SPLITTER);
			setTextColour      (colourSplit[0]);
			setBorderColour    (colourSplit[1]);
			setBackgroundColour(colourSplit[2]);

		} else {
			setTextColour(pref.getString(
					String.format(TEXTCOLOUR_PREF, instanceId), TEXTCOLOUR_DEF));
			setBorderColour(pref.getString(
					String.format(BORDERCOLOUR_PREF, instanceId), BORDERCOLOUR_DEF));
			setBackgroundColour(pref.getString(
					String.format(BACKCOLOUR_PREF, instanceId), BACKCOLOUR_DEF));
		}
	}

	/**
	 * Writes the same keys read looks up, so a write followed by a read with the same id restores
	 * every stored field; kern and widgetId are not included.
	 */
	@Override
	public void write(WidgetPreferences pref, int instanceId) {
		pref.setBoolean(String.format(STYLE_PREF, instanceId), getStyle());
		pref.setString(String.format(MESSAGESIZE_PREF, instanceId), getMessageSize());
		pref.setInt(String.format(WIDGETSIZE_PREF, instanceId), getWidgetSize());

		if (instanceId == 0) {
			String colourGroup =
				getTextColour()       + SPLITTER +
				getBorderColour()     + SPLITTER +
				getBackgroundColour();
			pref.setString(String.format(COLOURGROUP_PREF, instanceId), colourGroup);

		} else {
			pref.setString(String.format(TEXTCOLOUR_PREF   , instanceId), getTextColour());
			pref.setString(String.format(BORDERCOLOUR_PREF , instanceId), getBorderColour());
			pref.setString(String.format(BACKCOLOUR_PREF   , instanceId), getBackgroundColour());
		}
	}

	/**
	 * Removes both the per-colour keys and the group key, so it clears an id whichever form write
	 * used for it.
	 */
	@Override
	public void clear(WidgetPreferences pref, int instanceId) {
		pref.remove(String.format(TEXTCOLOUR_PREF   , instanceId));
		pref.remove(String.format(BORDERCOLOUR_PREF , instanceId));
		pref.remove(String.format(BACKCOLOUR_PREF   , instanceId));
		pref.remove(String.format(COLOURGROUP_PREF  , instanceId));
		pref.remove(String.format(STYLE_PREF        , instanceId));
		pref.remove(String.format(MESSAGESIZE_PREF  , instanceId));
		pref.remove(String.format(WIDGETSIZE_PREF   , instanceId));
	}

	public int getId() {
		return widgetId;
	}

	public void setId(int id) {
		this.widgetId = id;
	}

	public String getTextColour() {
		return textColour;
	}

	public void setTextColour(String textColour) {
		this.textColour = textColour;
	}

	public String getBorderColour() {
		return borderColour;
	}

	public void setBorderColour(String borderColour) {
		this.borderColour = borderColour;
	}

	public String getBackgroundColour() {
		return backgroundColour;
	}

	public void setBackgroundColour(String backgroundColour) {
		this.backgroundColour = backgroundColour;
	}

	public boolean isKern() {
		return kern;
	}

	public void setKern(boolean kern) {
		this.kern = kern;
	}

	public boolean getStyle() {
		return style;
	}

	public void setStyle(boolean style) {
		this.style = style;
	}

	public String getMessageSize() {
		return messageSize;
	}

	/**
	 * Parses the stored string and falls back to 12 when parsing throws. For example, "14.5" gives
	 * 14.5, while "abc" or null is logged and gives 12. Catching Throwable means a bad stored
	 * value never reaches the caller as an exception.
	 */
	public float getMessageSizeAsFloat() {
		float f = 12;
		try {
			f = Float.parseFloat(messageSize);
		} catch (Throwable t) {
			Log.w("getMessageSizeAsFloat", t);
		}
		return f;
	}

	public void setMessageSize(String messageSize) {
		this.messageSize = messageSize;
	}

	public int getWidgetSize() {
		return widgetSize;
	}

	public void setWidgetSize(int widgetSize) {
		this.widgetSize = widgetSize;
	}
}
