/*
 * Wraps one SharedPreferences store picked by widget id: the PREFSCREEN id opens the app's default
 * preferences, and any other id opens a private file named by the code. Reads go straight to the
 * store. The typed setters write only between startEditing and commit, which share one editor
 * field; outside that window they log a warning and drop the value. In the default store float,
 * int and long values are kept as strings, so the matching getters parse them back. When logging
 * is on, each read and write is traced.
 */
package com.jalviza.android.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class WidgetPreferences implements SharedPreferences
{
    private static final String LOG = "WidgetPreferences";

    /**
     * Dates are kept as day-only text, so a Date with a time of day reads back as midnight of that
     * day in the default time zone.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Picks the string encoding for numbers in the typed getters and setters.
     */
    private boolean isSystem = false;

    private SharedPreferences config = null;
    /**
     * Non-null only between startEditing and commit; each setter checks it before writing.
     */
    private SharedPreferences.Editor editor = null;
    private boolean logging = false;

    public WidgetPreferences(Context context, String code, int widgetId, boolean logging)
    {
        // Any id other than PREFSCREEN, whatever its value, opens the same file named by code.
        isSystem = (widgetId == WidgetStateManager.PREFSCREEN);
        this.logging = logging;

        if (isSystem)
        {
            config = PreferenceManager.getDefaultSharedPreferences(context);
        }
        else
        {
            config = context.getSharedPreferences(code, Context.MODE_PRIVATE);
        }
    }

    public boolean contains(String key)
    {
        return config.contains(key);
    }

    /**
     * Hands out a fresh editor from the store, separate from the internal one, so changes made
     * through it bypass startEditing and commit.
     */
    public SharedPreferences.Editor edit()
    {
        return config.edit();
    }

    public Map<String, ?> getAll()
    {
        return config.getAll();
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        boolean value;
        try
        {
            // A key stored under another type makes the typed read throw ClassCastException, which
            // sends the read to the string fallback.
            value = config.getBoolean(key, defValue);
        }
        catch (ClassCastException e)
        {
            // value may be stored as a string
            String s = config.getString(key, Boolean.toString(defValue));
            if (logging)
                Log.i(LOG, "getBoolean returns string '" + s + "'", e);
            // parseBoolean gives true only for "true" in any case; any other text, e.g. "yes" or
            // "1", yields false.
            value = Boolean.parseBoolean(s);
        }
        if (logging)
            Log.d(LOG, "getBoolean('" + key + "', '" + defValue + "') = '" + value + "'");
        return value;
    }

    public void setBoolean(String key, boolean value)
    {
        if (editor != null)
        {
            editor.putBoolean(key, value);
            if (logging)
                Log.d(LOG, "setBoolean('" + key + "', '" + value + "')");
        }
        else
        {
            Log.w(LOG, "setBoolean failed: not in edit mode");
        }
    }

    public float getFloat(String key, float defValue)
    {
        float value;
        // Non-default stores hold a real float.
        if (!isSystem)
        {
            value = config.getFloat(key, defValue);
        }
        else
        {
            // system prefs keep the value as a string
            value = Float.parseFloat(config.getString(key, Float.toString(defValue)));
        }
        if (logging)
            Log.d(LOG, "getFloat('" + key + "', '" + defValue + "') = '" + value + "'");
        return value;
    }

    public void setFloat(String key, float value)
    {
        if (editor != null)
        {
            // The type written here must match the branch in getFloat, or a later typed read of
            // the key fails.
            if (!isSystem)
                editor.putFloat(key, value);
            else
                // system prefs keep the value as a string
                editor.putString(key, Float.toString(value));

            if (logging)
                Log.d(LOG, "setFloat('" + key + "', '" + value + "')");
        }
        else
        {
            Log.w(LOG, "setFloat failed: not in edit mode");
        }
    }

    public int getInt(String key, int defValue)
    {
        int value;
        if (!isSystem)
        {
            value = config.getInt(key, defValue);
        }
        else
        {
            // system prefs keep the value as a string
            value = Integer.parseInt(config.getString(key, Integer.toString(defValue)));
        }
        if (logging)
            Log.d(LOG, "getInt('" + key + "', '" + defValue + "') = '" + value + "'");
        return value;
    }

    public void setInt(String key, int value)
    {
        if (editor != null)
        {
            if (!isSystem)
                editor.putInt(key, value);
            else
                // system prefs keep the value as a string
                editor.putString(key, "" + value);

            if (logging)
                Log.d(LOG, "setInt('" + key + "', '" + value + "')");
        }
        else
        {
            Log.w(LOG, "setInt failed: not in edit mode");
        }
    }

    public long getLong(String key, long defValue)
    {
        long value;
        if (!isSystem)
        {
            value = config.getLong(key, defValue);
        }
        else
        {
            // system prefs keep the value as a string
            value = Long.parseLong(config.getString(key, Long.toString(defValue)));
        }
        if (logging)
            Log.d(LOG, "getLong('" + key + "', '" + defValue + "') = '" + value + "'");
        return value;
    }

    public void setLong(String key, long value)
    {
        if (editor != null)
        {
            if (!isSystem)
                editor.putLong(key, value);
            else
                // system prefs keep the value as a string
                editor.putString(key, Long.toString(value));

            if (logging)
                Log.d(LOG, "setLong('" + key + "', '" + value + "')");
        }
        else
        {
            Log.w(LOG, "setLong failed: not in edit mode");
        }
    }

    public void setDate(String key, Date value)
    {
        if (editor != null)
        {
            // Formats with the shared yyyy-MM-dd pattern; a null date is passed to putString as
            // null.
            editor.putString(key, value != null ? sdf.format(value) : null);
            if (logging)
                Log.d(LOG, "setDate('" + key + "', '" + value + "')");
        }
        else
        {
            Log.w(LOG, "setDate failed: not in edit mode");
        }
    }

    public Date getDate(String key, Date defValue)
    {
        // Reads with a null default so a missing key can be told apart from stored text.
        String s = config.getString(key, null);
        Date date = null;
        try
        {
            // A missing key returns defValue, but text that fails to parse logs a warning and
            // returns null, not defValue.
            if (s != null)
                date = sdf.parse(s);
            else
                date = defValue; // fallback
            if (logging)
                Log.d(LOG, "getDate('" + key + "', '" + defValue + "') = '" + date + "'");
        }
        catch (ParseException e)
        {
            Log.w(LOG, "getDate('" + key + "', '" + defValue + "') = '" + s + "'", e);
        }
        return date;
    }

    public String getString(String key, String defValue)
    {
        String value = config.getString(key, defValue);
        if (logging)
            Log.d(LOG, "getString('" + key + "', '" + defValue + "') = '" + value + "'");
        return value;
    }

    public Set<String> getStringSet(String key, Set<String> defValues)
    {
        return config.getStringSet(key, defValues);
    }

    public void setString(String key, String value)
    {
        if (editor != null)
        {
            editor.putString(key, value);
            if (logging)
                Log.d(LOG, "setString('" + key + "', '" + value + "')");
        }
        else
        {
            Log.w(LOG, "setString failed: not in edit mode");
        }
    }

    /**
     * A missing or blank stored value is replaced by defValue.
     */
    public String getStringValue(String key, String defValue)
    {
        // A null default sends a missing key and a blank value to the same fallback, e.g. a stored
        // "   " returns defValue.
        String value = config.getString(key, null);
        if (isBlank(value))
            value = defValue;
        if (logging)
            Log.d(LOG, "getStringValue('" + key + "', '" + defValue + "') = '" + value + "'");
        return value;
    }

    /**
     * In this case the value equal to defValue is not saved and is replaced by
     * default value. Null or blank values are not saved either.
     */
    public void setStringValue(String key, String value, String defValue)
    {
        // Returns early so the removal and write paths below both need an open editor.
        if (editor == null)
        {
            Log.w(LOG, "setStringValue failed: not in edit mode");
            return;
        }

        // isBlank is checked first, so a null value never reaches equals. With value "abc" and
        // defValue "abc" the key is removed, and a later getStringValue hands back whatever
        // default the reader passes.
        if (isBlank(value) || value.equals(defValue))
        {
            editor.remove(key);
            if (logging)
                Log.d(LOG, "unset('" + key + "')");
        }
        else
        {
            editor.putString(key, value);
            if (logging)
                Log.d(LOG, "setString('" + key + "', '" + value + "')");
        }
    }

    private final boolean isBlank(String value)
    {
        // trim drops leading and trailing whitespace, so a value made only of spaces or tabs
        // counts as blank.
        return value == null || value.trim().length() == 0;
    }

    public void remove(String key)
    {
        if (editor != null)
        {
            editor.remove(key);
            if (logging)
                Log.d(LOG, "unset('" + key + "')");
        }
        else
            Log.w(LOG, "remove failed: not in edit mode");
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        config.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        config.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * A second call while editing keeps the existing editor and its pending changes.
     */
    public void startEditing()
    {
        if (editor == null)
            editor = edit();
        else
            Log.w(LOG, "startEditing failed: still in edit mode");
    }

    public void commit()
    {
        if (editor != null)
        {
            // commit writes synchronously and its success flag is not checked; clearing the editor
            // afterwards lets the next startEditing open a new batch.
            editor.commit();
            editor = null;
        }
        else
            Log.w(LOG, "commit failed: not in edit mode");
    }
}
