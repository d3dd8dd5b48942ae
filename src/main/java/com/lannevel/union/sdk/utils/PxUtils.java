/*
 * Converts dp to px without rounding: 10 dp at density 2.75 gives 27.5.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

public final class PxUtils {
    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
