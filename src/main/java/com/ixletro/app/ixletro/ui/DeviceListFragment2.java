/*
 * Builds the device list from Global.getDeviceList() and scrolls it on request. refreshList groups
 * the entries into rows in place: each device that is not an NVR gets a row of its own. All
 * devices with the same NVR id share one row, placed where the first of them appeared. The adapter
 * is then notified. MainActivity2 drives it through the static refresh() and
 * setDeviceListPosition(), which reach the live instance through m_this.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device list: one ListViewAdapter row per camera or per NVR with its channels, each entry a
 * map holding the PlayerDevice under "device".
 */
public class DeviceListFragment2 extends Fragment {
    private static final String TAG = "DeviceListFragment2";

    /** Set by GridViewAdapter when an NVR was folded, so the list is rebuilt before scrolling. */
    public static boolean mAddDeviceIDFromExpandNVRList = false;

    private static DeviceListFragment2 m_this = null;
    /**
     * The adapter is given this same list object, so refreshList clears and refills it instead of
     * replacing it.
     */
    private final ArrayList<ArrayList<HashMap<String, Object>>> mDeviceList = new ArrayList<ArrayList<HashMap<String, Object>>>();
    private ListViewAdapter mAdapter;
    private ListView mListView;
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_this = this;
        View v = inflater.inflate(R.layout.hub_device_list_fragment, container, false);
        mListView = (ListView) v.findViewById(R.id.hub_device_list);
        mEmptyView = v.findViewById(R.id.hub_device_list_empty);
        mAdapter = new ListViewAdapter(mDeviceList, getActivity());
        mListView.setAdapter(mAdapter);
        // The first fill happens here because mAdapter exists only from this point; refresh()
        // called earlier does nothing.
        refreshList();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (m_this == this) {
            m_this = null;
        }
    }

    /** Rebuilds the rows from Global's device list. */
    public static void refresh() {
        if (m_this != null && m_this.mAdapter != null) {
            m_this.refreshList();
        }
    }

    private void refreshList() {
        mDeviceList.clear();
        // Maps an NVR id to its row so later channels join it; row order comes from mDeviceList.
        // For example, camera A, channels N1 and N2 of one NVR, then camera B give three rows:
        // [A], [N1, N2], [B].
        Map<String, ArrayList<HashMap<String, Object>>> nvrRows = new LinkedHashMap<String, ArrayList<HashMap<String, Object>>>();
        for (PlayerDevice dev : Global.getDeviceList()) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("device", dev);
            ArrayList<HashMap<String, Object>> row;
            if (dev.isNVR()) {
                row = nvrRows.get(dev.getNvrId());
                if (row == null) {
                    row = new ArrayList<HashMap<String, Object>>();
                    nvrRows.put(dev.getNvrId(), row);
                    mDeviceList.add(row);
                }
            } else {
                row = new ArrayList<HashMap<String, Object>>();
                mDeviceList.add(row);
            }
            row.add(item);
        }
        mAdapter.notifyDataSetChanged();
        // The empty view shows only when no row was built at all.
        mEmptyView.setVisibility(mDeviceList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Scrolls the list to the row of a device, an NVR channel or an NVR id. */
    public static void setDeviceListPosition(String id) {
        DeviceListFragment2 list = m_this;
        if (list == null || list.mAdapter == null || id == null) {
            return;
        }
        // After an NVR was folded the rows may be stale, so they are rebuilt once before the
        // search and the flag is reset.
        if (mAddDeviceIDFromExpandNVRList) {
            mAddDeviceIDFromExpandNVRList = false;
            list.refreshList();
        }
        // Selects the index of the row, not of the entry, so any channel, or its NVR id, scrolls
        // to the NVR's row. The first match wins, and an unknown id leaves the position unchanged.
        for (int i = 0; i < list.mDeviceList.size(); i++) {
            for (HashMap<String, Object> item : list.mDeviceList.get(i)) {
                PlayerDevice dev = (PlayerDevice) item.get("device");
                if (dev != null && (id.equals(dev.m_devId) || id.equals(dev.getNvrId()))) {
                    list.mListView.setSelection(i);
                    return;
                }
            }
        }
    }
}
