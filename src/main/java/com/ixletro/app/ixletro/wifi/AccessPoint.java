/*
 * Wraps one Wi-Fi scan result: the constructor reads the SSID, security class, PSK variant and
 * RSSI, then builds a WifiConfiguration only for PSK networks. loadResult has to run first,
 * because the configuration depends on security and pskType. getLevel maps the stored RSSI onto
 * four signal buckets.
 */
package com.ixletro.app.ixletro.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

public class AccessPoint {
    private static final String TAG = "==AccessPoint==";
    public static final int SECURITY_NONE = 0x1;
    public static final int SECURITY_WEP = 0x2;
    public static final int SECURITY_PSK = 0x3;
    public static final int SECURITY_EAP = 0x4;
    int security;
    String ssid;
    WifiConfiguration mConfig;
    private int mRssi;

    public enum PskType {
        UNKNOWN,
        WPA,
        WPA2,
        WPA_WPA2
    }
    PskType pskType = PskType.UNKNOWN;

    public AccessPoint(ScanResult result) {
        loadResult(result);
        generateNetworkConfig();
    }

    private static int getSecurity(ScanResult result) {
        // The checks run in order, so a capability string holding both PSK and EAP is classed as
        // PSK.
        if (result.capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (result.capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (result.capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    private static PskType getPskType(ScanResult result) {
        boolean wpa = result.capabilities.contains("WPA-PSK");
        // "WPA2-PSK" does not contain "WPA-PSK", so the two flags are detected independently.
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        if (wpa2 && wpa) {
            return PskType.WPA_WPA2;
        } else if (wpa2) {
            return PskType.WPA2;
        } else if (wpa) {
            return PskType.WPA;
        } else {
            Log.w(TAG, "Received abnormal flag string: " + result.capabilities);
            return PskType.UNKNOWN;
        }
    }

    private void loadResult(ScanResult result) {
        ssid = result.SSID;
        security = getSecurity(result);
        // pskType stays UNKNOWN for networks that are not PSK.
        if (security == SECURITY_PSK) {
            pskType = getPskType(result);
        }
        mRssi = result.level;
    }

    public int getLevel() {
        // Integer.MAX_VALUE is taken as no signal and gives -1; any other reading falls in 0 to 3.
        if (mRssi == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(mRssi, 4);
    }

    public static String convertToQuotedString(String string) {
        return "\"" + string + "\"";
    }

    protected void generateNetworkConfig() {
        // The configuration is built at most once, and for networks that are not PSK mConfig stays
        // null.
        if (mConfig != null) {
            return;
        }
        if (security == SECURITY_PSK) {
            mConfig = new WifiConfiguration();
            // WifiConfiguration expects the SSID wrapped in double quotes.
            mConfig.SSID = AccessPoint.convertToQuotedString(ssid);

            // WPA_WPA2 and UNKNOWN set no protocol bit.
            if (pskType == AccessPoint.PskType.WPA) {
                mConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            } else if (pskType == AccessPoint.PskType.WPA2) {
                mConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            }
        }
    }
}
