/*
 * Keeps a per-device cloud storage authorisation mark in Global.m_spu, under
 * "cloud_storage_authority_" followed by the device id.
 */
package com.ixletro.app.ixletro.model;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;

/**
 * Per-device settings kept on the phone.
 */
public class DeviceSetting {
    private static final String KEY_CS_AUTH = "cloud_storage_authority_";

    /** True once the cloud storage authorisation of this device has succeeded on this phone. */
    public static boolean isCloudStorageAuthorityByDevice(PlayerDevice dev) {
        // An absent key loads as 0, so a device never marked reads false; a null device is false
        // too.
        return dev != null && Global.m_spu.loadIntSharedPreference(KEY_CS_AUTH + dev.m_devId) == 1;
    }

    public static void setCloudStorageAuthorityByDevice(PlayerDevice dev) {
        if (dev != null) {
            // Only ever writes 1; nothing here clears the mark.
            Global.m_spu.saveSharedPreferences(KEY_CS_AUTH + dev.m_devId, 1);
        }
    }
}
