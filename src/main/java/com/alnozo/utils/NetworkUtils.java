/*
 * Delegates to the app's own network check, so both packages report the connection with the same
 * 0, 1, 2 codes.
 */
package com.alnozo.utils;

import android.content.Context;

/**
 * Current network of the phone (the same rule as com.ixletro.app.ixletro.comm.NetworkUtils).
 */
public class NetworkUtils {

    /** 0 no connection, 1 Wi-Fi, 2 any other connected network. */
    public static int getNetworkState(Context context) {
        return com.ixletro.app.ixletro.comm.NetworkUtils.getNetworkState(context);
    }
}
