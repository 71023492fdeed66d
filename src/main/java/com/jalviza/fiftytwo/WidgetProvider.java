package com.jalviza.fiftytwo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.jalviza.android.widget.WidgetStateManager;

/**
 * Draws each widget on update, on configuration, on its hourly alarm and on time, timezone or
 * locale changes. Each widget has its own repeating alarm.
 */
public class WidgetProvider extends AppWidgetProvider
{
    private static final String LOG = "WidgetProvider";
    
    // Actions
    public static final String ACTION_CONFIGURED = "com.jalviza.fiftytwo.action.CONFIGURED";
    public static final String ACTION_REFRESH    = "com.jalviza.fiftytwo.action.REFRESH";
    public static final String ACTION_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED";
    
    // State
    private static WidgetStateManager<State> stateManager;
    /**
     * Static so the state manager outlives the provider instance handling one broadcast. It is
     * built at most once per process.
     */
    private static boolean initialised = false; 
    
    // Working out display values
    public static final int COLOR_BACKGROUND = Color.parseColor(AbstractState.BACKCOLOUR_DEF);
    public static final int COLOR_BORDER = Color.parseColor(AbstractState.BORDERCOLOUR_DEF); // transparent
    /**
     * FF alpha, so the text is fully opaque.
     */
    public static final int COLOR_TEXT = Color.parseColor(AbstractState.TEXTCOLOUR_DEF);

    // Called when the first widget is enabled
    @Override
    public void onEnabled(Context context)
    {
        // Runs when the first widget instance is added. DONT_KILL_APP keeps the running process
        // alive while the component setting changes.
        super.onEnabled(context);

        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(App.APP_COMPONENT, 
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // Initialise the app
        App.initialise(context);
    }
    
    // Called when the last widget is disabled 
    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);

        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(App.APP_COMPONENT, 
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    
    // Lazy initialisation of the state manager and app
    private void checkInitialised(Context context)
    {
        if(!initialised)
        {
            // The default State is built from the resources current at first use.
            stateManager = new WidgetStateManager<State>(App.APP_CODE, new State(context.getResources()), App.LOGGING);
            App.initialise(context);
            initialised = true;
        }     
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Any callback may be the first one the process receives, so each entry point calls this
        // first.
        checkInitialised(context);
        
        // There may be multiple widgets active, so update them all
        for(int widgetId : appWidgetIds)
        {
            // Get the state of the widget
            State state = stateManager.getState(context, widgetId, "WidgetProvider.onUpdate");
            // startUpdating also re-arms this widget's hourly alarm.
            startUpdating(context, state, widgetId, "onUpdate");
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        checkInitialised(context);

        for(int widgetId : appWidgetIds)
        {
            // Stop updating and clear widget state
            setAlarm(context, widgetId, false, false, "onDeleted");
            // The alarm is cancelled before the state is cleared, so a pending refresh cannot
            // follow the cleared state.
            stateManager.clearState(context, widgetId);
        }
        super.onDeleted(context, appWidgetIds);
    }    
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        checkInitialised(context);
        String action = intent.getAction();

        // super.onReceive also dispatches this action to onDeleted, so cancelling and clearing
        // must tolerate running twice for one widget.
        if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
        {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if(widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) 
            {
                onDeleted(context, new int[] { widgetId});
            }                
        }
        else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action))
        {
            // System update broadcasts (without the fiftytwo_widget scheme) only re-arm the hourly
            // alarms here. The redraw follows when super.onReceive calls onUpdate.
            if(!App.URI_SCHEME.equals(intent.getScheme()))
            {
                // Resync alarms
                Bundle extras = intent.getExtras();
                if(extras != null)
                {
                    int[] ids = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    for(int widgetId : ids)
                    {
                        // rapid=false, so the first firing is at the next hour boundary.
                        setAlarm(context, widgetId, true, false, action);
                    }
                }
            }
        }
        else if(ACTION_CONFIGURED.equals(action))
        {
            // Configuration has just completed, so update this widget
            Bundle extras = intent.getExtras();
            // The sender of ACTION_CONFIGURED supplies the ids in EXTRA_APPWIDGET_IDS.
            int[] ids = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            for(int widgetId : ids)
            {
                // Redraw the widget
                State state = stateManager.getState(context, widgetId, action);
                startUpdating(context, state, widgetId, action);
            }
        }
        else if(ACTION_REFRESH.equals(action))
        {
            // Regular time triggered update
            Bundle extras = intent.getExtras();
            // Alarms from setAlarm always carry exactly one id.
            int[] ids = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            for(int widgetId : ids)
            {
                // Refresh the widget
                State state = stateManager.getState(context, widgetId, "WidgetProvider.onReceive(REFRESH)");
                startUpdating(context, state, widgetId, "action_refresh");
            }
        }
        else if(Intent.ACTION_TIME_CHANGED.equals(action) ||
                Intent.ACTION_TIMEZONE_CHANGED.equals(action) ||
                ACTION_LOCALE_CHANGED.equals(action))
        {
            // Update all active widgets when the user changes time, timezone or locale
            if(ACTION_LOCALE_CHANGED.equals(action)) 
            {
                // Runs before the loop below, so the widgets redraw after it.
                App.localeChanged(context);
            }

            // Get all active widgets of our type
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(App.APP_COMPONENT);
            
            // Get the state of each widget and redraw it
            for(int widgetId : widgetIds)
            {
                State state = stateManager.getState(context, widgetId, "WidgetProvider.onReceive(LOCALE)");
                startUpdating(context, state, widgetId, action);
            }
        }
        
