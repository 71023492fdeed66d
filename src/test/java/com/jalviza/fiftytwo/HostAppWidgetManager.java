package com.jalviza.fiftytwo;

import android.appwidget.AppWidgetManager;
import android.os.Parcel;
import android.widget.RemoteViews;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen gets each RemoteViews through a parcel, so the app may recycle a bitmap once it
 * has handed it to updateAppWidget. Robolectric keeps the app's own objects; this copies them as
 * Android does.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {
    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        Parcel parcel = Parcel.obtain();
        views.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        super.updateAppWidget(appWidgetId, RemoteViews.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
