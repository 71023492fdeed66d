/*
 * Turns a widget's State into a square bitmap. getWidgetValues computes the number, the message
 * and any warning for the widget type, together with colours and sizes. The public drawWidget
 * paints these on a 74 px canvas, 1.5 times larger on HDPI screens, and then rescales the result
 * by the widget size percentage. The private drawWidget draws the background, border and title
 * text, then either the number or a warning icon, using getXpos to shrink text to fit its box.
 * Every method is static, and the class holds no state of its own.
 */
package com.jalviza.fiftytwo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jalviza.android.util.DateUtil;
import com.jalviza.android.util.GraphicsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WidgetFactory {
    
	private final static String LOG = "WidgetFactory"; 

	public static final float WIDGET_SIZE = 74f; // widget size at 1x
	public static final float RECT_PADDING = 1f; // padding around the rectangle
	public static final float CONTENT_PADDING = 9f; // padding of content, excluding title
	public static final float RECT_CORNER = 10f; // rounded corner
	
	public static Bitmap drawWidget(Context context, State state, String reason) {
		return drawWidget(getWidgetValues(context, state), reason);
	}
	
	public static Bitmap drawWidget(WidgetValues values, String reason) {
		// HDPI screens draw at 1.5x, so the canvas is 111 px square instead of 74 px.
		final float scaleAmount = values.hdpi ? 1.5f : 1f;
        final float size = WIDGET_SIZE * scaleAmount;
        Bitmap bitmap = Bitmap.createBitmap((int)size, (int)size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        
        drawWidget(values, canvas, 0, 0, scaleAmount);
        
        // At exactly 1 the bitmap is returned as drawn. Otherwise, for example, 150% on HDPI gives
        // (int)(1.5 * 111) = 166 px, and the unscaled bitmap is recycled once the scaled copy
        // exists.
        if (values.widgetSize != 1) {
        	// scale widget
            int scaledSize = (int)(values.widgetSize * size);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledSize, scaledSize, true);
            bitmap.recycle();
            bitmap = scaledBitmap;
        }
        
        return bitmap;
	}
	
	public static WidgetValues getWidgetValues(Context context, State state) {
		// Runs before the App strings and the drawable used below and in drawing are read.
		App.initialise(context);
		
		WidgetValues values = new WidgetValues();
		
		values.widgetId = state.getId();
		values.widgetType = state.getWidgetType();
		// parseColor throws IllegalArgumentException for a colour string it cannot parse.
		values.textColour = Color.parseColor(state.getTextColour());
		values.backgroundColour = Color.parseColor(state.getBackgroundColour());
		values.borderColour = Color.parseColor(state.getBorderColour());
		values.boldText = state.getStyle();
		values.kerning = state.isKern();
        values.messageSize = state.getMessageSizeAsFloat();
		// The size is stored as a percentage, so 100 becomes 1.0 and leaves the bitmap unscaled.
		values.widgetSize = state.getWidgetSize() / 100f;
		values.hdpi = GraphicsUtil.isScreenHDPI(context);
		
		switch (values.widgetType) {
		case WEEK_NUMBER:
			String yearStart = state.getYearStart();
			// yearStart is MMDD, so "0401" gives month 4 and day 1.
			int yearStartMM = Integer.parseInt(yearStart.substring(0, 2));
			int yearStartDD = Integer.parseInt(yearStart.substring(2, 4));
			
			values.number = DateUtil.calculateWeekNumber(new GregorianCalendar(), state.getFirstDayOfWeek(), 
					state.getMinimumSizeOfFirstWeek(), yearStartMM, yearStartDD);
			// Maps the edge weeks according to isLastWeekZero: a computed 0 shows as 53 unless
			// last-week-zero is set, and a computed 53 shows as 0 only when it is set.
			if ((values.number == 0) && (!state.isLastWeekZero())) {
				values.number = 53;
			} else if ((values.number == 53) && (state.isLastWeekZero())) {
				values.number = 0;
			}
			
			// A null or blank stored message falls back to the App default, and the result is
			// uppercased.
			values.message = defaultIfBlank(state.getMessage(), App.message_week).toUpperCase();
			break;
			
		case DATE:
			Calendar cal = new GregorianCalendar();
			int dd = cal.get(Calendar.DAY_OF_MONTH);
			values.number = dd;
			
			Locale l = Locale.getDefault();
			String msg = state.getDateMessage();
			// The pattern comes from the widget's date message and is formatted in the device's
			// default locale.
			SimpleDateFormat fmt = new SimpleDateFormat(msg, l);
			values.message = fmt.format(cal.getTime()).toUpperCase();
			// drop a trailing "."
			if (values.message.endsWith(".")) {
				// Only the last character is removed, so at most one trailing period goes.
				values.message = values.message.substring(0, values.message.length() - 1);
			}
			break;
			
		case COUNTDOWN:
			Date countdownDate = state.getTargetDate();
			// -1 is kept when no date is set; the warning then replaces the number in the drawing.
			values.number = -1;
			if (countdownDate != null) {
				Calendar calCountdown = new GregorianCalendar(); 
				calCountdown.setTime(countdownDate);
				
				// Target first, today second: a negative result means the date has passed, and a
				// warning icon is drawn instead of the number.
				values.number = DateUtil.subtractDays(calCountdown, new GregorianCalendar(), state.getValidDays());
				if (values.number < 0) {
					values.warning = App.datePassed;
				}
			} else {
				values.warning = App.dateNotSet;
			}
			values.message = defaultIfBlank(state.getMessage(), App.message_days).toUpperCase();
			break;
			
		case COUNT_UP:
			Date countupDate = state.getTargetDate();
			values.number = -1;
			if (countupDate != null) {
				Calendar calCountup = new GregorianCalendar(); 
				calCountup.setTime(countupDate);
				
				// The arguments are in the reverse order from the countdown, so a negative result
				// means the date is still ahead.
				values.number = DateUtil.subtractDays(new GregorianCalendar(), calCountup, state.getValidDays());
				if (values.number < 0) {
					values.warning = App.dateInFuture;
				}
			} else {
				values.warning = App.dateNotSet;
			}
			values.message = defaultIfBlank(state.getMessage(), App.message_days).toUpperCase();
			break;

		}
		
		return values;
	}
 
	private static void drawWidget(WidgetValues values, Canvas canvas, int offsetX, int offsetY, float scaleAmount) {
        // The rectangle is inset by RECT_PADDING on each side and then scaled: (1,1)-(73,73) at 1x
        // and (1.5,1.5)-(109.5,109.5) at 1.5x.
        RectF rectf = new RectF((RECT_PADDING + offsetX) * scaleAmount, 
        		(RECT_PADDING + offsetY) * scaleAmount, 
        		(WIDGET_SIZE + offsetX - RECT_PADDING) * scaleAmount, 
        		(WIDGET_SIZE + offsetY - RECT_PADDING) * scaleAmount);
        // The background and the border are skipped when nearly transparent, that is at alpha 0x10
        // (16) or less.
        if (Color.alpha(values.backgroundColour) > 0x10) {
	        Paint paintBG = new Paint();
	        paintBG.setColor(values.backgroundColour);
	        paintBG.setStyle(Paint.Style.FILL);
	        paintBG.setAntiAlias(true);
	        canvas.drawRoundRect(rectf, RECT_CORNER * scaleAmount, RECT_CORNER * scaleAmount, paintBG);
        }
        if (Color.alpha(values.borderColour) > 0x10) {
	        Paint paintFG = new Paint();
	        paintFG.setColor(values.borderColour);
	        paintFG.setStyle(Paint.Style.STROKE);
	        // Unlike the other sizes, the stroke width of 2 is not multiplied by scaleAmount.
	        paintFG.setStrokeWidth(2);
	        paintFG.setAntiAlias(true);
	        canvas.drawRoundRect(rectf, RECT_CORNER * scaleAmount, RECT_CORNER * scaleAmount, paintFG);
        }
        
        // Title
        Paint paintTitle = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paintTitle.setColor(values.textColour);
        paintTitle.setStyle(Paint.Style.FILL);
        paintTitle.setTextSize(values.messageSize * scaleAmount);
        paintTitle.setFakeBoldText(true);
        // getXpos multiplies this 1.1 by its fit ratio, so the horizontal stretch stays unless the
        // title is too wide.
        paintTitle.setTextScaleX(1.1f);
        
        // Also writes the trimmed, uppercased message back into values; a null message draws as an
        // empty title.
        values.message = (values.message == null) ? "" : values.message.trim().toUpperCase();
        // Centred in a 58-unit span and then shifted 8 units right, so the title lies between 8
        // and 66 units.
        float xTitle = getXpos(values.message, paintTitle, (int)(58 * scaleAmount)) + (8 * scaleAmount);
        // ascent is negative, hence the abs; 70% of it plus the content padding sets the baseline
        // near the top.
        float yTitle = Math.abs(paintTitle.ascent() * 0.7f) + (CONTENT_PADDING * scaleAmount);
        canvas.drawText(values.message, xTitle, yTitle, paintTitle);
        
        // Number
        Paint paintNumber = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paintNumber.setColor(values.textColour);
        paintNumber.setStyle(Paint.Style.FILL);
        // Title and number share 68 units, so a message size of 12 gives a number size of 56.
        paintNumber.setTextSize((68 - values.messageSize) * scaleAmount);
        if (values.boldText) {
        	paintNumber.setFakeBoldText(true);
        }
        
        String s = Integer.toString(values.number);
        if (values.warning != null) {
        	int warningW = App.warningDrawable.getIntrinsicWidth();
        	int warningH = App.warningDrawable.getIntrinsicHeight();
        	// Centred across the widget width and vertically between the title baseline and the
        	// bottom padding; the drawable's intrinsic size is not scaled.
        	int warningX = (int)(((WIDGET_SIZE * scaleAmount) - warningW) / 2);  
        	int warningY = (int)(((rectf.bottom - yTitle - (CONTENT_PADDING * scaleAmount) - warningH) / 2) + yTitle);
        	App.warningDrawable.setBounds(warningX, warningY, warningX + warningW, warningY + warningH);
        	App.warningDrawable.draw(canvas);
        } else if (values.number < 100 && values.kerning) {
            char[] chars = s.toCharArray();
            // straighten up the "1" and "4" in small numbers
            float xNumber = getXpos(s, paintNumber, (int)(66 * scaleAmount)) + (4 * scaleAmount);
            for (int i = 0; i < chars.length; i++) {
            	if (i == 0) {
            		// First-digit nudges use raw pixels: a leading '4' moves 1 px left, and when
            		// the last digit is '1' the start moves 4 px right.
            		if (chars[i] == '4') {
            			xNumber--;
            		}
            		if ((chars.length > 1) && (chars[chars.length - 1] == '1')) {
            			xNumber += 4;
            		}
            	} else {
            		if (chars[i] == '1') {
            			xNumber -= 2;
            		}
            	}
            	
            	canvas.drawText(chars, i, 1, xNumber, 65 * scaleAmount, paintNumber);
            	xNumber += paintNumber.measureText(chars, i, 1);
            	// After a '1' the next glyph moves 4 units closer, and after a '4' it moves 3
            	// units further. For example, "11" starts 4 px right, and its second '1' moves a
            	// further 2 px plus 4 units left.
            	if (chars[i] == '1') {
            		xNumber -= 4 * scaleAmount;
            	} else if (chars[i] == '4') {
            		xNumber += 3 * scaleAmount;
            	}
            }
        } else {
            // Numbers of 100 or more, or any number when kerning is off, are centred as a whole in
            // a 64-unit span shifted 5 units right, on the same 65-unit baseline.
            float xNumber = getXpos(s, paintNumber, (int)(64 * scaleAmount)) + (5 * scaleAmount);
            canvas.drawText(s, xNumber, 65 * scaleAmount, paintNumber);
        }
	}
	
    /**
     * Shrinks the text scale of the paint so the message fits the width, and
     * calculates the offset that centres the message within that width.
     * It modifies the paint object.
     * 
     * @param msg message to determine ideal positioning
     * @param paint paint object used to draw the message
     * @param width available space width
     * @return the x offset of the text
     */
    private static final int getXpos(String msg, Paint paint, int width) {
        // The ratio is below 1 only when the text is too wide, so this never enlarges text.
        float ratio = getTextRatio(msg, paint, width);
        paint.setTextScaleX(paint.getTextScaleX() * ratio);
        float w = paint.measureText(msg);
        // For example, a width of 58 and a measured text width of 40 give x = 9; the cast
        // truncates.
        int x = (int) ((width - w) / 2);
        return x;
    }
    
    /**
     * When the text is wider than the available width, returns width / textWidth. For example, a
     * 116 px message in 58 px gives 0.5. Text that fits gives 1.
     */
    public static final float getTextRatio(String msg, Paint paint, int width) {
        float w = paint.measureText(msg);
        float ratio = w > width ? width / w : 1f;
        return ratio;
    }
    
	private static final String defaultIfBlank(String val, String defaultVal) {
		final String newVal;
		
		// Null or whitespace-only values return the default unchanged; any other value is returned
		// trimmed, so " wk " becomes "wk".
		if (val == null) {
			newVal = defaultVal;
		} else {
			String trimmed = val.trim();
			newVal = (trimmed.length() == 0) ? defaultVal : trimmed;
		}
		
		return newVal;
	}
	
}
