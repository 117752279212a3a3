// Stand-in for the unavailable library com.owen:tv-recyclerview, written for this project.
package com.owen.tvrecyclerview.utils;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    /** Converts density-independent pixels to pixels. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
