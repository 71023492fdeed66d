/*
 * Refines only the density lookup: high densityDpi maps to HDPI, low to LDPI, and every other
 * value falls back to MDPI.
 */
package com.jalviza.android.util.impl;

import android.util.DisplayMetrics;

import com.jalviza.android.util.GraphicsUtil;

public class GraphicsUtil16 extends GraphicsUtil15
{
    public GraphicsUtil.Density getScreenDensity(DisplayMetrics dm)
    {
        return dm.densityDpi == DisplayMetrics.DENSITY_HIGH ? GraphicsUtil.Density.HDPI : dm.densityDpi == DisplayMetrics.DENSITY_LOW ? GraphicsUtil.Density.LDPI : GraphicsUtil.Density.MDPI;
    }
}
