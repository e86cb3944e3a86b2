/*
 * Starts device package-info queries through the function library and answers questions about a
 * device's 4G and cloud-storage package state. The query methods only fire requests and log their
 * return codes. The boolean checks read m_4gComboInfo and m_CloudComboInfo as already stored on
 * the device. Several entry points return -1 or do nothing when Global reports the value-added
 * service function as unsupported.
 */
package com.ixletro.app.ixletro.ui;

import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;

public class CloudAnd4gUtils {

    public static String TAG = "com.ixletro.app.ixletro.ui.CloudAnd4gUtils";

    /**
     * Returns -1 when the service is unsupported and 0 for a null device. Otherwise it returns the
     * 4G query's code, or 0 for a non-4G device. The cloud-storage queries run synchronously on
     * the caller's thread.
     */
    public static int getComboInfo(PlayerDevice dev) {
        if (!Global.isSupportVaServiceFunction()) {
            return -1;
        }

        int ret = 0;
        if (dev == null) return ret;
        String device_id = dev.m_dev.getDevSN();
        if (dev.is4g()) {
            ret = LibImpl.getInstance().getFuncLib().IoTGetDevComboInfo(device_id, "4g", "");
            Log.i(TAG, "get4gComboInfo sn:" + device_id + " ret:" + ret);
        }
        if (dev.isTencentCloudStorage()) {
            doGetCloudStorageComboInfo(device_id);
        }
        return ret;
    }

    /**
     * Runs the 4G query with the given ICCID on a new thread and returns 0 at once, so the caller
     * never sees the query's code.
     */
    public static int get4gComboInfo(PlayerDevice dev, final String iccid) {
        if (!Global.isSupportVaServiceFunction()) {
            return -1;
        }

        if (dev.is4g()) {
            Thread tTmp = new Thread(new Runnable() {
                public void run() {
                    String device_id = dev.m_dev.getDevSN();
                    int ret = LibImpl.getInstance().getFuncLib().IoTGetDevComboInfo(device_id, "4g", iccid);
                    Log.i(TAG, "get4gComboInfo sn:" + device_id + " ret:" + ret + " iccid:" + iccid);
                }
            });
            tTmp.start();
        }
        return 0;
    }

    public static int getCloudStorageComboInfo(PlayerDevice dev) {
        if (dev == null) return -1;
        if (dev.isTencentCloudStorage()) {
            Thread tTmp = new Thread(new Runnable() {
                public void run() {
                    doGetCloudStorageComboInfo(dev.m_dev.getDevSN());
                }
            });
            tTmp.start();
        }
        return 0;
    }

    /**
     * Issues the package query and then the detail query on the calling thread; both codes are
     * only logged.
     */
    private static void doGetCloudStorageComboInfo(String sn) {
        int ret = LibImpl.getInstance().getFuncLib().IoTGetDevComboInfo(sn, "tencent_cloud_storage", "");
        Log.i(TAG, "getCloudStorageComboInfo sn:" + sn + " ret:" + ret);

        ret = LibImpl.getInstance().getFuncLib().IoTGetTencentCloudStorageDetail(sn);
        Log.i(TAG, "getTencentCloudStorageDetail sn:" + sn + " ret:" + ret);
    }

    public static void get4gComboInfoBySN(final String sn) {
        if (!Global.isSupportVaServiceFunction()) {
            return;
        }

        Thread tTmp = new Thread(new Runnable() {
            public void run() {
                int ret = LibImpl.getInstance().getFuncLib().IoTGetDevComboInfo(sn, "4g", "");
                Log.i(TAG, "get4gComboInfoBySN 4G ret:" + ret);
            }
        });
        tTmp.start();
    }

    public static int get4gICCID(PlayerDevice dev) {
        if (!Global.isSupportVaServiceFunction()) {
            return -1;
        }

        int ret = -1;
        if (dev.is4g()) {
            // A non-4G device gets -1; otherwise this returns the code of control request 1533.
            ret = XmlImpl.IoTSystemControl(false, dev, 1533, "");
            Log.i(TAG, "get4gICCID ret:" + ret);
        }
        return ret;
    }

