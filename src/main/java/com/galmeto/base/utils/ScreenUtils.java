/*
 * Reads screen size and converts between dp and px from a context's display metrics, with each
 * method fetching those metrics afresh and the short names delegating to the long ones.
 */
package com.galmeto.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.quararen.ut.AppCache;

/**
 * Screen size and dp/px conversion from the display metrics of a context (the application's when
 * the context is null).
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * A null context falls back to the application context, so these methods never need an
     * Activity.
     */
    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : AppCache.getContext();
        return c.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenW(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenH(Context context) {
        return getScreenHeight(context);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values, e.g. 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return px2dip(context, (float) px);
    }
}
