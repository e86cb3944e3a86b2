/*
 * Finds nearby device access points. scanWifiCamera registers a broadcast receiver and asks
 * WifiAdmin to start a scan. When the scan-results broadcast arrives, WifiRecvImpl filters the
 * results with filterWifi, reports each match to MainActivity2 with a 0–3 signal level, and
 * unregisters the receiver. WifiReceiver is a general receiver that passes every broadcast
 * matching its filter to an IWifiRecv callback.
 */
package com.ixletro.app.ixletro.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.ui.MainActivity2;

import java.util.ArrayList;
import java.util.List;

public class WifiTools {
    private static final String TAG = "WifiTools";

    WifiRecvImpl mWifiRecvImpl = null;
    WifiReceiver mWifiReceiver = null;
    WifiAdmin mWifiAdmin;
    /**
     * Static, so the last raw scan list is shared by all instances.
     */
    static List<ScanResult> mScanResults = null;

    //隐藏设备方式 搜索Wifi 信号
    public void scanWifiCamera() {
        // Returns without doing anything when there is no main activity instance, since the admin
        // and the receiver both need its context.
        if (MainActivity2.m_this == null) {
            return;
        }
        mWifiAdmin = new WifiAdmin(MainActivity2.m_this);
        mWifiRecvImpl = new WifiRecvImpl();
        mWifiReceiver = new WifiReceiver(MainActivity2.m_this, mWifiRecvImpl, mWifiAdmin.getWifiManager());
        // The receiver is registered before the scan starts so the results broadcast cannot arrive
        // unheard.
        mWifiReceiver.registerReceiver();
        mWifiAdmin.startScan();
    }

    class WifiRecvImpl implements IWifiRecv {

        @Override
        public void recvBC(WifiManager manager, Intent intent) {
            String action = intent.getAction();
            Log.e("WifiEtc", "scanWifiCamera扫描状态..." + "action=" + action);

            // Supplicant and network state broadcasts also reach this callback but are ignored
            // here.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // Get ScanResult
                mScanResults = manager.getScanResults();
                List<ScanResult> filterList = filterWifi(mScanResults);
                int count = 0;
                if (filterList.size() > 0) {
                    for (ScanResult e : filterList) {
                        int signalLevel = WifiManager.calculateSignalLevel(e.level, 4);
                        //En: extern wifi ssid
                        MainActivity2.addLocalDevice(e.SSID, signalLevel);
                        count++;
                    }
                }

                // When the flag is set and no device was found, message 109 goes to the main
                // screen. The flag is cleared in either case.
                if (MainActivity2.m_is_deleted_local_wifi_device) {
                    if (count == 0) {
                        MainActivity2.sendMessageToMain(109, 0, 0, null);
                    }
                    MainActivity2.m_is_deleted_local_wifi_device = false;
                }

                // Unregistering after the first results means each scanWifiCamera call handles a
                // single scan.
                if (mWifiReceiver != null) {
                    mWifiReceiver.unRegisterReceiver();
                    mWifiReceiver = null;
                }
            }
        }

    }

    public static class WifiReceiver extends BroadcastReceiver {

        final Context mCtx;
        IWifiRecv mIWifiRecv;
        WifiManager mWifiManager2;
        public WifiReceiver(Context ctx, IWifiRecv iWifiRecv, WifiManager mWifiManager) {
            mCtx = ctx;
            mIWifiRecv = iWifiRecv;
            mWifiManager2 = mWifiManager;
        }
        /**
         * Guards against double registration: a second registerReceiver or unRegisterReceiver call
         * returns at once.
         */
        boolean m_registered = false;

        public void registerReceiver() {
            if (mCtx != null) {
                if (m_registered) {
                    return;
                }
                m_registered = true;
                // register receiver for SCAN_RESULTS_AVAILABLE_ACTION event
                IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                mCtx.registerReceiver(this, filter);
            }
        }

        public void unRegisterReceiver() {
            if (mCtx != null) {
                if (!m_registered) {
                    return;
                }
                m_registered = false;
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered. Any exception here is logged and swallowed.
                try {
                    mCtx.unregisterReceiver(this);
                } catch (Exception e) {
                    Log.e(TAG, "unRegisterReceiver e:" + e.toString());
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIWifiRecv != null) {
                mIWifiRecv.recvBC(mWifiManager2, intent);
            }
        }
    }

    static public interface IWifiRecv {
        void recvBC(WifiManager manager, Intent intent);
    }


    /**
     * Returns a new list, which is empty for null or empty input. It keeps results that pass
     * Global.isCorrectSSID and map to level 2 or 3 of the four levels, so a signal that maps to
     * level 1 is dropped.
     */
    public static List<ScanResult> filterWifi(List<ScanResult> filterList) {
        List<ScanResult> ret = new ArrayList<>();
        if (filterList == null || filterList.size() <= 0) {
            return ret;
        }
        for (ScanResult e : filterList) {
            //信号强度 [0-3]
            int signalLevel = WifiManager.calculateSignalLevel(e.level, 4);
            Log.i("WifiEtc", "ScanResult:" + e.toString() + " signalLevel:" + signalLevel);

            if (Global.isCorrectSSID(e.SSID)) {
                if (signalLevel >= 2) {
                    ret.add(e);
                }
            }

        }
        return ret;
    }

    public static boolean isGpsEnable(Context ctx) {
        LocationManager alm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // True only when the GPS provider is enabled; other location providers are not checked.
        return alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
