/*
 * Deletes a path and everything under it, and reports whether it all went.
 */
package com.ixletro.app.ixletro.ui.utils;

import java.io.File;

/**
 * Deletes files and whole folders.
 */
public class DeleteUtil {

    /** Deletes a file or a folder with everything in it. False if it is missing or not all went. */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && deleteFile(file);
    }

    private static boolean deleteFile(File file) {
        boolean ok = true;
        // Null for a plain file. A folder's children go first, because a folder must be empty to
        // be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A failed child does not stop the others; the failure is kept in ok.
                ok &= deleteFile(child);
            }
        }
        return file.delete() && ok;
    }
}
