/*
 * Shows the devices in the list that LanSearchActivity fills, and lets the user pick those that
 * can be added. Each row shows the device type with its cloud id (or its serial), the IP, a state
 * text chosen by getAdded(), and a check box for devices still in the initial state. The checked
 * flag lives on each LanDeviceInfo, not in the views. chooseAll and a row tap therefore both
 * change the data and then call notifyDataSetChanged.
 */
package com.ixletro.app.ixletro.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.LanDeviceInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Devices found by LanSearchActivity. A row that can be added toggles its check box; a row in
 * another segment or without a cloud id offers to change the device's IP; an added row is inert.
 */
public class LanSearchListAdapter extends BaseAdapter {
    private final LanSearchActivity mActivity;
    private final LayoutInflater mInflater;
    /**
     * A CopyOnWriteArrayList lets the activity add results while this adapter iterates; getCount
     * and getView read it live, so the list view sees changes only after notifyDataSetChanged.
     */
    private final CopyOnWriteArrayList<LanDeviceInfo> mData;

    public LanSearchListAdapter(LanSearchActivity activity, CopyOnWriteArrayList<LanDeviceInfo> data) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mData = data;
    }

    /** Checks or unchecks every device that can still be added. */
    public void chooseAll(boolean bChecked) {
        for (LanDeviceInfo info : mData) {
            // Devices that are already added, in another segment or without an id keep their
            // checked flag unchanged.
            if (info.getAdded() == UI_CONSTANT.ADD_LAN_DEV_INITIAL) {
                info.setChecked(bChecked);
            }
        }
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
        // Rows are recycled, so every field below is set on each call, including an empty state
        // text and the check state, to clear what an earlier device left.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.add_lan_search_item, parent, false);
        }
        final LanDeviceInfo info = mData.get(position);

        String id = info.getEntry().getCloudId();
        // A device without a cloud id is shown by its serial number instead.
        if (TextUtils.isEmpty(id)) {
            id = info.getEntry().getIpc_sn();
        }
        ((TextView) convertView.findViewById(R.id.add_lan_item_name)).setText(
                info.getEntry().getDeviceType() + "  " + id);
        ((TextView) convertView.findViewById(R.id.add_lan_item_ip)).setText(
                info.getEntry().getLanCfg().getIPAddress());

        // 0 means no state text; the initial state and any unlisted value keep 0.
        int state = 0;
        switch (info.getAdded()) {
            case UI_CONSTANT.ADD_LAN_DEV_NOT_SAME_SEGMENT:
                state = R.string.add_lan_state_segment;
                break;
            case UI_CONSTANT.ADD_LAN_DEV_ID_NULL:
                state = R.string.add_lan_state_no_id;
                break;
            case UI_CONSTANT.ADD_LAN_DEV_ADDED:
                state = R.string.add_lan_state_added;
                break;
        }
        TextView tvState = (TextView) convertView.findViewById(R.id.add_lan_item_state);
        tvState.setText(state == 0 ? "" : mActivity.getString(state));

        CheckBox check = (CheckBox) convertView.findViewById(R.id.add_lan_item_check);
        // INVISIBLE rather than GONE keeps the box's space, so rows line up whether or not it
        // shows.
        check.setVisibility(info.getAdded() == UI_CONSTANT.ADD_LAN_DEV_INITIAL ? View.VISIBLE : View.INVISIBLE);
        check.setChecked(info.getChecked());

        // A new listener is set on each call because a reused row now belongs to a different info.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at tap time, not at draw time, so a device whose state changed
                // since the last draw acts by its new state.
                switch (info.getAdded()) {
                    case UI_CONSTANT.ADD_LAN_DEV_INITIAL:
                        info.setChecked(!info.getChecked());
                        notifyDataSetChanged();
                        break;
                    case UI_CONSTANT.ADD_LAN_DEV_NOT_SAME_SEGMENT:
                    case UI_CONSTANT.ADD_LAN_DEV_ID_NULL:
                        mActivity.showGetIdTipDialog(info);
                        break;
                    default:
                        break;
                }
            }
        });
        return convertView;
    }
}
