/*
 * Crops a bitmap to its largest centred 2:3 area and returns that part as a new bitmap.
 */
package com.ixletro.app.ixletro.ui.facecatcher;

import android.graphics.Bitmap;

/**
 * Cuts the face out of a preview frame: the centred 2:3 area behind the circle guide, the shape
 * the face picture is uploaded in (256x384).
 */
public class FaceHelper {
    private static final int RATIO_X = 2;
    private static final int RATIO_Y = 3;

    /** The centred 2:3 crop of the frame, or null when there is no frame. */
    public static Bitmap genFaceBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropH = h;
        // Full height is tried first, and only a frame too narrow for it is cropped to full width
        // instead. 480x640 gives 426x640 at x = 27, by integer division; 100x300 gives 100x150 at
        // y = 75.
        int cropW = h * RATIO_X / RATIO_Y;
        if (cropW > w) {
            cropW = w;
            cropH = w * RATIO_Y / RATIO_X;
        }
        return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }
}
