/*
 * Decodes an app drawable resource to an ARGB_8888 bitmap through the resources held in
 * Global.m_res.
 */
package com.ixletro.app.ixletro.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixletro.app.ixletro.Global;

/**
 * Bitmap loading helpers.
 */
public class BitmapUtil {

    /** Decodes a drawable of the app's resources; null when it is not a bitmap. */
    public static Bitmap readBitmapByResId(int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(Global.m_res, resId, opts);
    }
}