    public static int getAuthInfo(PlayerDevice dev) {
        int ret = -1;
        if (dev.isCloudStorage()) {
            ret = XmlImpl.IoTSystemControl(false, dev, 1752, "");
            Log.i(TAG, "getAuthInfo ret:" + ret);
        }
        return ret;
    }


    /**
     * Every check built on this one is false when the service function is unsupported, because
     * this includes that gate.
     */
    public static boolean isTSTCard(PlayerDevice dev) {
        return dev.is4g() && Global.isSupportVaServiceFunction() && dev.m_4gComboInfo.getTstcard() == 1;
    }

    //未激活
    public static boolean is4gNotActivationCard(PlayerDevice dev) {
        // Remind 1 or 2; the later checks exclude these cards, so they never report expiry or
        // offline for them.
        return dev.is4g() && isTSTCard(dev)
                && (dev.m_4gComboInfo.getRemind() == 1 || dev.m_4gComboInfo.getRemind() == 2);
    }

    /**
     * netWorkMode -1 or 2 counts as 4G signal; any other mode is false even on a 4G device.
     */
    public static boolean is4gDeviceBy4GSignal(PlayerDevice dev) {
        return dev.is4g()
                && (dev.netWorkMode == -1
                || dev.netWorkMode == 2);
    }

    public static boolean isICCIDEmpty(PlayerDevice dev) {
        return dev.is4g() && dev.m_4gComboInfo.getIccid().isEmpty();
    }

    //未购买
    public static boolean is4gZeroBuy(PlayerDevice dev) {
        // Remind 1 only, so every card this reports is also reported by is4gNotActivationCard.
        return dev.is4g() && isTSTCard(dev)
                && dev.m_4gComboInfo.getRemind() == 1;
    }

    //流量临近到期
    public static boolean is4gComboNearExpiration(PlayerDevice dev) {
        // True for remind 3 or 4; is4gFlowNearExpiration covers just the remind 3 case.
        return dev.is4g() && isTSTCard(dev)
                && !is4gNotActivationCard(dev)
                && (dev.m_4gComboInfo.getRemind() == 3 || dev.m_4gComboInfo.getRemind() == 4);
    }

    //流量临近到期
    public static boolean is4gFlowNearExpiration(PlayerDevice dev) {
        return dev.is4g() && isTSTCard(dev)
                && !is4gNotActivationCard(dev)
                && dev.m_4gComboInfo.getRemind() == 3;
    }

    //流量过期
    public static boolean  is4gComboExpiration(PlayerDevice dev) {
        // A surplus of exactly 0.0 or remind 5 counts, so remind 5 makes both this and
        // is4gSleepComboUsing true.
        return dev.is4g() && isTSTCard(dev)
                && !is4gNotActivationCard(dev)
                && (dev.m_4gComboInfo.getSurplus() == 0.0 || dev.m_4gComboInfo.getRemind() == 5);
    }

    public static boolean is4gSleepComboUsing(PlayerDevice dev){
        return dev.is4g() && isTSTCard(dev)
                && !is4gNotActivationCard(dev)
                && dev.m_4gComboInfo.getRemind() == 5;
    }

    //离线
    public static boolean is4gOffline(PlayerDevice dev) {
        // Offline here means m_status_nvr == 0, not any package field.
        return dev.is4g() && isTSTCard(dev)
                && !is4gNotActivationCard(dev)
                && dev.m_status_nvr == 0;
    }

    //离线购买
    public static boolean is4gOfflineBuy(PlayerDevice dev) {
        return dev.is4g() && isTSTCard(dev)
                && !is4gNotActivationCard(dev)
                && dev.m_4gComboInfo.getOfflinebuy() == 1;
    }

    /**
     * Has no service-function gate; only remind 11 counts.
     */
    public static boolean isCloudComboNearExpiration(PlayerDevice dev){
        return dev.isCloudStorage() &&
                dev.m_CloudComboInfo.getRemind() == 11;
    }
}
