/*
 * Drives UIUtil against a real Robolectric activity and records every id the shared listener
 * receives in chosen, so the order of entries shows which call produced which result. select shows
 * no dialog for zero or one item and passes null or the single id straight through. With more
 * items it lists the names from getName, and a cancelled adapter dialog yields null. reportError
 * falls back to the exception's class name when there is no message.
 */
package com.jalviza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ArrayAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UIUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UIUtil ui = new UIUtil(activity);
    /**
     * JUnit builds a new test object for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> chosen = new ArrayList<String>();

    private final UIUtil.SelectionListener listener = new UIUtil.SelectionListener() {
        public String getId(Object item) {
            // The "id-" and "name-" prefixes show which listener method produced a given string.
            return "id-" + item;
        }

        public String getName(Object item) {
            return "name-" + item;
        }

        public void selection(String id) {
            chosen.add(id);
        }
    };

    @Test
    public void selectAsksOnlyWhenThereIsAChoice() {
        ui.select("t", Collections.emptyList(), listener);
        ui.select("t", Arrays.asList("a"), listener);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The empty list gives null and the single item gives "id-a", both without opening any
        // dialog.
        assertEquals(Arrays.asList(null, "id-a"), chosen);

        ui.select("t", Arrays.asList("a", "b", "c"), listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("name-b", shadowOf(dialog).getItems()[1].toString());
        // Index 2 is "c", so its id becomes the third entry, after the two from the first calls.
        shadowOf(dialog).clickOnItem(2);
        assertEquals("id-c", chosen.get(2));
    }

    @Test
    public void cancellingTheAdapterDialogSelectsNothing() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        adapter.addAll("a", "b");
        ui.select("t", adapter, listener);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The cancel callback is posted to the main looper, so the looper must be idled before
        // chosen is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(null), chosen);
    }

    @Test
    public void anErrorWithoutAMessageIsReportedByItsName() {
        ui.reportError(new NullPointerException());
        assertEquals("java.lang.NullPointerException", ShadowToast.getTextOfLatestToast());
    }
}
