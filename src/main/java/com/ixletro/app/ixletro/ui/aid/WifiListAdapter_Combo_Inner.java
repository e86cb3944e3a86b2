/*
 * Binds a list of PlayerDevice entries to rows that show the device name, an icon for 4G or cloud
 * storage, a plan status line, optional plan details and an action label. getView reads each
 * device through a fixed order of CloudAnd4gUtils checks: not activated, then expired, then near
 * expiry, then cloud storage near expiry. onItemClick repeats the same order and, through the
 * shared MainActivity2.m_this instance, opens the device recharge screen or the cloud storage
 * renewal screen. The adapter and the click handler read the same list the caller passed in.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.CloudAnd4gUtils;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;

import java.util.List;

/**
 * One object serves as both adapter and item click listener, so the same instance is set as
 * adapter and as click listener on the list view, and both index mTitleAry by row position.
 */
public class WifiListAdapter_Combo_Inner extends BaseAdapter implements AdapterView.OnItemClickListener{
    private final TpsBaseActivity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Kept as the caller's own list reference, so changes the caller makes later appear after the
     * list is refreshed.
     */
    private final List<PlayerDevice> mTitleAry;

    public WifiListAdapter_Combo_Inner(TpsBaseActivity activity, List<PlayerDevice> list) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mTitleAry = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached for it.
        return mTitleAry == null ? 0 : mTitleAry.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mTitleAry.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position is used as the id, so an id follows the row's place in the list and not the
        // device.
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; the holder stored in the tag
        // avoids repeating the findViewById lookups on each bind.
        if (arg1 == null) {
            arg1 = mInflater.inflate(R.layout.wifi_etc_item_1_combo_inner, arg2, false);
            holder = new ViewHolder();
            holder.tvWifiName = (TextView)arg1.findViewById(R.id.tvWifiName);
            holder.tvWifiEncrypted = (TextView)arg1.findViewById(R.id.tvWifiEncrypted);
            holder.tvComboInfo = (TextView)arg1.findViewById(R.id.tvComboInfo);
            // The ivWifiInfo view is a TextView that carries the action label (activation,
            // recharge or cloud recharge).
            holder.imgWifiIno = (TextView)arg1.findViewById(R.id.ivWifiInfo);
            holder.imgWifiState = (ImageView)arg1.findViewById(R.id.ivWifiState);
            arg1.setTag(holder);
        } else {
            holder = (ViewHolder)arg1.getTag();
        }
        PlayerDevice deviceInfo = mTitleAry.get(arg0);
        if (deviceInfo != null) {
            holder.tvWifiName.setText(deviceInfo.getDeviceName());
            holder.tvWifiName.setVisibility(View.VISIBLE);
            // A 4G device takes the 4G icon even if cloud storage is also set; the null drawable
            // clears an icon left over in a recycled row.
            if (deviceInfo.is4g()){
                holder.imgWifiState.setImageResource(R.drawable.combo_list_4g);
            }else if (deviceInfo.isCloudStorage()){
                holder.imgWifiState.setImageResource(R.drawable.combo_list_cs);
            }else {
                holder.imgWifiState.setImageDrawable(null);
            }
            // A card that is not activated is checked first, so none of the expiry branches run
            // for it and the details line is hidden.
            if(CloudAnd4gUtils.is4gNotActivationCard(deviceInfo)){
                holder.tvWifiEncrypted.setText(mActivity.mResources.getString(R.string.combo_4g_no_activation));
                holder.tvComboInfo.setVisibility(View.GONE);
                holder.imgWifiIno.setText(mActivity.mResources.getString(R.string.activation));
            }else {
                // Recharge is the default label for every activated case; only the cloud storage
                // branch replaces it.
                holder.imgWifiIno.setText(mActivity.mResources.getString(R.string.recharge));
                if (CloudAnd4gUtils.is4gComboExpiration(deviceInfo)){
                    holder.tvWifiEncrypted.setText(mActivity.mResources.getString(R.string.combo_4g_empty));
                    holder.tvComboInfo.setVisibility(View.GONE);
                }else if (CloudAnd4gUtils.is4gComboNearExpiration(deviceInfo)){
                    //即将过期
                    holder.tvComboInfo.setVisibility(View.VISIBLE);
                    // Near-expiry data flow takes priority in the status line; otherwise the line
                    // is built from the combo_4g_near_expire format and the plan's valid days.
                    if (CloudAnd4gUtils.is4gFlowNearExpiration(deviceInfo)){
                        holder.tvWifiEncrypted.setText(mActivity.mResources.getString(R.string.combo_4g_flow_near_expire));
                    }else {
                        //剩余时间不足 #天
                        String expireDesc = String.format(mActivity.mResources.getString(R.string.combo_4g_near_expire),
                                deviceInfo.m_4gComboInfo.getValidDays());
                        holder.tvWifiEncrypted.setText(expireDesc);
                    }
                    // Two lines: the expiry label with getValid(), then the surplus label with
                    // getSurplus() followed by " MB", for example "… 120 MB".
                    holder.tvComboInfo.setText(mActivity.mResources.getString(R.string.combo_expire_time)+" "+ deviceInfo.m_4gComboInfo.getValid()
                            +"\n" + mActivity.mResources.getString(R.string.combo_surplus)+ " " + deviceInfo.m_4gComboInfo.getSurplus() + " MB");
                }else if(CloudAnd4gUtils.isCloudComboNearExpiration(deviceInfo)){
                    //云存：即将到期
                    holder.tvComboInfo.setVisibility(View.VISIBLE);
                    //剩余时间不足 #天
                    String expireDesc = String.format(mActivity.mResources.getString(R.string.combo_cs_near_expire),
                            deviceInfo.m_CloudComboInfo.getExpireTime());
                    holder.tvWifiEncrypted.setText(expireDesc);
                    holder.tvComboInfo.setText(mActivity.mResources.getString(R.string.combo_expire_time)+" "+deviceInfo.m_CloudComboInfo.getExpireTimeValue());
                    holder.imgWifiIno.setText(mActivity.mResources.getString(R.string.cloud_recharge));
                }else {
                    // Text and details are cleared so a recycled row does not keep status from a
                    // different device.
                    holder.tvWifiEncrypted.setText("");
                    holder.tvComboInfo.setVisibility(View.GONE);
                }
            }
        }
        // The row is marked not focusable each time it is bound.
        arg1.setFocusable(false);
        return arg1;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Nothing happens when the entry is null, when MainActivity2.m_this is null, or when the
        // device matches none of the four checks. The first three cases open the device recharge
        // screen and the cloud case opens cloud storage renewal.
        PlayerDevice deviceInfo = mTitleAry.get(position);
        if (deviceInfo != null) {
            if (MainActivity2.m_this == null){
                return;
            }
            if(CloudAnd4gUtils.is4gNotActivationCard(deviceInfo)){
                //未激活
                MainActivity2.m_this.openRechargeDevice(deviceInfo.m_devId);
            }else if (CloudAnd4gUtils.is4gComboExpiration(deviceInfo)){
                //已过期
                MainActivity2.m_this.openRechargeDevice(deviceInfo.m_devId);
            }else if (CloudAnd4gUtils.is4gComboNearExpiration(deviceInfo)){
                //即将过期
                MainActivity2.m_this.openRechargeDevice(deviceInfo.m_devId);
            }else if (CloudAnd4gUtils.isCloudComboNearExpiration(deviceInfo)){
                //云存：即将到期（去续费）
                MainActivity2.m_this.openRechargeCloudStorage(deviceInfo.m_devId);
            }
        }
    }

    /**
     * Holds the five looked-up child views of one row and is stored as that row's tag.
     */
    public static class ViewHolder {
        public TextView tvWifiName;
        public TextView tvWifiEncrypted;
        public TextView tvComboInfo;
        public TextView imgWifiIno;
        public ImageView imgWifiState;
    }
}
