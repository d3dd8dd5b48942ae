/*
 * Every helper reads the context's resource display metrics afresh on each call.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes and dp/px conversion. */
public final class UIUtils {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Divides the width in px by the density: 1080 px at density 2.75 gives about 392.7 dp.
     */
    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    /** Height of the activity's window content in px. */
    public static float getHeight(Activity activity) {
        int height = activity.getWindow().getDecorView().getHeight();
        // The decor view measures 0 before its first layout, so early calls fall back to the full
        // screen height.
        return height > 0 ? height : getScreenHeightInPx(activity);
    }

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return metrics(context).heightPixels;
    }

    public static float px2dip(Context context, float px) {
        return px / metrics(context).density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
        // 2.75 gives 27.5 + 0.5, which is cast to 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }
}
