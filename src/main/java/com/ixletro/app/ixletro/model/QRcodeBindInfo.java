/*
 * Holds the four values read from a device binding QR code: version, device type, serial number
 * and verify code. The strings start empty and the type starts at 0, so the getters return
 * non-null values unless a setter was given null.
 */
package com.ixletro.app.ixletro.model;

public class QRcodeBindInfo {
    /**
     * 版本号
     */
    private String m_version = "";

    /**
     * 设备类型
     */
    private int m_deviceType = 0;

    /**
     * 设备SN
     */
    private String m_deviceSN = "";

    /**
     * 校验码
     */
    private String m_verifyCode = "";

    @Override
    public String toString() {
        // All four fields on one line, for example
        // {QRcodeBindInfo:[m_version=,m_deviceType=0,m_deviceSN=,m_verifyCode=]} for a new
        // instance.
        return "{QRcodeBindInfo:[" + "m_version=" + m_version + ",m_deviceType=" + m_deviceType + ",m_deviceSN=" + m_deviceSN + ",m_verifyCode="
                + m_verifyCode + "]}";
    }

    public String getVersion() {
        return m_version;
    }

    public void setVersion(String dVersion) {
        this.m_version = dVersion;
    }

    public int getDeviceType() {
        return m_deviceType;
    }

    public void setDeviceType(int dDeviceType) {
        this.m_deviceType = dDeviceType;
    }

    public String getDeviceSN() {
        return m_deviceSN;
    }

    public void setDeviceSN(String dDeviceSN) {
        this.m_deviceSN = dDeviceSN;
    }

    public String getVerifyCode() {
        return m_verifyCode;
    }

    public void setVerifyCode(String dVerifyCode) {
        this.m_verifyCode = dVerifyCode;
    }
}
