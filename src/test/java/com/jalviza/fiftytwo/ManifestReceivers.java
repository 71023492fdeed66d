package com.jalviza.fiftytwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Properties;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.manifest.BroadcastReceiverData;
import org.robolectric.manifest.IntentFilterData;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric 4.18.1 registers each manifest receiver with ONE IntentFilter holding only its
 * actions (no data/categories), so an implicit broadcast that carries a data URI never matches.
 * This registers the SAME receiver instance again for every manifest intent-filter that has
 * data schemes/types, with the full filter. Call from @Before.
 */
final class ManifestReceivers {
    private ManifestReceivers() {}

    static void registerDataFilters(Application app) throws Exception {
        Properties p = new Properties();
        try (InputStream in = ManifestReceivers.class.getResourceAsStream(
                "/com/android/tools/test_config.properties")) {
            p.load(in);
        }
        AndroidManifest manifest =
                new AndroidManifest(Paths.get(p.getProperty("android_merged_manifest")), null, null);
        for (BroadcastReceiverData r : manifest.getBroadcastReceivers()) {
            BroadcastReceiver instance = null;
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.getBroadcastReceiver().getClass().getName().equals(r.getName())) {
                    instance = w.getBroadcastReceiver();
                }
            }
            if (instance == null) continue;
            for (IntentFilterData f : r.getIntentFilters()) {
                if (f.getSchemes().isEmpty() && f.getMimeTypes().isEmpty()) continue;
                IntentFilter filter = new IntentFilter();
                f.getActions().forEach(filter::addAction);
                f.getCategories().forEach(filter::addCategory);
                f.getSchemes().forEach(filter::addDataScheme);
                for (IntentFilterData.DataAuthority a : f.getAuthorities()) {
                    filter.addDataAuthority(a.getHost(), a.getPort());
                }
                for (String t : f.getMimeTypes()) {
                    filter.addDataType(t);
                }
                app.registerReceiver(instance, filter);
            }
        }
    }
}
