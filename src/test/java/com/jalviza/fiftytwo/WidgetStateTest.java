/*
 * Checks where WidgetStateManager stores a widget's settings and in what form. Slot 0 goes to the
 * app's default SharedPreferences, with the three colours joined into one colourGroup value and
 * numbers stored as text. Other ids go to the private file named App.APP_CODE, with separate
 * colour keys and integer values. SharedState keys use the suffix 9999999. The tests also cover
 * clearing on a wrongly typed value, the fallback for unknown widget codes, and what dumpState
 * logs.
 */
package com.jalviza.fiftytwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import com.jalviza.android.widget.WidgetStateManager;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WidgetStateTest {
    private final Context context = Home.app();
    private final WidgetStateManager<State> states = Home.states();
    private final WidgetStateManager<SharedState> shared = Home.shared();

    /**
     * The app's default SharedPreferences, where slot 0 and the shared state are kept.
     */
    private Map<String, ?> screen() {
        return PreferenceManager.getDefaultSharedPreferences(context).getAll();
    }

    /**
     * The private preferences file where widgets other than slot 0 are kept.
     */
    private Map<String, ?> file() {
        return context.getSharedPreferences(App.APP_CODE, Context.MODE_PRIVATE).getAll();
    }

    /**
     * Sets a widget type, a number, all three colours and a size, so that each storage form can be
     * checked.
     */
    private static State sample(State state) {
        state.setWidgetType(WidgetType.COUNTDOWN);
        state.setFirstDayOfWeek(1);
        state.setTextColour("#FF010203");
        state.setBorderColour("#FF040506");
        state.setBackgroundColour("#FF070809");
        state.setWidgetSize(75);
        return state;
    }

    @Test
    public void slotZeroJoinsTheColoursAndStoresNumbersAsText() {
        states.setState(context, 0, sample(states.getState(context, 0, "test")));
        // The colours are joined with ";" in the order text, border, background.
        assertEquals("#FF010203;#FF040506;#FF070809", screen().get("colourGroup-0"));
        assertEquals("1", screen().get("firstDayOfWeek-0"));
        assertEquals("75", screen().get("widgetSize-0"));
        // The widget type is stored by its code, with COUNTDOWN stored as "3".
        assertEquals("3", screen().get("app-0"));
        assertTrue(file().isEmpty());

        State read = states.getState(context, 0, "test");
        assertEquals(WidgetType.COUNTDOWN, read.getWidgetType());
        assertEquals("#FF040506", read.getBorderColour());
        assertEquals(75, read.getWidgetSize());
    }

    @Test
    public void otherWidgetsKeepSeparateKeysInTheAppsFileUntilCleared() {
        states.setState(context, 7, sample(states.getState(context, 7, "test")));
        assertEquals("#FF070809", file().get("backgroundColour-7"));
        // In the file, this number is an Integer, while slot 0 stores the same value as the string
        // "1".
        assertEquals(1, file().get("firstDayOfWeek-7"));
        assertFalse(file().containsKey("colourGroup-7"));
        assertTrue(screen().isEmpty());
        assertEquals(WidgetType.COUNTDOWN, states.getState(context, 7, "test").getWidgetType());

        // Clearing removes every key for id 7. Reading again gives an uninitialised State that
        // defaults to WEEK_NUMBER.
        states.clearState(context, 7);
        assertTrue(file().isEmpty());
        State cleared = states.getState(context, 7, "test");
        assertFalse(cleared.isWidgetTypeInitialised());
        assertEquals(WidgetType.WEEK_NUMBER, cleared.getWidgetType());
    }

    @Test
    public void sharedStateKeepsItsKeysUnder9999999() {
        // The shared state is read and written through slot 0. Its keys still end in 9999999, and
        // the boolean is stored as a Boolean.
        SharedState state = shared.getState(context, 0, "test");
        state.setSlowPhone(true);
        state.setTextColour("#FF111111");
        shared.setState(context, 0, state);
        assertEquals(true, screen().get("slowPhone-9999999"));
        assertEquals("#FF111111", screen().get("textColour-9999999"));
        assertTrue(shared.getState(context, 0, "test").isSlowPhone());

        shared.clearState(context, 0);
        assertTrue(screen().isEmpty());
    }

    @Test
    public void aWrongTypeInStorageClearsTheWidgetsState() {
        // The type code is written as a String where the file form holds numbers as Integers.
        // Reading it therefore resets the widget and removes all of id 5's keys, message-5
        // included.
        context.getSharedPreferences(App.APP_CODE, Context.MODE_PRIVATE).edit()
                .putString("app-5", "3").putString("message-5", "kept?").commit();
        State state = states.getState(context, 5, "test");
        assertEquals(WidgetType.WEEK_NUMBER, state.getWidgetType());
        assertTrue(file().isEmpty());
    }

    @Test
    public void unknownWidgetCodesFallBackToWeekNumber() {
        assertEquals(WidgetType.COUNT_UP, WidgetType.findByCode(4));
        // Both 0 and 99 fall back to WEEK_NUMBER.
        assertEquals(WidgetType.WEEK_NUMBER, WidgetType.findByCode(0));
        assertEquals(WidgetType.WEEK_NUMBER, WidgetType.findByCode(99));
    }

    @Test
    public void dumpStateLogsTheScreensKeysAndUnlessPrefsOnlyTheFilesToo() {
        states.setState(context, 0, sample(states.getState(context, 0, "test")));
        states.setState(context, 7, sample(states.getState(context, 7, "test")));

        ShadowLog.clear();
        // With true, only the default preferences are logged, as "key = value" lines under the
        // WidgetStateManager tag. With false, the file's keys are logged as well.
        states.dumpState(context, true);
        assertTrue(logged("widgetSize-0 = 75"));
        assertFalse(logged("widgetSize-7 = 75"));

        ShadowLog.clear();
        states.dumpState(context, false);
        assertTrue(logged("widgetSize-0 = 75"));
        assertTrue(logged("widgetSize-7 = 75"));
    }

    /**
     * The message must match exactly, so the format "key = value" matters.
     */
    private static boolean logged(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WidgetStateManager")) {
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
    }
}
