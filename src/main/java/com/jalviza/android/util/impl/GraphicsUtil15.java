/*
 * Builds a GraphicsUtil.ScreenInfo from the context's display metrics, copying scaled density,
 * pixel width and height, and x/y dpi. The density bucket comes from getScreenDensity, which here
 * always answers MDPI.
 */
package com.jalviza.android.util.impl;

import android.content.Context;
import android.util.DisplayMetrics;

import com.jalviza.android.util.GraphicsUtil;

public class GraphicsUtil15
{

    public GraphicsUtil.Density getScreenDensity(DisplayMetrics dm)
    {
        return GraphicsUtil.Density.MDPI;
    }

    public GraphicsUtil.ScreenInfo getScreenInfo(Context context)
    {
        GraphicsUtil.ScreenInfo result = new GraphicsUtil.ScreenInfo();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dispatches through the overridable method, so a subclass's density rule is used here.
        result.density = getScreenDensity(dm);
        result.scaledDensity = dm.scaledDensity;
        result.width = dm.widthPixels;
        result.height = dm.heightPixels;
        result.xdpi = dm.xdpi;
        result.ydpi = dm.ydpi;
        return result;
    }
}
