/*
 * Checks that turning on the slow-phone setting makes a placed week-number widget first show its
 * number as plain text, with no bitmap and no last-drawn time. It then checks that the bitmap is
 * drawn later by an AsyncTask. The AsyncTask executor is swapped for a list so the test can look
 * at the text-only state before running the queued task by hand. Manifest data filters are
 * registered before each test. The static App.sharedState is rebuilt after each test.
 */
package com.jalviza.fiftytwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.jalviza.android.widget.WidgetStateManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedPreferencesTest {
    /**
     * Reads each widget's stored State and its last-drawn time, by widget id.
     */
    private final WidgetStateManager<State> states = Home.states();

    @Before
    public void boot() throws Exception {
        ManifestReceivers.registerDataFilters(Home.app());
    }

    @After
    public void fastPhoneAgain() {
        // App.sharedState is a static that this test leaves with the slow-phone flag on, so it is
        // rebuilt from the app's resources for the tests that follow.
        App.sharedState = new SharedState(Home.app().getResources());
    }

    @Test
    public void slowPhoneDrawsTheTextVersionFirstThenTheBitmapInTheBackground() {
        int id = Home.place(WidgetType.WEEK_NUMBER);
        ActivityController<SharedPreferences> settings = Robolectric.buildActivity(SharedPreferences.class).setup();
        // The preference key carries the 9999999 suffix that SharedState uses for its keys, so
        // this click changes the shared slow-phone flag, not one widget.
        Home.click(settings.get(), "slowPhone-9999999");

        List<Runnable> background = new ArrayList<Runnable>();
        // Queued AsyncTask work goes into the list instead of running, which freezes the widget at
        // its text-only stage for the asserts below.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The redraw checked below is driven by leaving the settings screen, so pause and stop
        // must happen after the click.
        settings.pause().stop();
        Home.idle();

        assertTrue(App.sharedState.isSlowPhone());
        assertNull(Home.bitmap(id));
        TextView number = Home.view(id).findViewById(R.id.number);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals(Integer.toString(WidgetFactory.getWidgetValues(Home.app(),
                states.getState(Home.app(), id, "test")).number), number.getText().toString());
        // Stays 0 while only the text version has been shown.
        assertEquals(0L, states.getLastDrawn(Home.app(), id));

        // Exactly one task is queued: the bitmap render. The width of 74 after it runs matches the
        // default width checked in WidgetProviderTest.
        assertEquals(1, background.size());
        background.get(0).run();
        Home.idle();
        assertEquals(74, Home.bitmap(id).getWidth());
        assertEquals(View.GONE, Home.view(id).findViewById(R.id.number).getVisibility());
        assertTrue(states.getLastDrawn(Home.app(), id) > 0);
    }
}
