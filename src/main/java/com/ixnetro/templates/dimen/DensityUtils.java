/*
 * Converts density-independent pixels to device pixels from the system display density, rounding
 * positive results to the nearest pixel.
 */
package com.ixnetro.templates.dimen;

import android.content.res.Resources;

public class DensityUtils {
    private static int density = 0;
    private static int scaleCache = 0;

    public static int dpToPx(float dp) {
        return (int) (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * dp + 0.5F);
    }
}
