/*
 * Scales a bitmap with filtering and retries once after a garbage-collection hint on
 * out-of-memory. The source is recycled when a new bitmap comes back, so callers must not use it
 * afterwards.
 */
package com.ixletro.app.ixletro.tools;

import android.graphics.Bitmap;

public class MyBitmap {

    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight) {
        Bitmap dst = null;
        try {
            dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
        }
        if (dst != null) {
            // createScaledBitmap can return the source itself when the size is unchanged, and
            // recycling it then would return a dead bitmap.
            if (dst != src) {
                src.recycle();
            }
            return dst;
        } else {
            return src;
        }
    }
}
