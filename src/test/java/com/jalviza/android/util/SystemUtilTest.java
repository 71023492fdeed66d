/*
 * Checks, under Robolectric, that SystemUtil.getSystemInfo returns only the keys it recognises,
 * and nothing at all for a null key array, and that GraphicsUtil sorts densityDpi values into
 * density buckets. The last test sets the device qualifier to hdpi, so the static HDPI check and
 * the "screen.density" entry both read the same configured screen.
 */
package com.jalviza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;
import java.util.Arrays;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void systemInfoHoldsOnlyTheKnownKeysAskedFor() {
        Map<String, String> info = SystemUtil.getSystemInfo(context,
                new String[] {"screen.width", "no.such.key", "build.version.sdk"});
        // The unknown key is dropped, and the map's iteration order puts "build.version.sdk"
        // first, not in the order the keys were asked for.
        assertEquals(Arrays.asList("build.version.sdk", "screen.width"), Arrays.asList(info.keySet().toArray()));
        assertEquals("35", info.get("build.version.sdk"));
        assertTrue(SystemUtil.getSystemInfo(context, null).isEmpty());
    }

    @Test
    public void densityMapsOnly120And240AwayFromMedium() {
        DisplayMetrics dm = new DisplayMetrics();
        // 320 is expected to map back to MDPI: only 120 and 240 move away from the medium bucket.
        int[] dpis = {120, 160, 240, 320};
        GraphicsUtil.Density[] expected = {
            GraphicsUtil.Density.LDPI, GraphicsUtil.Density.MDPI, GraphicsUtil.Density.HDPI, GraphicsUtil.Density.MDPI};
        for (int i = 0; i < dpis.length; i++) {
            dm.densityDpi = dpis[i];
            assertEquals(expected[i], GraphicsUtil.getInstance().getScreenDensity(dm));
        }
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void anHdpiScreenIsSeenAsSuch() {
        assertTrue(GraphicsUtil.isScreenHDPI(context));
        // The density entry is the enum constant's name, so an hdpi screen reads "HDPI".
        assertEquals("HDPI", SystemUtil.getSystemInfo(context, new String[] {"screen.density"}).get("screen.density"));
    }
}
