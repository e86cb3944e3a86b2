/*
 * Converts a density-independent length to whole pixels, using the display density of the given
 * context's resources.
 */
package com.alnozo.onekeyauth.shanyan.utils;

import android.content.Context;

/**
 * Screen unit conversion for the one-key login page.
 */
public class AbScreenUtils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }
}
