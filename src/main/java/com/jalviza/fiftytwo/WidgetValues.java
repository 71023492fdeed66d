/*
 * Mutable holder of one widget's display values, built by WidgetFactory.getWidgetValues and read
 * by WidgetProvider's drawing code; a widgetSize of exactly 1 selects the full-size image view.
 */
package com.jalviza.fiftytwo;

import android.graphics.Color;

public class WidgetValues
{
    public int widgetId = 0;
    public WidgetType widgetType = null;
    public int number = 0;
    public float messageSize = 12;
    public float widgetSize = 1f;
    public String message = null;
    public String warning = null;
    public int backgroundColour = Color.BLACK;
    public int borderColour = 0;
    public int textColour = Color.WHITE;
    public boolean boldText = false;
    public boolean kerning = true;
    public boolean hdpi = false;
}
