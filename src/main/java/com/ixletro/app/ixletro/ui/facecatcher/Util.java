/*
 * Static helpers for the face capture. checkPermissionAllGranted tests a whole permission list,
 * and getBitmapSize counts a bitmap's bytes. bitmapToNv21 scales a bitmap and converts its RGB
 * pixels to NV21, and writeFile stores a byte array at a path.
 */
package com.ixletro.app.ixletro.ui.facecatcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers of the face capture: permissions, picture conversion to NV21 and file writing.
 */
public class Util {

    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted; an empty array gives true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Bytes the bitmap's pixels take. */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    /**
     * The bitmap, scaled to width x height, as NV21 (Y plane, then interleaved V/U at half
     * resolution): width * height * 3 / 2 bytes. Null for an odd size or no bitmap.
     */
    public static byte[] bitmapToNv21(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0 || width % 2 != 0 || height % 2 != 0) {
            return null;
        }
        Bitmap src = bitmap;
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            // A scaled copy is made only when the size differs; only that copy is recycled below,
            // never the caller's bitmap.
            src = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] argb = new int[width * height];
        src.getPixels(argb, 0, width, 0, 0, width, height);
        if (src != bitmap) {
            src.recycle();
        }
        // For a 4x2 picture this is 8 luma bytes plus 4 chroma bytes, 12 in all; uv starts right
        // after the luma plane.
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                // Integer limited-range luma: white gives ((220 * 255 + 128) >> 8) + 16 = 235, and
                // black gives 16.
                nv21[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block, V before U, with the
                // other three pixels not averaged in. This is why odd sizes are refused.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    nv21[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    /** 0 when the data is written, -1 otherwise. */
    public static int writeFile(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            // Replaces any file already at the path.
            out = new FileOutputStream(path);
            out.write(data);
            out.flush();
            return 0;
        } catch (IOException e) {
            // Opening or writing failed. A failure while closing after a good write still returns
            // 0.
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // already written or failed above
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
