/*
 * Creates new, empty PNG or NV21 files under a face folder in the app cache, and creates that
 * folder on first use.
 */
package com.ixletro.app.ixletro.ui.facecatcher;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files of the face capture, in the app's cache folder.
 */
public class ToolsFile {

    /** The captured face picture (PNG). */
    public static File createTempImageFile(Context context) throws IOException {
        // createTempFile puts a random part between prefix and suffix, so each call gives a new
        // file; nothing here deletes them.
        return File.createTempFile("face_", ".png", faceDir(context));
    }

    /** The NV21 picture that is uploaded to the device. */
    public static File createTempYuvFile(Context context) throws IOException {
        return File.createTempFile("face_", ".yuv", faceDir(context));
    }

    private static File faceDir(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "face");
        // A plain file named face in the cache makes mkdirs fail, and the IOException reaches the
        // caller.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }
}
