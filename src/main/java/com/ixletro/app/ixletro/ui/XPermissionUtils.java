/*
 * Listeners wait in one static map keyed by request code, shared by every screen, between
 * requestPermissions and the forwarded result; each entry is removed as soon as it is answered.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Runtime permission requests with a listener: granted at once when every permission is already
 * held, otherwise asked for and answered through onRequestPermissionsResult, which the screen
 * forwards.
 */
public class XPermissionUtils {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * A second pending request with the same code replaces the first request's listener, which is
     * then never called.
     */
    private static final SparseArray<OnPermissionListener> sListeners = new SparseArray<OnPermissionListener>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        boolean granted = true;
        // An empty permissions array leaves granted true, so the listener is told granted without
        // any request.
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            if (listener != null) listener.onPermissionGranted();
            return;
        }
        synchronized (sListeners) {
            sListeners.put(requestCode, listener);
        }
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener;
        synchronized (sListeners) {
            listener = sListeners.get(requestCode);
            // The listener is removed before it is called, so each stored listener fires at most
            // once; results for codes with no entry are ignored.
            sListeners.remove(requestCode);
        }
        if (listener == null) return;
        // An empty result array, as when the request is interrupted, counts as denied; otherwise
        // every entry must be granted.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
