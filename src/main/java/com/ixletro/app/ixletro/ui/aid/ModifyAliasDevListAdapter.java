/*
 * Adapter for a list of LanDeviceInfo entries whose aliases are being edited one by one. Each row
 * shows the alias, a shortened serial joined to the IP address, and an edit icon on the selected
 * row only. A tap or autoModifyNext moves the selection, redraws the list and passes the alias and
 * position to the host activity. The host is cast to WifiEtcUI_STEP4_WireDevModifyAlias, so it
 * must be that type.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP4_WireDevModifyAlias;

import java.util.List;

public class ModifyAliasDevListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final TpsBaseActivity mActivity;
    private final LayoutInflater mInflater;
    private final List<LanDeviceInfo> mTitleAry;
    /**
     * Index of the row whose edit icon is visible; onItemClick and autoModifyNext change it, and
     * getView reads it.
     */
    private int selectedPositon = 0;//默认选中0

    public ModifyAliasDevListAdapter(TpsBaseActivity context, List<LanDeviceInfo> items) {
        mActivity = context;
        mInflater = LayoutInflater.from(mActivity);
        mTitleAry = items;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows; getItem and getView do not check for null themselves.
        return mTitleAry == null ? 0 : mTitleAry.size();
    }

    @Override
    public Object getItem(int i) {
        return mTitleAry.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.modify_devalias_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tvWifiName = (TextView) convertView.findViewById(R.id.tvWifiName);
            viewHolder.tvWifiEncrypted = (TextView) convertView.findViewById(R.id.tvWifiEncrypted);
            viewHolder.imgWifiState = (ImageView) convertView.findViewById(R.id.ivWifiState);
            viewHolder.imgEdit = (ImageView) convertView.findViewById(R.id.imgEdit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LanDeviceInfo wifiInfo = mTitleAry.get(i);
        if (wifiInfo != null) {
            // 待匹配设备
            String sn = wifiInfo.getEntry().getIpc_sn();
            if (sn.length() > 8) {
                sn = sn.substring(0, 8);
            }
            sn += "_" + wifiInfo.getEntry().getLanCfg().getIPAddress();
            viewHolder.tvWifiEncrypted.setText(sn);
            String name = wifiInfo.getmDevAlias();
            // A missing alias gets a default name with the 1-based row number, for example row 2
            // becomes the camera or NVR string plus "3". It is written back to the item so later
            // redraws and the activity see the same name.
            if (name == null) {
                int index = (i + 1);
                name = Global.m_res.getString(Global.isLanNVR(wifiInfo) ? R.string.my_nvr : R.string.my_camera) + index;
                wifiInfo.setmDevAlias(name);
            }
            viewHolder.tvWifiName.setText(name);

            // The selection is checked on every bind because recycled rows may carry the icon
            // state of another position.
            if (this.selectedPositon == i) {
                viewHolder.imgEdit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgEdit.setVisibility(View.INVISIBLE);

            }
        }

        int count = getCount();
        convertView.setFocusable(false);
        // A single row uses the standalone background; otherwise the first row gets the top shape,
        // the last gets the bottom one and the rest the center one. With 3 rows, 0 is top, 1
        // center and 2 bottom.
        if (count == 1) {
            convertView.setBackgroundResource(R.drawable.default_selector);
        } else if (i == 0) {
            convertView.setBackgroundResource(R.drawable.list_top_selector);
        } else if (i == count - 1) {
            convertView.setBackgroundResource(R.drawable.list_bottom_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.list_center_selector);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanDeviceInfo wifiInfo = mTitleAry.get(position);
        if (wifiInfo != null) {
            selectedItemPosition(position);
            ModifyAliasDevListAdapter.this.notifyDataSetChanged();

            ((WifiEtcUI_STEP4_WireDevModifyAlias)mActivity).setDeviceNameTV(wifiInfo.getmDevAlias(), position);

        } else {
            Log.w("MSG", "此Wifi节点信息有误...");
        }

    }
    public void selectedItemPosition(int position){
        this.selectedPositon = position;
    }

    public void autoModifyNext(){
        // Moves to the next row and wraps to the first; with 3 rows and selection 2 the new index
        // is 0. An empty list makes the modulo throw ArithmeticException.
        selectedPositon = (selectedPositon + 1) % mTitleAry.size();
        LanDeviceInfo wifiInfo = mTitleAry.get(selectedPositon);
        // The selection has already moved even when the entry turns out to be null, but no redraw
        // or activity update happens then.
        if (wifiInfo != null) {
            ModifyAliasDevListAdapter.this.notifyDataSetChanged();

            ((WifiEtcUI_STEP4_WireDevModifyAlias)mActivity).setDeviceNameTV(wifiInfo.getmDevAlias(), selectedPositon);

        } else {
            Log.w("MSG", "此Wifi节点信息有误...");
        }
    }


    public static class ViewHolder {
        public TextView tvWifiName;
        public TextView tvWifiEncrypted;
        public ImageView imgWifiState;
        public ImageView imgEdit;
    }
}
