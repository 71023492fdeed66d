/*
 * Tests the Preferences settings activity. A date picked for a countdown is stored in the default
 * shared preferences under a "-0" key and reaches the widget's State and redrawn bitmap once the
 * screen stops. Summaries give readable forms of stored values. Missing extras make the activity
 * finish, or hand off to the chooser. The open helper is shared with SettingDialogsTest, which
 * opens the same screen with a chosen XML_ID.
 */
package com.jalviza.fiftytwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesTest {
    @Before
    public void boot() throws Exception {
        ManifestReceivers.registerDataFilters(Home.app());
    }

    /** Opens the settings of a widget, with the manage screen's XML_ID when it is not 0. */
    static ActivityController<Preferences> open(int id, int xml) {
        Intent intent = new Intent(Home.app(), Preferences.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // With 0, no XML_ID is sent and the activity picks its screen from the widget's stored
        // type.
        if (xml != 0) {
            intent.putExtra("XML_ID", xml);
        }
        return Robolectric.buildActivity(Preferences.class, intent).setup();
    }

    private static String summary(Preferences settings, String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    @Test
    public void theDatePickedInAWidgetsSettingsReachesTheWidgetOnLeaving() throws Exception {
        int id = Home.place(WidgetType.COUNTDOWN);
        ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class,
                shadowOf(Home.app()).getNextStartedActivity()).setup();
        assertEquals("Widget settings: Countdown", settings.get().getTitle().toString());

        Home.pickDate(settings.get(), "2030-01-02");
        // The picked date sits as yyyy-MM-dd under the working "-0" key, before the widget's state
        // changes.
        assertEquals("2030-01-02", PreferenceManager.getDefaultSharedPreferences(Home.app())
                .getString("targetDate-0", null));
        java.util.Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2030-01-02");
        // The summary uses the locale's medium date format.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date),
                summary(settings.get(), "targetDate-0"));

        // Stopping the screen copies the working values into the widget's State and redraws the
        // widget.
        settings.pause().stop();
        Home.idle();
        assertEquals(date, Home.states().getState(Home.app(), id, "test").getTargetDate());
        assertEquals(0, Home.pixels(Home.bitmap(id), 0xFFF5B800));
    }

    @Test
    public void summariesNameTheStoredValues() {
        State state = new State(Home.app().getResources());
        state.setWidgetType(WidgetType.WEEK_NUMBER);
        state.setFirstDayOfWeek(1);
        state.setYearStart("0315");
        state.setWidgetSize(70);
        state.setValidDays("531");
        state.setDateMessage("no such format");
        // State is stored under id 7 without placing a widget, so every summary comes from stored
        // State alone.
        Home.states().setState(Home.app(), 7, state);

        Preferences week = open(7, 0).get();
        // The value 1 is named Sunday, which matches Calendar.SUNDAY.
        assertEquals("Sunday", summary(week, "firstDayOfWeek-0"));
        assertEquals("4 days", summary(week, "minSizeOfFirstWeek-0"));
        // "0315" is month then day, so it reads 15 March.
        assertEquals("15 March", summary(week, "yearStart-0"));
        assertEquals("70%", summary(open(7, R.xml.pref_display).get(), "widgetSize-0"));
        // Each of seven positions shows its digit when that digit is stored and a dash otherwise:
        // "531" gives 1, -, 3, -, 5, -, -.
        assertEquals("1-3-5--", summary(open(7, R.xml.pref_countdown).get(), "validDays-0"));
        // an unknown format is named as the default one
        assertEquals("Weekday and month", summary(open(7, R.xml.pref_date).get(), "dateMessage-0"));
    }

    @Test
    public void withoutExtrasItClosesAndAWidgetWithoutATypeGoesToTheChooser() {
        // With no extras at all, the activity finishes right after create.
        assertTrue(Robolectric.buildActivity(Preferences.class).create().get().isFinishing());

        Preferences untyped = Robolectric.buildActivity(Preferences.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)).create().get();
        // A widget id with no stored type also finishes, but first starts ChooserActivity for that
        // same id.
        assertTrue(untyped.isFinishing());
        Intent chooser = shadowOf(untyped).getNextStartedActivity();
        assertEquals(ChooserActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(9, chooser.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
