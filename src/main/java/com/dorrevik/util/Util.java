/*
 * Converts dp values to pixel counts, rounded, using the display density.
 */
package com.dorrevik.util;

import android.content.Context;

public final class Util {

    private Util() {
    }

    /**
     * dp 转像素, 四舍五入.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 7dp at density 1.5 gives 10.5 + 0.5, which is 11.
        return (int) (dpValue * scale + 0.5f);
    }
}
