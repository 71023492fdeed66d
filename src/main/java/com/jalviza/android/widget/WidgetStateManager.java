/*
 * Loads, saves and clears widget state of type S through WidgetPreferences, opening a new wrapper
 * on each call so no editor is shared between calls. The widgetState prototype creates empty
 * states and clears stores, while each state object reads and writes its own keys. Every write is
 * wrapped in startEditing and commit, so each call saves one batch. A last-drawn timestamp is also
 * kept per widget id.
 */
package com.jalviza.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.Map;

/**
 * Widget state persistence
 * 
 */
public class WidgetStateManager<S extends WidgetState<S>>
{

  private static final String LOG = "WidgetStateManager";

  /**
   * Id 0 selects the app's default preferences instead of the file named by code.
   */
  public static final int PREFSCREEN = 0;

  /**
   * Unique widget code
   */
  private String code = null;

  private WidgetState<S> widgetState = null;

  private boolean logging = false;

  public WidgetStateManager(String code, WidgetState<S> widgetState, boolean logging)
  {
    this.code = code;
    this.widgetState = widgetState;
    this.logging = logging;
  }
  
  /**
   * Filled with the widget id, e.g. id 42 gives the key "lastDrawn-42".
   */
  private static final String LAST_DRAWN_PREF = "lastDrawn-%d";

  public S getState(Context context, int id, String reason)
  {
    WidgetPreferences config = getConfig(context, id);
    Resources res = context.getResources();
    // A fresh state from the prototype is filled by the state's own read, not by the prototype.
    S state = widgetState.create(res);
    try
    {
      state.read(config, id, res);
      state.setId(id);
    }
    catch (ClassCastException e)
    {
      Log.e(LOG, "Unable to read state for widget " + id, e);
      // A type mismatch while reading clears the stored values. The partly read state is still
      // returned, and setId is skipped, so its id stays whatever create set.
      clearState(context, id);
    }
    return state;
  }

  public void setState(Context context, int id, S state)
  {
    WidgetPreferences config = getConfig(context, id);
    // setState and clearState must open editing before writing, or every setter call only logs a
    // warning.
    config.startEditing();
    state.write(config, id);
    config.commit();
  }

  public void clearState(Context context, int id)
  {
    WidgetPreferences config = getConfig(context, id);
    config.startEditing();
    widgetState.clear(config, id);
    config.commit();
  }

  public void dumpState(Context context, boolean prefsOnly)
  {
    // Any id other than PREFSCREEN opens the code's own file.
    int[] ids = prefsOnly ? new int[] { PREFSCREEN } : new int[] { PREFSCREEN, PREFSCREEN + 1 };
    for (int id : ids)
    {
      for (Map.Entry<String, ?> entry : getConfig(context, id).getAll().entrySet())
      {
        Log.d(LOG, entry.getKey() + " = " + entry.getValue());
      }
    }
  }

  public void markDrawn(Context context, int id)
  {
    WidgetPreferences config = getConfig(context, id);
    config.startEditing();
    // For id 0 this is stored as text and for other ids as a long, matching getLong's branch.
    config.setLong(String.format(LAST_DRAWN_PREF, id), System.currentTimeMillis());
    config.commit();
  }

  public long getLastDrawn(Context context, int id)
  {
    WidgetPreferences config = getConfig(context, id);
    // Returns 0 when the widget has never been marked drawn.
    return config.getLong(String.format(LAST_DRAWN_PREF, id), 0L);
  }

  /**
   * Return SharedPreferences by id
   * 
   * @param context
   * @param id
   *          widget id (WidgetStateManager.PREFSCREEN)
   * @return SharedPreferences
   */

  private WidgetPreferences getConfig(Context context, int id)
  {
    // Each call builds a new wrapper with its own editor, so edit mode never carries over between
    // manager calls.
    return new WidgetPreferences(context, code, id, logging);
  }
}
