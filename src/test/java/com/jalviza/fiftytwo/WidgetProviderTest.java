/*
 * Drives the widget provider the way the home screen and the system do, through placing,
 * configuring and broadcasts. The tests check what follows in the drawn bitmaps, in the stored
 * State and in the shadow AlarmManager. They cover a countdown taking the shared defaults, redraws
 * in new colours and size, the hourly refresh alarm, and redraws on time, time-zone and locale
 * changes. They also cover deleting a widget. Manifest data filters are registered before each
 * test.
 */
package com.jalviza.fiftytwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import com.jalviza.android.widget.WidgetStateManager;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetProviderTest {
    /**
     * An opaque ARGB colour counted pixel by pixel to tell that a warning was drawn.
     */
    private static final int WARNING_COLOUR = 0xFFF5B800;

    private final WidgetStateManager<State> states = Home.states();

    @Before
    public void boot() throws Exception {
        ManifestReceivers.registerDataFilters(Home.app());
    }

    /**
     * Returns the alarms Robolectric's shadow AlarmManager holds.
     */
    private List<ScheduledAlarm> alarms() {
        AlarmManager am = (AlarmManager) Home.app().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(am).getScheduledAlarms();
    }

    @Test
    public void placingACountdownSeedsItFromTheSharedDefaultsDrawsItAndOpensItsSettings() {
        // Shared defaults live in slot 0 of the shared manager and must be saved before the widget
        // is bound, so that the new widget's State copies them.
        WidgetStateManager<SharedState> shared = Home.shared();
        SharedState defaults = shared.getState(Home.app(), 0, "test");
        defaults.setTextColour("#FF00FF00");
        defaults.setMessageSize("16");
        defaults.setStyle(false);
        shared.setState(Home.app(), 0, defaults);

        int id = Home.bind();
        ChooserActivity chooser = Home.configure(id, WidgetType.COUNTDOWN);

        State state = states.getState(Home.app(), id, "test");
        assertEquals(WidgetType.COUNTDOWN, state.getWidgetType());
        assertEquals("#FF00FF00", state.getTextColour());
        assertEquals("16", state.getMessageSize());
        assertFalse(state.getStyle());
        // the REFRESH broadcast drew the countdown, whose date is not set yet
        assertTrue(Home.pixels(Home.bitmap(id), WARNING_COLOUR) > 50);
        // A countdown needs a date, so the chooser ends with RESULT_OK and starts Preferences for
        // the same widget id.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent next = shadowOf(Home.app()).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void drawsTheBitmapInTheStatesColoursAndSize() {
        int id = Home.place(WidgetType.WEEK_NUMBER);
        assertEquals(74, Home.bitmap(id).getWidth());

        State state = states.getState(Home.app(), id, "test");
        state.setBackgroundColour("#FF0000FF");
        state.setTextColour("#FFFFFFFF");
        // A size of 50 turns the default width of 74 into 37, which fits scaling by 50/100.
        state.setWidgetSize(50);
        states.setState(Home.app(), id, state);
        // The State must be saved before this broadcast, because the redraw reads the stored
        // State.
        Home.send(WidgetProvider.ACTION_CONFIGURED, id);

        Bitmap bitmap = Home.bitmap(id);
        assertEquals(37, bitmap.getWidth());
        // A pixel near the left edge, expected to lie in the background.
        assertEquals(Color.BLUE, bitmap.getPixel(3, 18));
        assertTrue(Home.pixels(bitmap, Color.WHITE) > 20);
    }

    @Test
    public void eachWidgetHasAnHourlyRefreshAlarmThatRedrawsIt() {
        int id = Home.place(WidgetType.DATE);

        List<ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        // The alarm repeats every 3,600,000 ms, which is one hour. Its first trigger is a whole
        // multiple of that since the epoch, so it fires on the hour in UTC.
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(3600000L, alarm.getIntervalMs());
        assertEquals(0L, alarm.getTriggerAtMs() % 3600000L);
        Intent refresh = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WidgetProvider.ACTION_REFRESH, refresh.getAction());

        Bitmap before = Home.bitmap(id);
        Home.app().sendBroadcast(refresh);
        Home.idle();
        // This checks that a new Bitmap object was made, not that its pixels changed.
        assertNotSame(before, Home.bitmap(id));
    }

    @Test
    public void timeTimeZoneAndLocaleChangesRedrawEveryWidget() {
        int first = Home.place(WidgetType.WEEK_NUMBER);
        int second = Home.place(WidgetType.DATE);
        for (String action : new String[] {
                Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_LOCALE_CHANGED}) {
            // The string is reset on every pass, and the last action is the locale change, so the
            // final check shows that the locale broadcast reloads it.
            App.message_week = "stale";
            Bitmap firstBefore = Home.bitmap(first);
            Bitmap secondBefore = Home.bitmap(second);
            Home.app().sendBroadcast(new Intent(action));
            Home.idle();
            assertNotSame(action, firstBefore, Home.bitmap(first));
            assertNotSame(action, secondBefore, Home.bitmap(second));
        }
        // the locale change reloaded the strings
        assertEquals("Week", App.message_week);
    }

    @Test
    public void deletingAWidgetCancelsItsAlarmAndClearsItsState() {
        int kept = Home.place(WidgetType.WEEK_NUMBER);
        int deleted = Home.place(WidgetType.COUNT_UP);
        assertEquals(2, alarms().size());

        // The deletion goes explicitly to the app's provider component, carrying the id of only
        // one widget.
        Home.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(App.APP_COMPONENT)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, deleted));
        Home.idle();

        assertEquals(1, alarms().size());
        // The remaining alarm carries the kept widget's id in its data URI, which tells the two
        // widgets' alarms apart.
        assertEquals(Uri.parse(App.URI_SCHEME + "://widget/id/" + kept),
                shadowOf(alarms().get(0).operation).getSavedIntent().getData());
        // Reading a deleted id back gives a State whose widget type was never set.
        assertFalse(states.getState(Home.app(), deleted, "test").isWidgetTypeInitialised());
        assertTrue(states.getState(Home.app(), kept, "test").isWidgetTypeInitialised());
    }
}
