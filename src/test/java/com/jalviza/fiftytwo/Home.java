package com.jalviza.fiftytwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /** Places a widget: binds it, starts its configure activity and picks the type's row. */
    static int place(WidgetType type) {
        int id = bind();
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app(), ChooserActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Robolectric.buildActivity(ChooserActivity.class, configure).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(type.ordinal());
        idle();
        return id;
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
