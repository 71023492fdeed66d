package com.jalviza.fiftytwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import com.jalviza.android.widget.WidgetStateManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's part, played as Android's launcher plays it: it places widgets and shows them. */
final class Home {
    private static int lastId = 0;

    private Home() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds a new id to WidgetProvider and sends the provider its first update. */
    static int bind() {
        int id = ++lastId;
        shadowOf(AppWidgetManager.getInstance(app())).bindAppWidgetId(id, App.APP_COMPONENT);
        // Android names the provider; here the manifest filter finds it, since Robolectric would
        // hand a named receiver the broadcast once for each filter it was registered with.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        idle();
        return id;
    }

    /** Places a widget: binds it, then configures it as the given type. */
    static int place(WidgetType type) {
        int id = bind();
        configure(id, type);
        return id;
    }

    /** Starts the widget's configure activity, as the home screen does, and picks the type's row. */
    static ChooserActivity configure(int id, WidgetType type) {
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app(), ChooserActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class, configure).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(type.ordinal());
        idle();
        return chooser;
    }

    /** Clicks the row of a settings screen that shows the preference with this key. */
    static void click(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Picks a yyyy-MM-dd target date in the widget's settings, through its date picker. */
    static void pickDate(Preferences settings, String date) {
        click(settings, "targetDate-0");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sends an action to one widget as the app's own senders do, with its id as data. */
    static void send(String action, int id) {
        app().sendBroadcast(new Intent(action)
                .setData(Uri.parse(App.URI_SCHEME + "://widget/id/" + id))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        idle();
    }

    static WidgetStateManager<State> states() {
        return new WidgetStateManager<State>(App.APP_CODE, new State(app().getResources()), false);
    }

    static WidgetStateManager<SharedState> shared() {
        return new WidgetStateManager<SharedState>(App.APP_CODE, new SharedState(app().getResources()), false);
    }

    /** How many pixels of the bitmap have this colour. */
    static int pixels(Bitmap bitmap, int colour) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return count;
    }

    /** The view that the widget shows now. */
    static View view(int id) {
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id);
    }

    /** The bitmap that the widget shows, or null while it shows its text views. */
    static Bitmap bitmap(int id) {
        for (int imageId : new int[] {R.id.imageView, R.id.centredImageView}) {
            ImageView image = view(id).findViewById(imageId);
            if (image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) image.getDrawable()).getBitmap();
            }
        }
        return null;
    }
}
