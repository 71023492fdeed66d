/*
 * Exercises WidgetPreferences over the "Code" preferences file. Writes take effect only between
 * startEditing and commit. A string value equal to the default, or made only of blanks, is not
 * stored and is read back as the default. getDate tells a missing value apart from one that fails
 * to parse. Some tests write the backing SharedPreferences directly to reach values the class
 * itself refuses to store.
 */
package com.jalviza.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WidgetPreferences prefs = new WidgetPreferences(context, "Code", 3, false);

    @Test
    public void setsOutsideEditModeAreDropped() {
        prefs.setString("a", "x");
        prefs.setInt("b", 1);
        prefs.remove("c");
        assertFalse(prefs.contains("a"));
        // None of the three calls before startEditing reached the file.
        assertFalse(prefs.contains("b"));

        prefs.startEditing();
        prefs.setString("a", "x");
        prefs.commit();
        assertEquals("x", prefs.getString("a", null));
    }

    @Test
    public void stringValuesEqualToTheDefaultOrBlankAreNotStored() {
        prefs.startEditing();
        prefs.setStringValue("same", "def", "def");
        prefs.setStringValue("blank", "   ", "def");
        prefs.setStringValue("own", "mine", "def");
        prefs.commit();
        assertFalse(prefs.contains("same"));
        assertFalse(prefs.contains("blank"));
        assertEquals("mine", prefs.getStringValue("own", "def"));
        assertEquals("def", prefs.getStringValue("same", "def"));

        // Written straight to the file, since setStringValue would refuse a blank value; reading
        // still turns it into the default.
        context.getSharedPreferences("Code", Context.MODE_PRIVATE).edit().putString("spaces", "  ").commit();
        assertEquals("def", prefs.getStringValue("spaces", "def"));
    }

    @Test
    public void getDateGivesTheDefaultForNoTextAndNullForBadText() {
        java.util.Date def = new java.util.Date(0);
        assertEquals(def, prefs.getDate("date", def));
        context.getSharedPreferences("Code", Context.MODE_PRIVATE).edit().putString("date", "soon").commit();
        // Text that cannot be parsed gives null, not the default; only an absent value gives the
        // default.
        assertNull(prefs.getDate("date", def));
    }
}
