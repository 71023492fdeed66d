/*
 * Tests ManageActivity in its two ways of opening. From the launcher, it lists all four widget
 * types and keeps the widget-specific buttons disabled. From a tap on a placed widget, it shows
 * only that widget's type and warning, and its buttons start that widget's settings. Widgets are
 * placed through Home. The WidgetStateManager instances read and write each widget's State and the
 * SharedState, so assertions see what the activity saved. Before each test, the manifest receivers
 * are registered again with their data filters, which broadcasts carrying a widget URI need.
 */
package com.jalviza.fiftytwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalviza.android.widget.WidgetStateManager;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageActivityTest {
    /**
     * Both managers use the same app code: one holds each widget's State by id, the other the
     * SharedState read at slot 0.
     */
    private final WidgetStateManager<State> states = Home.states();
    private final WidgetStateManager<SharedState> shared = Home.shared();

    @Before
    public void boot() throws Exception {
        // Without these filters, a broadcast whose data is a widget URI matches no receiver.
        ManifestReceivers.registerDataFilters(Home.app());
    }

    private static ManageActivity launch() {
        // MAIN with the LAUNCHER category starts the screen as the app list does, so no widget id
        // is carried.
        return Robolectric.buildActivity(ManageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Opens the screen as a tap on the widget does, with the intent that WidgetProvider set. */
    private static ManageActivity tap(int id) {
        // Clicking the layout inside the RemoteViews the widget manager holds fires its pending
        // intent, which queues the activity start.
        View layout = Home.view(id).findViewById(R.id.widgetLayout);
        assertTrue(layout.performClick());
        // Read from the application's queue, because the click started the activity outside any
        // activity.
        Intent intent = shadowOf(Home.app()).getNextStartedActivity();
        return Robolectric.buildActivity(ManageActivity.class, intent).setup().get();
    }

    private static View button(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling lets work posted by the button's handler finish before the test reads saved
        // state.
        Home.idle();
    }

    @Test
    public void fromTheLauncherItListsEveryTypeAndOptionsOpensTheSharedSettings() {
        ManageActivity manage = launch();
        LinearLayout list = manage.findViewById(R.id.list);
        assertEquals(4, list.getChildCount());
        assertEquals("Count-up", ((TextView) list.getChildAt(3).findViewById(R.id.widgetName)).getText().toString());
        assertEquals(View.GONE, manage.findViewById(R.id.warning).getVisibility());
        // Without a widget id, both per-widget buttons stay disabled.
        assertFalse(button(manage, R.id.display_settings).isEnabled());
        assertFalse(button(manage, R.id.display_copy).isEnabled());
        assertEquals("v1.0", ((TextView) manage.findViewById(R.id.version)).getText().toString());

        button(manage, R.id.calc_settings).performClick();
        assertEquals(SharedPreferences.class.getName(),
                shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromAWidgetItShowsItsTypeAndWarningAndOpensItsSettings() {
        int id = Home.place(WidgetType.COUNTDOWN);
        // Placing a widget leaves its settings activity queued; clearing the queue makes sure the
        // activity taken in tap is the one the click started.
        shadowOf(Home.app()).clearNextStartedActivities();
        ManageActivity manage = tap(id);
        LinearLayout list = manage.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        assertEquals("Countdown", ((TextView) list.getChildAt(0).findViewById(R.id.widgetName)).getText().toString());
        TextView warning = manage.findViewById(R.id.warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // A countdown with no target date shows this warning.
        assertEquals("Date not set", warning.getText().toString());

        button(manage, R.id.display_settings).performClick();
        IntentForResult display = shadowOf(manage).getNextStartedActivityForResult();
        // Display settings use the same Preferences activity, fed the display XML and this
        // widget's id.
        assertEquals(R.xml.pref_display, display.intent.getIntExtra("XML_ID", 0));
        assertEquals(id, display.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        button(manage, R.id.calc_settings).performClick();
        IntentForResult options = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(Preferences.class.getName(), options.intent.getComponent().getClassName());
        assertEquals(R.xml.pref_countdown, options.intent.getIntExtra("XML_ID", 0));

        // the settings screen leaves its working copy with a date set
        State state = states.getState(Home.app(), id, "test");
        Calendar soon = new GregorianCalendar();
        soon.add(Calendar.DAY_OF_MONTH, 5);
        state.setTargetDate(soon.getTime());
        // Slot 0 is the working copy the settings screen leaves behind; delivering RESULT_OK
        // afterwards makes the activity hide the warning, now that a date is set.
        states.setState(Home.app(), 0, state);
        shadowOf(manage).receiveResult(options.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void copyStyleGivesEveryOtherWidgetTheStyleAndMakesItTheDefault() {
        int source = Home.place(WidgetType.WEEK_NUMBER);
        int other = Home.place(WidgetType.DATE);
        SharedState slow = shared.getState(Home.app(), 0, "test");
        slow.setSlowPhone(true);
        // Slow-phone is switched on here so the last assertion can show that copying a style
        // leaves shared settings alone.
        shared.setState(Home.app(), 0, slow);
        // the display settings saved the source's own style; the working slot keeps the defaults
        State style = states.getState(Home.app(), source, "test");
        style.setBackgroundColour("#FF00FF00");
        style.setStyle(false);
        style.setMessageSize("16");
        style.setWidgetSize(50);
        // Saved under the source's own id, not slot 0, as display settings do on leaving.
        states.setState(Home.app(), source, style);

        ManageActivity manage = tap(source);
        button(manage, R.id.display_copy).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);

        State copied = states.getState(Home.app(), other, "test");
        assertEquals("#FF00FF00", copied.getBackgroundColour());
        assertEquals(50, copied.getWidgetSize());
        assertEquals(WidgetType.DATE, copied.getWidgetType());
        // At 50 percent size the drawn bitmap is 37 pixels wide, and the pixel sampled at (3, 18)
        // shows the copied green background.
        assertEquals(37, Home.bitmap(other).getWidth());
        assertEquals(Color.GREEN, Home.bitmap(other).getPixel(3, 18));

        State placed = states.getState(Home.app(), Home.place(WidgetType.COUNT_UP), "test");
        assertEquals("#FF00FF00", placed.getBackgroundColour());
        assertFalse(placed.getStyle());
        assertEquals("16", placed.getMessageSize());
        // The new widget takes the copied colour, style and message size but the default 100
        // percent size, so the size goes only to existing widgets and not into the default.
        assertEquals(100, placed.getWidgetSize());
        assertTrue(shared.getState(Home.app(), 0, "test").isSlowPhone());
    }

    @Test
    public void answeringNoToCopyStyleChangesNothing() {
        int source = Home.place(WidgetType.WEEK_NUMBER);
        int other = Home.place(WidgetType.DATE);
        State style = states.getState(Home.app(), source, "test");
        style.setBackgroundColour("#FF00FF00");
        states.setState(Home.app(), source, style);

        ManageActivity manage = tap(source);
        button(manage, R.id.display_copy).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);

        // After NO, neither the other widget nor the shared default holds the green.
        assertEquals(AbstractState.BACKCOLOUR_DEF, states.getState(Home.app(), other, "test").getBackgroundColour());
        assertEquals(AbstractState.BACKCOLOUR_DEF, shared.getState(Home.app(), 0, "test").getBackgroundColour());
    }

    @Test
    public void contactOpensAMailChooserWithTheVersionAndDeviceInformation() {
        ManageActivity manage = launch();
        button(manage, R.id.contact).performClick();
        Intent chooser = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("FiftyTwo 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body carries SystemUtil's "key = value" pairs, one per line.
        assertTrue(body, body.contains("build.version.sdk = 35\n"));
        assertTrue(body, body.contains("user.language = "));
    }

    @Test
    public void theMenuKeyShowsAToast() {
        ManageActivity manage = launch();
        assertNull(ShadowToast.getTextOfLatestToast());
        manage.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        manage.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Opened from the launcher there is no widget, so the menu key only brings up the
        // no-widget message.
        assertEquals(Home.app().getString(R.string.msg_no_widget_here), ShadowToast.getTextOfLatestToast());
    }
}
