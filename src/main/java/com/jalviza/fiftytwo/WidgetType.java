/*
 * Maps each numeric widget code from State to the string, drawable and preference resource ids
 * that name, describe, label, illustrate and configure that kind of widget, plus a flag saying
 * whether it needs configuring. The constants are fixed at declaration and exposed only through
 * getters. findByCode scans the constants in declaration order and returns the first one whose
 * code matches.
 */
package com.jalviza.fiftytwo;

public enum WidgetType
{
    // Widget codes / translations / config layout
    WEEK_NUMBER(State.APP_WEEKNUMBER, R.string.opt_weeknumber_name, R.string.opt_weeknumber_info, R.string.msg_week, 
            R.drawable.icon_weeknumber, R.xml.pref_weeknumber, false),
    /**
     * DATE passes 0 instead of a message string id, so getMessageId returns 0 for this type.
     */
    DATE(State.APP_DATE, R.string.opt_date_name, R.string.opt_date_info, 0, 
            R.drawable.icon_date, R.xml.pref_date, false),
    /**
     * Only COUNTDOWN and COUNT_UP set configRequired to true; the other two types set it to false.
     */
    COUNTDOWN(State.APP_COUNTDOWN, R.string.opt_countdown_name, R.string.opt_countdown_info, R.string.msg_days, 
            R.drawable.icon_countdown, R.xml.pref_countdown, true),
    COUNT_UP(State.APP_COUNTUP, R.string.opt_countup_name, R.string.opt_countup_info, R.string.msg_days, 
            R.drawable.icon_countup, R.xml.pref_countup, true),
    ;

    // Fields
    private int widgetCode;
    private int nameId;
    private int descriptionId;
    private int messageId;
    private int iconId;
    private int optionsId;
    private boolean configRequired;
    
    // Constructor
    WidgetType(int widgetCode, int nameId, int descriptionId, int messageId, int iconId, int optionsId, boolean configRequired)
    {
        this.widgetCode = widgetCode;
        this.nameId = nameId;
        this.descriptionId = descriptionId;
        this.messageId = messageId;
        this.iconId = iconId;
        this.optionsId = optionsId;
        this.configRequired = configRequired;
    }
    
    // Getter methods
    public int getWidgetCode()
    {
        return widgetCode;
    }
    
    public int getNameId()
    {
        return nameId;
    }

    public int getDescriptionId()
    {
        return descriptionId;
    }
    
    public int getMessageId()
    {
        return messageId;
    }
    
    public int getIconId()
    {
        return iconId;
    }
    
    public int getOptionsId()
    {
        return optionsId;
    }
    
    public boolean isConfigRequired()
    {
        return configRequired;
    }
    
    // Find the widget type with the given code, defaulting to week number
    public static WidgetType findByCode(int code)
    {
        for(WidgetType widget : values())
        {
            if(widget.widgetCode == code) 
            {
                return widget;
            }
        }
        // Any unrecognised code, such as a stale or corrupted stored value, resolves to
        // WEEK_NUMBER, so callers never get null.
        return WidgetType.WEEK_NUMBER;
    }
}
