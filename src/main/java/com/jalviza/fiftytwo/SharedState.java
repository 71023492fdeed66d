package com.jalviza.fiftytwo;

import android.content.res.Resources;

import com.jalviza.android.widget.WidgetPreferences;
import com.jalviza.android.widget.WidgetState;

/**
 * The set of values shared by all widgets.
 *
 */

public class SharedState
extends AbstractState<SharedState>
implements WidgetState<SharedState>
{
  /**
   * All shared values are kept under this one id, whatever appWidgetId the caller passes.
   */
  public static final int    WIDGET_ID       = 9999999;                         // The *fake* widget ID that is library compatible, and can store this state!
  /**
   * For example, the key becomes "slowPhone-9999999".
   */
  public static final String SLOWPHONE_PREF  = "slowPhone-%d";                  // How to store data in a shared preference
  public static final boolean SLOWPHONE_DEF  = false;                           // Default: not a slow phone
  
  private boolean mSlowPhone = SLOWPHONE_DEF;
  
  
  public SharedState( Resources res ) {
    super( res );
  }
  
  /** Every WidgetState implementation needs to be self-aware in the same way ;-) **/
  public SharedState create( Resources res )  {
    // This returns a fresh instance holding the default values, with slowPhone false.
    return new SharedState( res );
  }

  
  /** Load ourself with state info. **/
  public void read( WidgetPreferences prefs, int appWidgetId, Resources res ) {
    // appWidgetId is ignored, so every caller reads the same shared values.
    super.read( prefs, WIDGET_ID, res );    // Read in the general "AbstractState" settings, reading them in for the "FakeWidget" *instead*
    setSlowPhone( prefs.getBoolean( String.format( SLOWPHONE_PREF, WIDGET_ID ),
                                      SLOWPHONE_DEF ));
  }

  /** Save ourselves with state info. **/
  public void write( WidgetPreferences prefs, int appWidgetId ) {
    // The values are always written under WIDGET_ID, never under a real widget's keys.
    super.write( prefs, WIDGET_ID );        // Write out the general "AbstractState" settings for the "FakeWidget" *instead*
    prefs.setBoolean( String.format( SLOWPHONE_PREF, WIDGET_ID ),  isSlowPhone() );
  }

  /** Remove our state info. **/
  public void clear( WidgetPreferences prefs, int appWidgetId ) {
    // Clearing removes only the shared keys, whatever id was passed.
    super.clear( prefs, WIDGET_ID );        // Clear the general "AbstractState" settings of the "FakeWidget" *instead*
    prefs.remove( String.format( SLOWPHONE_PREF, WIDGET_ID ));
  }

  public boolean isSlowPhone() {
    return mSlowPhone;
  }
  public void setSlowPhone( boolean slowPhone ) {
    mSlowPhone = slowPhone;
  }

}
