package com.jalviza.fiftytwo;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.jalviza.android.widget.WidgetStateManager;

/**
 * The preference screen for the settings shared by all widgets.
 * 
 */
public class SharedPreferences
extends PreferenceActivity
{
    public static final String EXTRA_APPCODE = "APP_CODE";
    
    private WidgetStateManager<SharedState> stateManager;                       // Loads the shared state
    
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
      super.onCreate( savedInstanceState );
      
      Resources res = getResources();
      // SharedState stores its values under its own fixed id, so the PREFSCREEN id passed to
      // getState does not select a widget.
      stateManager = new WidgetStateManager<SharedState>( App.APP_CODE, new SharedState(res), App.LOGGING );
      
      addPreferencesFromResource( R.xml.pref_shared );
      setResult( RESULT_OK );
    }

    @Override
    protected void onStop() {
      super.onStop();
      
      // Reload the shared state for the app
      App.sharedState = stateManager.getState( this, WidgetStateManager.PREFSCREEN, "SharedPreferences.onStop" );
      
      // Announce to every widget that it has been configured
      AppWidgetManager wm = AppWidgetManager.getInstance( this );
      // Each widget gets its own broadcast with its own data URI. With no widgets placed, nothing
      // is sent.
      int[] ids = wm.getAppWidgetIds( App.APP_COMPONENT );
      for ( int i=0; i < ids.length; i++ ) {
        int id = ids[ i ];
        Intent intent = new Intent( WidgetProvider.ACTION_CONFIGURED );
        intent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id } );
        intent.setData( Uri.withAppendedPath( Uri.parse( App.URI_SCHEME + "://widget/id/" ), String.valueOf(id)) );
        sendBroadcast( intent );
      }
    }
}
