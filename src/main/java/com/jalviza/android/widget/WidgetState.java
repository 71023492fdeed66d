package com.jalviza.android.widget;

import android.content.res.Resources;

/**
 * Widget state serialization
 * 
 * @param <S>
 *          State class
 */
public interface WidgetState<S>
{
  /**
   * The widget id that selects the app's default preferences instead of the per-code file.
   */
  public static final int SYSTEM = WidgetStateManager.PREFSCREEN;

  /**
   * Widget id
   * 
   * @return widget ID (use WidgetStateManager.PREFSCREEN for system id)
   */
  int getId();

  void setId(int id);

  /**
   * Create empty state to read
   * 
   * @return empty state
   */
  S create(Resources res);

  /**
   * Read state from widget preferences
   */
  void read(WidgetPreferences config, int id, Resources res);

  /**
   * Write state to widget preferences
   */
  void write(WidgetPreferences config, int id);

  /**
   * Reset state
   */
  void clear(WidgetPreferences config, int id);
}
