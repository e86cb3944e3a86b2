/*
 * Wraps one LAN search hit. The SDK's search index and entry stay fixed, while the add screens
 * keep changing per-hit state on the object: selection, added state, bind mode, the LAN login id,
 * the cloud bind status and an alias.
 */
package com.ixletro.app.ixletro.model;

import ipc.android.sdk.com.NetSDK_IPC_ENTRY;

/**
 * One device found by the LAN search, with the state the add screens keep for it.
 */
public class LanDeviceInfo {
    /**
     * Fixed at construction; this is the id LibImpl.LocSearchIPC received together with the entry.
     */
    private final long m_index;
    private final NetSDK_IPC_ENTRY m_entry;
    private boolean m_checked;
    /**
     * Kept as an int exactly as the screens set it, with no interpretation here.
     */
    private int m_added;
    private boolean m_isBindMode;
    /**
     * Stays 0 until setLoginId is called.
     */
    private long m_loginId;
    /** bind result code of the cloud (IoTGetBindStatus err); -1 until one arrives */
    private int mBindStatus = -1;
    /**
     * Starts empty, so it is non-null unless setmDevAlias is given null.
     */
    private String mDevAlias = "";

    /**
     * @param index the search index the SDK reported (LocModifyIPC takes it back)
     */
    public LanDeviceInfo(long index, NetSDK_IPC_ENTRY entry) {
        m_index = index;
        m_entry = entry;
    }

    public NetSDK_IPC_ENTRY getEntry() {
        return m_entry;
    }

    public long getIndex() {
        return m_index;
    }

    public boolean getChecked() {
        return m_checked;
    }

    public void setChecked(boolean checked) {
        m_checked = checked;
    }

    public int getAdded() {
        return m_added;
    }

    public void setAdded(int added) {
        m_added = added;
    }

    public boolean getIsBindMode() {
        return m_isBindMode;
    }

    public void setIsBindMode(boolean isBindMode) {
        m_isBindMode = isBindMode;
    }

    public long getLoginId() {
        return m_loginId;
    }

    public void setLoginId(long loginId) {
        m_loginId = loginId;
    }

    public int getmBindStatus() {
        return mBindStatus;
    }

    public void setmBindStatus(int bindStatus) {
        mBindStatus = bindStatus;
    }

    public String getmDevAlias() {
        return mDevAlias;
    }

    public void setmDevAlias(String devAlias) {
        mDevAlias = devAlias;
    }
}
