/*
 * Shows the LanDeviceInfo entries the screen collects, reading each entry's alias, serial number,
 * LAN address and IoT bind state, and passes taps back to WifiEtcUI_STEP2_Lan.connectCameraAp. The
 * list is a CopyOnWriteArrayList shared with the screen, so entries can be added from another
 * thread without breaking iteration while rows are drawn; notifyDataSetChanged must still run on
 * the UI thread.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP2_Lan;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cameras found on the LAN by WifiEtcUI_STEP2_Lan. In search mode (caller 0) a tap logs in to the
 * camera and binds it; in binding mode (caller 1) each row shows the camera's bind state.
 */
public class WifiListAdapter_Lan extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final WifiEtcUI_STEP2_Lan mActivity;
    private final LayoutInflater mInflater;
    /**
     * The screen's own list, not a copy, so resetContent clears it for both.
     */
    private final CopyOnWriteArrayList<LanDeviceInfo> mData;

    public WifiListAdapter_Lan(WifiEtcUI_STEP2_Lan activity, CopyOnWriteArrayList<LanDeviceInfo> data) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mData = data;
    }

    /** Empties the list before a new search. */
    public void resetContent() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.add_wifi_lan_item, parent, false);
        }
        LanDeviceInfo info = mData.get(position);

        String name = info.getmDevAlias();
        // Falls back to the serial number when the camera has no alias.
        if (TextUtils.isEmpty(name)) {
            name = info.getEntry().getIpc_sn();
        }
        ((TextView) convertView.findViewById(R.id.add_wifi_lan_item_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.add_wifi_lan_item_info)).setText(
                info.getEntry().getIpc_sn() + "  " + info.getEntry().getLanCfg().getIPAddress());

        String state = "";
        // Bind state is filled in only in binding mode; in any other mode the state text stays
        // empty.
        if (mActivity.getM_caller() == 1) {
            // 0 waiting, 1 bound, 2 failed (the text of the last bind status error)
            switch (info.getEntry().getIotInfo().getBindStatus()) {
                case 0:
                    state = mActivity.getString(R.string.add_lan_bind_waiting);
                    break;
                case 1:
                    state = mActivity.getString(R.string.add_lan_bind_ok);
                    break;
                case 2:
                    // The error text comes from info.getmBindStatus(), not from the entry's bind
                    // status that the switch tests. Any other status value leaves the text empty.
                    state = mActivity.getString(R.string.add_lan_bind_failed) + ": "
                            + ConstantImpl.getIoTGetBindStatusErrText(info.getmBindStatus());
                    break;
            }
        }
        ((TextView) convertView.findViewById(R.id.add_wifi_lan_item_state)).setText(state);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a position past the end, as can happen if the list shrinks between
        // drawing and the tap.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        LanDeviceInfo info = mData.get(position);
        // Taps act the same in every mode, passing the camera's LAN IP address and serial number.
        mActivity.connectCameraAp(info.getEntry().getLanCfg().getIPAddress(), info.getEntry().getIpc_sn());
    }
}
