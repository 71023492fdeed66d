package com.jalviza.fiftytwo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the launcher opens ManageActivity, then the home screen places one
 * widget of the type given by -Dwidget=1..4 and writes what it shows to target/widget.png.
 * -Ddate=yyyy-MM-dd gives a countdown or count-up its date through the widget's settings.
 * Run with: mvn -q test -Dtest=Start. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ManifestReceivers.registerDataFilters(Home.app());
        Robolectric.buildActivity(ManageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();

        WidgetType type = WidgetType.findByCode(Integer.getInteger("widget", 1));
        int id = Home.place(type);
        String date = System.getProperty("date");
        if (date != null && type.isConfigRequired()) {
            // ChooserActivity went on to the widget's settings, where the user picks the date
            ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class,
                    shadowOf(Home.app()).getNextStartedActivity()).setup();
            Home.pickDate(settings.get(), date);
            settings.pause().stop();
            Home.idle();
        }

        Bitmap bitmap = Home.bitmap(id);
        File file = new File("target/widget.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(type + " widget " + id + ": " + file.getAbsolutePath());
    }
}
