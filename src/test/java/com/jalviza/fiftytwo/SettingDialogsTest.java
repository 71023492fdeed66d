/*
 * Drives the custom dialogs behind the settings rows: the colour picker, the year-start stepper
 * and the valid-days checkboxes, plus the display list preferences. Each test places a widget,
 * opens Preferences through PreferencesTest.open and works a dialog with clicks or made-up
 * touches. It then checks the string stored under the "-0" key and, once leave has stopped the
 * screen, the widget's State or drawn bitmap. Values reach the widget only after the screen stops,
 * so leave must come before any widget check.
 */
package com.jalviza.fiftytwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import com.jalviza.android.widget.WidgetStateManager;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingDialogsTest {
    private final WidgetStateManager<State> states = Home.states();

    @Before
    public void boot() throws Exception {
        ManifestReceivers.registerDataFilters(Home.app());
    }

    private static AlertDialog openDialog(ActivityController<Preferences> settings, String key) {
        Home.click(settings.get(), key);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void close(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Home.idle();
    }

    /**
     * Pausing and stopping push the settings to the widget; idling lets the resulting update run.
     */
    private static void leave(ActivityController<Preferences> settings) {
        settings.pause().stop();
        Home.idle();
    }

    private static void touch(View view, int action, float x) {
        // The y value of 1 and meta state 0 are fixed, since only x matters to the bars and
        // buttons touched here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    private static String stored(String key) {
        return PreferenceManager.getDefaultSharedPreferences(Home.app()).getString(key, null);
    }

    private static Bitmap preview(AlertDialog dialog) {
        // cp_new previews the colour being edited; a different bitmap object afterwards shows that
        // the preview was redrawn.
        return ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.cp_new)).getDrawable()).getBitmap();
    }

    @Test
    public void theColourSlidersEditTheSelectedColourAndOkGivesTheWidgetAllThree() {
        int id = Home.place(WidgetType.WEEK_NUMBER);
        ActivityController<Preferences> settings = PreferencesTest.open(id, R.xml.pref_display);
        AlertDialog dialog = openDialog(settings, "colourGroup-0");
        Bitmap before = preview(dialog);

        // Touching the background swatch picks which of the three colours the bars then edit.
        touch(dialog.findViewById(R.id.cp_background), MotionEvent.ACTION_DOWN, 1);
        View red = dialog.findViewById(R.id.cp_red_bar);
        // A press at half width followed by a move to 0 drags red down to its minimum.
        touch(red, MotionEvent.ACTION_DOWN, red.getWidth() / 2f);
        touch(red, MotionEvent.ACTION_MOVE, 0);
        touch(dialog.findViewById(R.id.cp_green_bar), MotionEvent.ACTION_DOWN, 0);
        // An x far past the bar's width, 10000, sets the maximum, and x 0 sets the minimum.
        touch(dialog.findViewById(R.id.cp_blue_bar), MotionEvent.ACTION_DOWN, 10000);
        touch(dialog.findViewById(R.id.cp_trans_bar), MotionEvent.ACTION_DOWN, 10000);
        assertNotSame(before, preview(dialog));
        close(dialog, AlertDialog.BUTTON_POSITIVE);

        // Three #aarrggbb colours joined by ";". The background is the third: red and green at 0,
        // blue and alpha at ff, giving #ff0000ff.
        assertEquals("#fff0db2d;#00000000;#ff0000ff", stored("colourGroup-0"));
        leave(settings);
        // Only after leave does the widget draw the new blue background.
        assertEquals(Color.BLUE, Home.bitmap(id).getPixel(3, 37));
    }

    @Test
    public void aBadStoredColourOpensOnTheDefaultsAndCancelStoresNothing() {
        ActivityController<Preferences> settings = PreferencesTest.open(Home.place(WidgetType.DATE), R.xml.pref_display);
        // Written after the screen opens but before the dialog opens, so the dialog reads this
        // unparseable value.
        PreferenceManager.getDefaultSharedPreferences(Home.app()).edit().putString("colourGroup-0", "tint;shade;hue").commit();

        AlertDialog dialog = openDialog(settings, "colourGroup-0");
        touch(dialog.findViewById(R.id.cp_red_bar), MotionEvent.ACTION_DOWN, 0);
        close(dialog, AlertDialog.BUTTON_NEGATIVE);
        // Cancel stores nothing, even after a slider was touched, so the bad text stays.
        assertEquals("tint;shade;hue", stored("colourGroup-0"));

        close(openDialog(settings, "colourGroup-0"), AlertDialog.BUTTON_POSITIVE);
        // OK without changes stores the default colours, showing that the parse failure fell back
        // to defaults.
        assertEquals("#fff0db2d;#00000000;#aa222222", stored("colourGroup-0"));
    }

    @Test
    public void theYearStartStepsClampsRepeatsWhileHeldAndOkStoresMMDD() {
        int id = Home.place(WidgetType.WEEK_NUMBER);
        ActivityController<Preferences> settings = PreferencesTest.open(id, 0);
        AlertDialog dialog = openDialog(settings, "yearStart-0");
        TextView day = dialog.findViewById(R.id.dp_day);
        TextView month = dialog.findViewById(R.id.dp_mon);
        View dayUp = dialog.findViewById(R.id.dp_day_up);
        assertEquals("01", day.getText().toString());
        assertEquals("January", month.getText().toString());

        dialog.findViewById(R.id.dp_mon_down).performClick();
        dialog.findViewById(R.id.dp_day_down).performClick();
        // Stepping down from January, or from day 01, changes nothing: values stop at their limits
        // instead of wrapping.
        assertEquals("January", month.getText().toString());
        assertEquals("01", day.getText().toString());

        dialog.findViewById(R.id.dp_mon_up).performClick();
        touch(dayUp, MotionEvent.ACTION_DOWN, 1);
        // Holding day-up for ten simulated seconds repeats the step until it stops at February's
        // last day, 28.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("February", month.getText().toString());
        assertEquals("28", day.getText().toString());
        touch(dayUp, MotionEvent.ACTION_UP, 1);
        dialog.findViewById(R.id.dp_day_down).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the release, a single down-step gives 27, and a further second of idling adds no
        // repeats.
        assertEquals("27", day.getText().toString());

        close(dialog, AlertDialog.BUTTON_POSITIVE);
        // Stored as month then day, so 27 February becomes "0227".
        assertEquals("0227", stored("yearStart-0"));
        leave(settings);
        assertEquals("0227", states.getState(Home.app(), id, "test").getYearStart());
    }

    @Test
    public void validDaysBoxesFollowTheStoredDigitsAndOkStoresTheCheckedOnes() {
        int id = Home.place(WidgetType.COUNTDOWN);
        State state = states.getState(Home.app(), id, "test");
        Calendar target = new GregorianCalendar();
        target.add(Calendar.DAY_OF_MONTH, 14);
        state.setTargetDate(target.getTime());
        // Digit 3 ticks the Wednesday box, and the missing 2 leaves Tuesday clear.
        state.setValidDays("531");
        states.setState(Home.app(), id, state);
        ActivityController<Preferences> settings = PreferencesTest.open(id, 0);

        AlertDialog dialog = openDialog(settings, "validDays-0");
        CheckBox all = dialog.findViewById(R.id.cb_all);
        CheckBox sunday = dialog.findViewById(R.id.cb_sun);
        assertTrue(((CheckBox) dialog.findViewById(R.id.cb_wed)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.cb_tue)).isChecked());
        assertFalse(all.isChecked());
        // "All" ticks every box, Sunday included; unticking Sunday clears "All" again.
        all.performClick();
        assertTrue(sunday.isChecked());
        sunday.performClick();
        assertFalse(all.isChecked());
        close(dialog, AlertDialog.BUTTON_POSITIVE);
        // Six ticked boxes give "123456"; the unticked Sunday adds no digit.
        assertEquals("123456", stored("validDays-0"));

        leave(settings);
        state = states.getState(Home.app(), id, "test");
        // Fourteen days ahead hold two Sundays, and dropping those days leaves a count of 12.
        assertEquals(12, WidgetFactory.getWidgetValues(Home.app(), state).number);
    }

    @Test
    public void styleMessageSizeAndWidgetSizeReachTheDrawnWidget() {
        int id = Home.place(WidgetType.WEEK_NUMBER);
        ActivityController<Preferences> settings = PreferencesTest.open(id, R.xml.pref_display);
        // Clicking the style row turns bold text off, as the values below show.
        Home.click(settings.get(), "style-0");
        ((ListPreference) settings.get().findPreference("messageSize-0")).setValue("16");
        ((ListPreference) settings.get().findPreference("widgetSize-0")).setValue("50");
        leave(settings);

        WidgetValues values = WidgetFactory.getWidgetValues(Home.app(), states.getState(Home.app(), id, "test"));
        assertFalse(values.boldText);
        assertEquals(16f, values.messageSize, 0f);
        // At 50 percent the bitmap is 37 pixels wide, the same as in the copy-style test.
        assertEquals(37, Home.bitmap(id).getWidth());
    }
}