        // Standard widget actions are dispatched to the overridden callbacks from here.
        super.onReceive(context, intent);
    }

    /**
     * on=false cancels this widget's alarm. Otherwise the first firing is in 5 seconds (rapid) or
     * at the next hour boundary, then repeats hourly.
     */
    private void setAlarm(Context context, int widgetId, boolean on, boolean rapid, String reason)
    {
        // Use a broadcast back to this provider
        Intent intent = new Intent(context, WidgetProvider.class);
        // onReceive routes this action to the refresh branch.
        intent.setAction(ACTION_REFRESH);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId });

        // Need to use different Uri for each alarm
        intent.setData(Uri.withAppendedPath(Uri.parse(App.URI_SCHEME + "://widget/id/"), String.valueOf(widgetId)));

        // Request code 0 plus the per-widget data Uri gives one PendingIntent per widget.
        // FLAG_UPDATE_CURRENT and cancel then affect only this widget's alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);        
        if(on)
        {
            // Refresh every hour, aligned to the start of the hour (or in 5 seconds for a rapid alarm)
            long now = System.currentTimeMillis();
            long nextRefresh;
            if(rapid) 
            {
                // Only the first firing is 5 seconds away; the repeat interval below is still one
                // hour.
                nextRefresh = now + 5000L;
            }
            else
            {
                // Milliseconds past the hour in UTC. For example, 10:20 UTC gives 1,200,000, a
                // wait of 2,400,000 and a firing at 11:00. Exactly on the hour waits a full hour.
                long thisHour = now % AlarmManager.INTERVAL_HOUR;
                long timeToWait = AlarmManager.INTERVAL_HOUR - thisHour;
                nextRefresh = now + timeToWait;
            }

            // RTC does not wake the device. A sleeping device handles the alarm on its next wake.
            // Setting the same PendingIntent replaces the earlier alarm.
            am.setRepeating(AlarmManager.RTC, nextRefresh, AlarmManager.INTERVAL_HOUR, pendingIntent);
        }
        else
        {
            am.cancel(pendingIntent);            
        }
    }

    /**
     * Slow phones get a quick text-view version first, then a bitmap drawn in the background.
     * Other phones get the bitmap drawn here and the hourly alarm set directly.
     */
    public void startUpdating(Context context, State state, int widgetId, String reason)
    {
        // Check to see if this is a slow phone
        boolean slowPhone = App.sharedState.isSlowPhone();

        // Set an alarm in 5 seconds to kick off the next update of the widget image
        if(slowPhone)
        { 
            // This is the same PendingIntent as the hourly alarm, so UpdateWidgetTask's later
            // hourly setAlarm replaces it. If the task never gets that far, the widget is redrawn
            // in 5 seconds.
            setAlarm(context, widgetId, true, true, reason);
        }

        // Get a remote view to update
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // Set the onClick to open the manage activity
        Intent intent = new Intent(context, ManageActivity.class);
        // ManageActivity receives the id of the tapped widget.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        
        // Need to use different Uri for each pending intent
        intent.setData(Uri.withAppendedPath(Uri.parse(App.URI_SCHEME + "://widget/id/"), String.valueOf(widgetId)));
        // The per-widget Uri keeps each widget's click intent separate, as in setAlarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);
        
        // Create a widget values object to hold all the widget stuff
        WidgetValues values = WidgetFactory.getWidgetValues(context, state);

        // On slower phones do a fast initial update then start an asynchronous task to replace this with
        // the full appearance. On fast phones draw the bitmap directly.
        if(slowPhone)
        {
            // Create a quick temporary view using text views
            drawTemporaryTextViews(values, updateViews);
            
            // Tell the widget manager to get a new widget view to update the display 
            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, updateViews);

            // And then just draw a similar widget in an asynchronous task to replace it            
            UpdateWidgetTask updateTask = new UpdateWidgetTask();
            // Parameter order must match the casts in drawWidgetAsBitmap: Context, WidgetValues,
            // RemoteViews, String. The same RemoteViews is reused, and drawBitmap's visibility
            // changes come after the temporary ones.
            updateTask.execute(context, values, updateViews, reason);
        }
        else
        {
            // Draw the widget as a bitmap
            Bitmap bitmap = drawBitmap(values, updateViews, reason);
     
            // Tell the widget manager to get a new widget view to update the display 
            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, updateViews);
            
            // Schedule the next hourly update, then recycle the bitmap to clear memory
            setAlarm(context, widgetId, true, false, reason);
            // Recycled only after the views have been passed to updateAppWidget.
            bitmap.recycle();            
        }
    }

    /**
     * Placeholder showing only the hourglass in the centred image view, with every other view
     * hidden.
     */
    protected void drawTemporaryHourglass(WidgetValues values, RemoteViews updateViews)
    {
        // Set the image to an hourglass
        updateViews.setImageViewResource(R.id.centredImageView, R.drawable.hourglass74b);
        
        // Set fills, lines, and images to gone
        updateViews.setInt(R.id.fill, "setVisibility", View.GONE);
        updateViews.setInt(R.id.line, "setVisibility", View.GONE);
        updateViews.setInt(R.id.warning, "setVisibility", View.GONE);
        updateViews.setInt(R.id.message, "setVisibility", View.GONE);
        updateViews.setInt(R.id.number, "setVisibility", View.GONE);
        updateViews.setInt(R.id.imageView, "setVisibility", View.GONE);
 
        // Set only the hourglass to visible
        updateViews.setInt(R.id.centredImageView, "setVisibility", View.VISIBLE);
    }

    /**
     * Text-view version of the widget. The message and number are each squeezed horizontally using
     * WidgetFactory.getTextRatio with a target of 69.
     */
    protected void drawTemporaryTextViews(WidgetValues values, RemoteViews updateViews)
    {
        // Scale the message text
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(12f);
        // The scale is reset to 1 so the ratio comes from the unscaled width.
        textPaint.setTextScaleX(1f);
        textPaint.setFakeBoldText(true);
        float xscale = WidgetFactory.getTextRatio(values.message, textPaint, 69);
        updateViews.setFloat(R.id.message, "setTextScaleX", xscale);           
        updateViews.setTextColor(R.id.message, values.textColour);
        updateViews.setTextViewText(R.id.message, values.message);

        // Scale the number text by calculating the ratio of text size and desired width
        textPaint.setTextSize(56f);
        // The paint is reused, so size, scale and bold must all be reset before measuring the
        // number.
        textPaint.setTextScaleX(1f);
        // Bold changes the measured width, so it matches how the number is shown.
        textPaint.setFakeBoldText(values.boldText);
        String number = Integer.toString(values.number);
        xscale = WidgetFactory.getTextRatio(number, textPaint, 69);
        updateViews.setFloat(R.id.number, "setTextScaleX", xscale);           
        updateViews.setTextViewText(R.id.number, values.boldText ? makeBold(number) : number);
        updateViews.setTextColor(R.id.number, values.textColour);
        
        // Set fills and lines to visible
        updateViews.setInt(R.id.fill, "setVisibility", View.VISIBLE);
        updateViews.setInt(R.id.line, "setVisibility", View.VISIBLE);
        // The warning view shows only when values.warning is non-null; its text is not set here.
        updateViews.setInt(R.id.warning, "setVisibility", values.warning == null ? View.GONE : View.VISIBLE);
        updateViews.setInt(R.id.message, "setVisibility", View.VISIBLE);
        updateViews.setInt(R.id.number, "setVisibility", View.VISIBLE);
        
        // Hide the full size image view
        updateViews.setInt(R.id.imageView, "setVisibility", View.GONE);

        // Make the centred image view visible with a transparent image
        updateViews.setInt(R.id.centredImageView, "setVisibility", View.VISIBLE);
        // A transparent image keeps the centred view visible but blank, hiding any earlier bitmap
        // or hourglass.
        updateViews.setImageViewResource(R.id.centredImageView, android.R.color.transparent);
    }

    // Draw the bitmap
    protected Bitmap drawBitmap(WidgetValues values, RemoteViews updateViews, String reason)
    {
        // Create a bitmap of the widget
        Bitmap bitmap = WidgetFactory.drawWidget(values, reason);
        // Only a size of exactly 1.0 uses the full-size image view; any other size uses the
        // centred view. The text views shown by drawTemporaryTextViews are then hidden.
        if(values.widgetSize == 1.0F)
        {
            updateViews.setImageViewBitmap(R.id.imageView, bitmap);
            updateViews.setInt(R.id.imageView, "setVisibility", View.VISIBLE);
            updateViews.setInt(R.id.centredImageView, "setVisibility", View.GONE);
        }
        else
        {
            updateViews.setImageViewBitmap(R.id.centredImageView, bitmap);
            updateViews.setInt(R.id.imageView, "setVisibility", View.GONE);
            updateViews.setInt(R.id.centredImageView, "setVisibility", View.VISIBLE);
        }
            
        // Ensure other views are gone
        updateViews.setInt(R.id.fill, "setVisibility", View.GONE);
        updateViews.setInt(R.id.line, "setVisibility", View.GONE);
        updateViews.setInt(R.id.warning, "setVisibility", View.GONE);
        updateViews.setInt(R.id.message, "setVisibility", View.GONE);
        updateViews.setInt(R.id.number, "setVisibility", View.GONE);

        // The caller owns the bitmap and recycles it after updateAppWidget.
        return bitmap;
    }
            
    /**
     * Wraps the whole text in a bold StyleSpan.
     */
    public CharSequence makeBold(CharSequence s)
    {
        SpannableString bold = new SpannableString(s);
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        return bold;
    }
    
    // Update the widget
    public class UpdateWidgetTask extends AsyncTask<Object, Integer, Boolean>
    {
        /**
         * Runs on a worker thread, so the alarms, drawing and the widget update all happen off the
         * main thread.
         */
        @Override
        protected Boolean doInBackground(Object... params)
        {
            return drawWidgetAsBitmap(params);
        }
        
        protected Boolean drawWidgetAsBitmap(Object... params)
        {
            // Extract the parameters
            Context context = ((Context)params[0]);
            WidgetValues values = (WidgetValues)params[1];
            RemoteViews updateViews = (RemoteViews)params[2];
            String reason = (String)params[3];

            // Start another alarm in 5 seconds          
            setAlarm(context, values.widgetId, true, true, reason);
            
            // Draw the widget as a bitmap 
            Bitmap bitmap = drawBitmap(values, updateViews, reason);
            
            // Mark the widget as drawn
            stateManager.markDrawn(context, values.widgetId);
     
            // Tell the widget manager to get a new widget view to update the display 
            AppWidgetManager.getInstance(context).updateAppWidget(values.widgetId, updateViews);
            
            // Start an alarm to kick off the next update in an hour
            setAlarm(context, values.widgetId, true, false, reason);
            
            // Recycle the bitmap to clear memory
            bitmap.recycle();
            
            // Always true; no failure result is reported.
            return true;         
        }
    }    
}
