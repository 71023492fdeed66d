package com.jalviza.fiftytwo;

import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.DatePicker;

import com.jalviza.android.widget.WidgetStateManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The Widget Configuration Activity.  It must be called with the "appWidgetId" extra,
 * otherwise it finishes straight away.
 * 
 *  - If the widget has no widget type yet, the Chooser is started for it instead.
 *  - Otherwise the widget's state is copied to the working state (widgetId 0), the
 *    preferences are loaded from the "XML_ID" extra (or the widget type's options XML),
 *    and on stop the working state is saved back to the widget.
 * 
 */
public class Preferences 
extends PreferenceActivity
implements android.content.SharedPreferences.OnSharedPreferenceChangeListener, DatePickerDialog.OnDateSetListener
{
    public static final String EXTRA_APPCODE = "APP_CODE";
    
    // String format for summarising a targetDate, a yearStart, etc, 
    private static final SimpleDateFormat sdfYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");            // Target Date pickers
    private static final SimpleDateFormat sdfDDMMMM   = new SimpleDateFormat("dd MMMM");                // Year Start (for display; dd MMMM)
    private static final SimpleDateFormat sdfMMDD     = new SimpleDateFormat("MMdd");                   // Year Start (storage;     MMdd)
    
    private static final String LOG = "Preferences";
    
    private WidgetStateManager<State> stateManager;                             // Loads and saves the widget states
    /**
     * Slot 0 is the working copy that the "-0" preference keys on this screen edit. The real
     * widget is only written back in onStop.
     */
    private int widgetId = 0;                                                   // The ID of the "currently being edited" widget (0 for generic stuff)
    
    android.content.SharedPreferences sp = null;                                // The app's default SharedPreferences
    
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
      super.onCreate( savedInstanceState );
      Resources res = getResources();
      stateManager = new WidgetStateManager<State>( App.APP_CODE, new State(res), App.LOGGING );
      Context context = getApplicationContext();
      
      // Make sure we can get our preferences
      sp = PreferenceManager.getDefaultSharedPreferences( context );
      
      // Find out what our parameters are ...
      Intent intent = getIntent();
      Bundle extras = intent.getExtras();
      // Without extras there is no widget to configure. If extras exist but lack the id, widgetId
      // falls back to INVALID_APPWIDGET_ID, which is 0, the working slot itself.
      if ( (extras == null) ) {
        finish();
      
      } else {
        // Load the values of the widget being configured
        widgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID );
        State state = stateManager.getState( context, widgetId, "Preferences.onCreate" );
        // If no widget type has been chosen for this widget yet, we tie back to the Chooser.
        if ( !state.isWidgetTypeInitialised() ) {
          // The Chooser gets the same widget id so the choice is recorded for this widget.
          Intent next = new Intent( this, ChooserActivity.class );
          next.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
          startActivity( next );
          finish();
        
        } else {
          // Copy the widget's state to the working state (widgetId 0), which the preferences edit
          stateManager.setState( context, WidgetStateManager.PREFSCREEN, state );
                
          // Load the preferences from an XML resource
          WidgetType widgetType = state.getWidgetType();
          // An explicit "XML_ID" extra overrides the widget type's own options screen.
          int xmlId = extras.getInt( "XML_ID", widgetType.getOptionsId() );
          addPreferencesFromResource( xmlId );
          // This is set up front because a configuration activity that does not return RESULT_OK
          // cancels the widget placement, even when the user leaves with Back.
          setResult( RESULT_OK );
          
          // Finetune the title ...
          String s = res.getString( R.string.cfg_widget_prefs ) + ": " + res.getString( widgetType.getNameId() );
          setTitle( s );
          
          // Each edit from here on refreshes only the summary of the changed key.
          sp.registerOnSharedPreferenceChangeListener( this );      
          // Null refreshes every summary once after loading.
          updateSummaries( null );      
        }
      }
    }
    
    
    @SuppressWarnings( "deprecation" )
    public boolean onPreferenceTreeClick( PreferenceScreen pref_screen, Preference pref ) {
      boolean result = false;
      String name = pref.getKey();
      // The target date is stored as a yyyy-MM-dd string, so it gets a date picker instead of the
      // default handling.
      if ( name.equals(State.TARGETDATE_PREF0) ) {
        String s = sp.getString( State.TARGETDATE_PREF0, null );
        Calendar cal = new GregorianCalendar();
        // If the date is unset (null) or unparseable, the exception is swallowed and the picker
        // opens on today.
        try { 
          cal.setTime( sdfYYYYMMDD.parse(s));
        } catch ( Throwable t ) {
        }
        new DatePickerDialog( this, this,
            cal.get( Calendar.YEAR ),
            cal.get( Calendar.MONTH ),
            cal.get( Calendar.DAY_OF_MONTH ) ).show();
        // True marks the click as consumed so the superclass does nothing more.
        result = true;
        
      } else {
        // Allow the super-class to handle it
        result = super.onPreferenceTreeClick( pref_screen, pref );
      }
      
      return result;
    }
    
    
    /**
     * The month is zero-based, as in Calendar.MONTH, so it passes straight through. For example,
     * (2024, 0, 5) is stored as "2024-01-05".
     */
    public void onDateSet( DatePicker view, int y, int m, int d ) {
      Calendar newCal = new GregorianCalendar( y, m, d );
      Date newDate = newCal.getTime();
      
      android.content.SharedPreferences.Editor editor = sp.edit();
      editor.putString( State.TARGETDATE_PREF0, sdfYYYYMMDD.format(newDate));
      // Writing the value fires onSharedPreferenceChanged, which updates the summary.
      editor.commit();
    }
    
    
    public void onSharedPreferenceChanged( android.content.SharedPreferences pref, String name ) {
      updateSummaries( name );
    }


    /**
     * A null name refreshes all summaries, otherwise only the matching one. Keys absent from the
     * loaded XML give a null preference and are skipped.
     */
    private void updateSummaries( String name ) {
      Resources res = getResources();
      
      if ( (name == null) || name.equals(State.MESSAGESIZE_PREF0) ) {
        Preference p = findPreference(State.MESSAGESIZE_PREF0);
        if ( p != null ) {
          p.setSummary( sp.getString( State.MESSAGESIZE_PREF0, State.MESSAGESIZE_DEF ));
        }
      }
      
      // Widget Size (percentage value); the percent sign depends on the SDK version
      String perc = "%%";
      if ( Integer.parseInt( Build.VERSION.SDK ) < Build.VERSION_CODES.FROYO ) {
        perc = "%";
      }
      if ( (name == null) || name.equals(State.WIDGETSIZE_PREF0) ) {
        Preference p = findPreference(State.WIDGETSIZE_PREF0);
        if ( p != null ) {
          p.setSummary( sp.getString( State.WIDGETSIZE_PREF0, Integer.toString( State.WIDGETSIZE_DEF )) + perc );
        }
      }
      
      if ( (name == null) || name.equals(State.MESSAGE_PREF0) ) {
        Preference p = findPreference(State.MESSAGE_PREF0);
        if ( p != null ) {
          p.setSummary( sp.getString( State.MESSAGE_PREF0, "" ));
        }
      }
      
      if ( (name == null) || name.equals(State.MINSIZE_PREF0) ) {
        Preference p = findPreference(State.MINSIZE_PREF0);
        if ( p != null ) {
          String s = sp.getString( State.MINSIZE_PREF0, Integer.toString( State.MINSIZE_DEF ));
          // Example: "4" becomes "4 days".
          s += " " + res.getString( R.string.msg_days ).toLowerCase();
          p.setSummary( s );
        }
      }
      
      if ( (name == null) || name.equals(State.DATEMESSAGE_PREF0) ) {
        Preference p = findPreference(State.DATEMESSAGE_PREF0);
        if ( p != null ) {
          String[] names  = res.getStringArray( R.array.dateMessageNames );
          String[] values = res.getStringArray( R.array.dateMessageValues );
          // The non-breaking spaces keep the gap between day and month from collapsing or
          // wrapping.
          String defValue = State.DATEMESSAGE_DEF;
          String s = sp.getString( State.DATEMESSAGE_PREF0, defValue );
          // Stored values are mapped to their display names. An unknown value falls back to the
          // default's name, and the result is null if the default is missing too.
          s = lookupArray( values, names, s, defValue );
          p.setSummary( s );
        }
      }

      if ( (name == null) || name.equals(State.FIRSTDAY_PREF0) ) {
        Preference p = findPreference(State.FIRSTDAY_PREF0);
        if ( p != null ) {
          String[] names  = res.getStringArray( R.array.weekdayNames );
          String[] values = res.getStringArray( R.array.weekdayValues );
          String defValue = Integer.toString( State.FIRSTDAY_DEF );
          String s = sp.getString( State.FIRSTDAY_PREF0, defValue );
          s = lookupArray( values, names, s, defValue );
          p.setSummary( s );
        }
      }
      
      if ( (name == null) || name.equals(State.TARGETDATE_PREF0) ) {
        Preference p = findPreference(State.TARGETDATE_PREF0);
        if ( p != null ) {
          String s = sp.getString( State.TARGETDATE_PREF0, null );
          try {
            // An unset date shows an empty summary.
            Date d = ((s == null) ? null : sdfYYYYMMDD.parse(s));
            DateFormat df = DateFormat.getDateInstance( DateFormat.MEDIUM );
            s = ((d == null) ? "" : df.format(d));
          } catch ( ParseException e ) {
            Log.w( LOG, "Unable to parse target date '" + s + "' as yyyy-MM-dd" );
            s = "";
          }
          p.setSummary( s );
        }
      }

      if ( (name == null) || name.equals(State.YEARSTART_PREF0) ) {
        Preference p = findPreference(State.YEARSTART_PREF0);
        if ( p != null ) {
          // Stored as MMdd. For example, "0315" is shown as "15 March", in the device language.
          String s = sp.getString( State.YEARSTART_PREF0, State.YEARSTART_DEF );
          try {
            Date d = sdfMMDD.parse(s);
            s = sdfDDMMMM.format(d);
          } catch ( ParseException e ) {
            Log.w( LOG, "Unable to parse yearStart '" + s + "' as DDMM" );
            s = "";
          }
          p.setSummary( s );
        }
      }
      
      if ( (name == null) || name.equals(State.VALIDDAYS_PREF0) ) {
        Preference p = findPreference(State.VALIDDAYS_PREF0);
        if ( p != null ) {
          String s = sp.getString( State.VALIDDAYS_PREF0, State.VALIDDAYS_DEF );
          // Each digit 1 to 7 is shown in its own position, and other characters are ignored. For
          // example, "135" gives "1-3-5--". Duplicates simply rewrite the same position.
          char[] validChars = s.toCharArray();
          char[] summary = "-------".toCharArray();
          for ( char c: validChars ) {
            if ( (c > '0') && (c < '8') ) {
              summary[ c - '1' ] = c;
            }
          }
          p.setSummary( new String(summary) );
        }
      }
    }
    
    
    /**
     * keys and values are parallel arrays, so values must be at least as long as keys. The result
     * is the value for key, otherwise the value for def, otherwise null.
     */
    private String lookupArray( String[] keys, String[] values, String key, String def ) {
      String result = null;
      if ( key != null ) {
        for ( int i=0; i < keys.length; i++ ) {
          if ( keys[ i ].equals( key )) {
            result = values[ i ];
            break;
          }
        }
      }
      if ( result == null ) {
        for ( int i=0; i < keys.length; i++ ) {
          if ( keys[ i ].equals( def )) {
            result = values[ i ];
            break;
          }
        }
      }
      return result;
    }
    
    
    @Override
    protected void onDestroy() {
      super.onDestroy();
      sp.unregisterOnSharedPreferenceChangeListener( this );
    }
    
    
    @Override
    protected void onStop() {
      super.onStop();
      
      // Save widget-specific preferences as the settings for the actual widget
      State newState = stateManager.getState( this, WidgetStateManager.PREFSCREEN, "Preferences.onStop" );
      stateManager.setState( this, widgetId, newState );
      
      // Announce that the widget has been configured
      Intent intent = new Intent( WidgetProvider.ACTION_CONFIGURED );
      intent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId } );
      // The widget id is carried in the data URI as well as in the extra.
      intent.setData( Uri.withAppendedPath( Uri.parse( App.URI_SCHEME + "://widget/id/" ), String.valueOf(widgetId) ));
      sendBroadcast( intent );
    }
    
}
