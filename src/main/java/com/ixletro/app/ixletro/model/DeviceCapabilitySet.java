/*
 * Answers capability questions about a device from two text blobs: an IPC capability string stored
 * through setIpcCapabilityString, and an NVR string looked up on demand in LibImpl's capability
 * map by the device's NVR id. Boolean checks are plain substring tests for fixed tokens, and the
 * getters pull the text between a fixed XML prefix and the closing marker through
 * Global.substring. setIpcCapabilityString has to run first: before it, IPC checks return false or
 * an empty string and the NVR lookup has no device id.
 */
package com.ixletro.app.ixletro.model;

import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;

/**
 * 设备能力集封装类
 *
 */
public class DeviceCapabilitySet {
    private static final String TAG = DeviceCapabilitySet.class.getName();

    public DeviceCapabilitySet() {
    }

    private String ipcCapabilityString;//IPC能力集
    /**
     * Device id used both for the work-mode check and to find the NVR id.
     */
    private String m_devId;

    /**
     * 是否支持算法服务
     *
     * @return
     */
    public boolean ipc_IsSupportAlgorithmService() {
        if (ipcCapabilityString != null) {
            return ipcCapabilityString.contains("SupportAlgorithmService");
        }
        return false;
    }

    /**
     * 获取IPC支持的算法能力
     *
     * @return
     */
    public String ipc_GetAlgorithmCapability() {
        if (ipcCapabilityString != null) {
            return Global.substring(ipcCapabilityString, "<AvailableAlId algorithmId=\"", "\"/>");
        }
        return "";
    }

    /**
     * 获取IPC支持的VA服务
     *
     * @return
     */
    public String ipc_GetVaServices() {
        if (ipcCapabilityString != null) {
            return Global.substring(ipcCapabilityString, "<va_service vaSeviceId=\"", "\"/>");
        }
        return "";
    }

    /**
     * 是否支持工作模式（WIFI IPC且非AP模式下才支持设置）
     *
     * @return
     */
    public boolean ipc_IsSupportWorkMode() {
        // Work mode needs the device to be found in Global, to be a Wi-Fi IPC and not to be in AP
        // mode; only then is the token checked.
        PlayerDevice dev = Global.getDeviceById(m_devId);
        if (dev != null && dev.isWifiIPC() && !dev.isAPMode()) {
            if (ipcCapabilityString != null) {
                return ipcCapabilityString.contains("SUPPORT_WORKMODE_V1");
            }
        }
        return false;
    }

    /**
     * 是否支持车辆区域检测
     *
     * @return
     */
    public boolean ipc_IsSupportVehicleRegionDet() {
        if (ipcCapabilityString != null) {
            return ipcCapabilityString.contains("VehicleRegionDet");
        }
        return false;
    }

    /**
     * 是否支持车辆越线检测算法
     *
     * @return
     */
    public boolean ipc_IsSupportVehicleCrossDet() {
        if (ipcCapabilityString != null) {
            return ipcCapabilityString.contains("VehicleCrossDet");
        }
        return false;
    }

    /**
     * 是否支持数字变焦
     *
     * @return
     */
    public boolean ipc_IsSupportDigitZoom() {
        if (ipcCapabilityString != null) {
            return ipcCapabilityString.contains("iot_ptz_dig_scale");
        }
        return false;
    }

    /**
     * 是否支持多录像
     *
     * @return
     */
    public boolean ipc_IsSupportMultiRecord() {
        if (ipcCapabilityString != null) {
            return ipcCapabilityString.contains("SUPPORT_MULTIRECORD");
        }
        return false;
    }


    /** NVR 相关*/
    /**
     * 是否支持算法服务（NVR）
     *
     * @return
     */
    public boolean nvr_IsSupportAlgorithmService() {
        String nvrCapabilityString = getNvrCapabilityString();
        if (nvrCapabilityString != null) {
            return nvrCapabilityString.contains("SupportAlgorithmService");
        }
        return false;
    }

    /**
     * 获取NVR支持的算法能力
     *
     * @return
     */
    public String nvr_GetAlgorithmCapability() {
        String nvrCapabilityString = getNvrCapabilityString();
        if (nvrCapabilityString != null) {
            return Global.substring(nvrCapabilityString, "<AvailableAlId algorithmId=\"", "\"/>");
        }
        return "";
    }

    /**
     * NVR是否支持指定的算法
     *
     * @return
     */
    public boolean isNvrSupportAlgorithmWithIpcAlgorithm(String algorithmId) {
        if (algorithmId == null) {
            return false;
        }
        // Pipe-separated list with exact matching; if the extracted text is "3|12", "12" is
        // accepted but "1" is not.
        String[] algorithm_regexs = nvr_GetAlgorithmCapability().split("\\|");
        for (String algorithm_regex : algorithm_regexs) {
            if (algorithmId.equals(algorithm_regex)) {
                return true;
            }
        }
        return false;
    }


    public void setIpcCapabilityString(String tempCapabilityString, String devId) {
        this.ipcCapabilityString = tempCapabilityString;
        this.m_devId = devId;
    }

    /**
     * Returns an empty string instead of null when the id, the device or the map entry is missing,
     * so the nvr_ checks then report no capability.
     */
    public String getNvrCapabilityString() {
        if (m_devId != null) {
            PlayerDevice nvrDevice = Global.getDeviceById(m_devId);
            if (nvrDevice != null) {
                String capability = LibImpl.getM_device_capacityset_map().get(nvrDevice.getNvrId());
                Log.i(TAG, "getNvrCapabilityString: " + capability);
                if (capability != null) {
                    return capability;
                }
            }
        }
        return "";
    }
}
