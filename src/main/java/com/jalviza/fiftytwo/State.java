/*
 * Holds one widget's settings on top of the fields that AbstractState handles, and moves them to
 * and from WidgetPreferences. Each key is built by formatting a *_PREF pattern with the widget id.
 * read, write and clear each call the superclass first and then handle the same nine keys, so a
 * key added to one of them must be added to the other two. The widget type sets a default message
 * taken from resources, and read uses that default as the fallback for the stored message.
 * WidgetFactory reads the resulting values to draw the widget.
 */
package com.jalviza.fiftytwo;

import android.content.res.Resources;

import com.jalviza.android.widget.WidgetPreferences;
import com.jalviza.android.widget.WidgetState;

import java.util.Calendar;
import java.util.Date;

public class State
	extends AbstractState<State>
	implements WidgetState<State>
{

	/**
	 * Application value for Android preference file.
	 */
	public static final String APP_PREF = "app-%d";
	
	// app options
	// do not change these values as they are stored in preferences. If you need more, add to the end
	public static final int APP_UNSET = 0;
    /**
     * APP_DEF equals APP_UNSET, so a widget with no stored type reads back as unset, and read then
     * marks it as not initialised.
     */
    public static final int APP_DEF = APP_UNSET;
    public static final int APP_WEEKNUMBER = 1;
    public static final int APP_DATE = 2;
    public static final int APP_COUNTDOWN = 3;
    public static final int APP_COUNTUP = 4;
	
	/**
	 * Message value for Android preference file.
	 */
	public static final String MESSAGE_PREF = "message-%d";
	/**
	 * Replacing the placeholder gives the literal key for id 0, here "message-0", while
	 * String.format(MESSAGE_PREF, id) gives a per-widget key such as "message-7".
	 */
	public static final String MESSAGE_PREF0 = MESSAGE_PREF.replace("%d", "0"); // default widget id for preferences
	
	/**
	 * Value for first day of week.
	 */
	public static final String FIRSTDAY_PREF = "firstDayOfWeek-%d";
	public static final String FIRSTDAY_PREF0 = FIRSTDAY_PREF.replace("%d", "0"); // default widget id for preferences
	/**
	 * Calendar.MONDAY, which WidgetFactory passes to DateUtil.calculateWeekNumber as the first day
	 * when no preference is stored.
	 */
	public static final int FIRSTDAY_DEF = Calendar.MONDAY;
	
	/**
	 * Week count for mimumum size of first week.
	 */
	public static final String MINSIZE_PREF = "minSizeOfFirstWeek-%d";
	public static final String MINSIZE_PREF0 = MINSIZE_PREF.replace("%d", "0"); // default widget id for preferences
	/**
	 * Number of days the first week must contain; read falls back to this when the key is absent.
	 */
	public static final int MINSIZE_DEF = 4;
	
	/**
	 * Define if the last day of year belongs to last week of year or to first week of the new year. 
	 */
	public static final String LASTWEEKZERO_PREF = "lastWeekZero-%d";
	/**
	 * When false, WidgetFactory shows a computed week 0 as 53; when true, it shows a computed week
	 * 53 as 0.
	 */
	public static final boolean LASTWEEKZERO_DEF = false;
	
	/**
	 * Year start.
	 */
	public static final String YEARSTART_PREF = "yearStart-%d";
	public static final String YEARSTART_PREF0 = YEARSTART_PREF.replace("%d", "0"); // default widget id for preferences
	/**
	 * Four digits that WidgetFactory reads as MMDD: characters 0-1 are the month and 2-3 the day,
	 * so "0101" is 1 January and "0401" would be 1 April.
	 */
	public static final String YEARSTART_DEF = "0101";
	
	/**
	 * Target date.
	 */
	public static final String TARGETDATE_PREF = "targetDate-%d";
	/**
	 * Has no default: read passes null, so an unset date stays null and the counters draw their
	 * not-set warning.
	 */
	public static final String TARGETDATE_PREF0 = TARGETDATE_PREF.replace("%d", "0"); // default widget id for preferences
	
	/**
	 * Date message.
	 */
	public static final String DATEMESSAGE_PREF = "dateMessage-%d";
	public static final String DATEMESSAGE_PREF0 = DATEMESSAGE_PREF.replace("%d", "0"); // default widget id for preferences
	/**
	 * SimpleDateFormat pattern for the DATE widget: abbreviated weekday, three non-breaking
	 * spaces, then abbreviated month; WidgetFactory uppercases the formatted result.
	 */
	public static final String DATEMESSAGE_DEF = "EEE\u00a0\u00a0\u00a0MMM";
	
	/**
	 * Valid days for counters.
	 */
	public static final String VALIDDAYS_PREF = "validDays-%d";
	public static final String VALIDDAYS_PREF0 = VALIDDAYS_PREF.replace("%d", "0"); // default widget id for preferences
	/**
	 * One digit per counted weekday; ValidDaysPreference maps "1" to the Monday checkbox through
	 * "7" for Sunday, so the default counts every day.
	 */
	public static final String VALIDDAYS_DEF = "1234567";
	
	private int firstDayOfWeek = FIRSTDAY_DEF;
	private int minimumSizeOfFirstWeek = MINSIZE_DEF;
	/**
	 * Set by setWidgetType from the type's message resource, or null when the type has none; it is
	 * never stored under its own key.
	 */
	private String defaultMessage = null;
	private String message = null;
	private boolean lastWeekZero = LASTWEEKZERO_DEF;
	private String yearStart = YEARSTART_DEF;
	private Date targetDate = null;
	private String dateMessage = DATEMESSAGE_DEF;
	private WidgetType widgetType = WidgetType.WEEK_NUMBER;
	/**
	 * Starts true for a new object; read sets it false when the stored type code is absent or
	 * APP_UNSET.
	 */
	private boolean widgetTypeInitialised = true;
	private String validDays = VALIDDAYS_DEF;
	
	public State(Resources res) {
		super(res);
	}
	
	@Override
    public State create(Resources res) {
    	return new State(res);
    }
	
	@Override
	public void read(WidgetPreferences pref, int id, Resources res) {
		super.read(pref, id, res);
		
        // A missing key yields APP_DEF, which is APP_UNSET.
        int app = pref.getInt(String.format(APP_PREF, id), APP_DEF);
        widgetTypeInitialised = app != APP_UNSET;
        
        // Must run before setMessage below, because setWidgetType recomputes defaultMessage, and
        // that value is the fallback passed for the message key.
        setWidgetType(WidgetType.findByCode(app));
        setFirstDayOfWeek(pref.getInt(String.format(FIRSTDAY_PREF, id), FIRSTDAY_DEF));
        setMinimumSizeOfFirstWeek(pref.getInt(String.format(MINSIZE_PREF, id), MINSIZE_DEF));
        setMessage(pref.getStringValue(String.format(MESSAGE_PREF, id), defaultMessage));
        setLastWeekZero(pref.getBoolean(String.format(LASTWEEKZERO_PREF, id), LASTWEEKZERO_DEF));
        setYearStart(pref.getString(String.format(YEARSTART_PREF, id), YEARSTART_DEF));
        setTargetDate(pref.getDate(String.format(TARGETDATE_PREF, id), null));
        setDateMessage(pref.getString(String.format(DATEMESSAGE_PREF, id), DATEMESSAGE_DEF));
        setValidDays(pref.getString(String.format(VALIDDAYS_PREF, id), VALIDDAYS_DEF));
	}
	
	@Override
	public void write(WidgetPreferences pref, int id) {
		super.write(pref, id);
        
        pref.setInt(String.format(APP_PREF, id), widgetType.getWidgetCode());
        pref.setInt(String.format(FIRSTDAY_PREF, id), getFirstDayOfWeek());
        pref.setInt(String.format(MINSIZE_PREF, id), getMinimumSizeOfFirstWeek());
        // defaultMessage here is the one set by the current widget type, and it is passed as the
        // default for the message key.
        pref.setStringValue(String.format(MESSAGE_PREF, id), getMessage(), defaultMessage);
        pref.setBoolean(String.format(LASTWEEKZERO_PREF, id), isLastWeekZero());
        pref.setStringValue(String.format(YEARSTART_PREF, id), getYearStart(), YEARSTART_DEF);
        pref.setDate(String.format(TARGETDATE_PREF, id), getTargetDate());
        pref.setString(String.format(DATEMESSAGE_PREF, id), getDateMessage());
        pref.setString(String.format(VALIDDAYS_PREF, id), getValidDays());
	}
	
	@Override
	public void clear(WidgetPreferences pref, int id) {
		super.clear(pref, id);
		
		// Removes the same nine keys that write sets, after the superclass has cleared its own.
		pref.remove(String.format(APP_PREF, id));
        pref.remove(String.format(FIRSTDAY_PREF, id));
        pref.remove(String.format(MINSIZE_PREF, id));
        pref.remove(String.format(MESSAGE_PREF, id));
        pref.remove(String.format(LASTWEEKZERO_PREF, id));
        pref.remove(String.format(YEARSTART_PREF, id));
        pref.remove(String.format(TARGETDATE_PREF, id));
        pref.remove(String.format(DATEMESSAGE_PREF, id));
        pref.remove(String.format(VALIDDAYS_PREF, id));
	}
	
	@Override
	public String toString() {
		// Lists only the week-number settings.
		return String.format("[firstDay = %d, minSize = %d, yearStart = %s]", firstDayOfWeek, minimumSizeOfFirstWeek, yearStart);
	}

	public int getFirstDayOfWeek() {
		return firstDayOfWeek;
	}

	public void setFirstDayOfWeek(int firstDayOfWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
	}

	public int getMinimumSizeOfFirstWeek() {
		return minimumSizeOfFirstWeek;
	}

	public void setMinimumSizeOfFirstWeek(int minimumSizeOfFirstWeek) {
		this.minimumSizeOfFirstWeek = minimumSizeOfFirstWeek;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isLastWeekZero() {
		return lastWeekZero;
	}

	public void setLastWeekZero(boolean last) {
		this.lastWeekZero = last;
	}

	public String getYearStart() {
		return yearStart;
	}

	public void setYearStart(String yearStart) {
		this.yearStart = yearStart;
	}

	public Date getTargetDate() {
		return targetDate;
	}

	public void setTargetDate(Date targetDate) {
		this.targetDate = targetDate;
	}

	public String getDateMessage() {
		return dateMessage;
	}

	public void setDateMessage(String dateMessage) {
		this.dateMessage = dateMessage;
	}
	
	public WidgetType getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(WidgetType widgetType) {
		this.widgetType = widgetType;
		// Also refreshes defaultMessage through the inherited res field; a message id of 0 means
		// the type has no default text, and defaultMessage is then null.
		int messageId = widgetType.getMessageId();
		defaultMessage = (messageId == 0) ? null : res.getString(messageId);
	}
	
	public boolean isWidgetTypeInitialised() {
		return widgetTypeInitialised;
	}

	public void setWidgetTypeInitialised(boolean widgetTypeInitialised) {
		this.widgetTypeInitialised = widgetTypeInitialised;
	}

	public String getValidDays() {
		return validDays;
	}

	public void setValidDays(String validDays) {
		this.validDays = validDays;
	}
	
}
