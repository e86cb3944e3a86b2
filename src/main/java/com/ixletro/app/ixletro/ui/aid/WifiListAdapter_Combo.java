/*
 * Backs a list of devices with their 4G data and cloud storage plan status, and turns clicks into
 * recharge actions. getView picks one status per device by checking, in order: 4G card not
 * activated, 4G plan expired, 4G plan near expiry, cloud plan near expiry, and otherwise none. It
 * fills a recycled row through a ViewHolder. The show type given at construction sets the row
 * style: the player style shows the status icon and action label and hides the name, and any other
 * type shows only the name. onItemClick uses the same status checks to open the matching recharge
 * page through MainActivity2, in the player style only.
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
import com.ixletro.app.ixletro.ui.UI_CONSTANT;

import java.util.List;

public class WifiListAdapter_Combo extends BaseAdapter implements
        AdapterView.OnItemClickListener {
	private final TpsBaseActivity mActivity;
	private final LayoutInflater mInflater;
	private final List<PlayerDevice> mTitleAry;
	/**
	 * Compared with UI_CONSTANT.COMBO_LIST_PLAYER in both getView and onItemClick; any other value
	 * gives the name-only style, and clicks do nothing.
	 */
	private final int mShowType;

	public  WifiListAdapter_Combo(TpsBaseActivity activity,
			List<PlayerDevice> mDeviceList,
			int  type) {
		this.mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		this.mTitleAry = mDeviceList;
		mShowType = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView read the list directly and are only
		// called by the list view for positions below this count.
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
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;

		// Rows are inflated once and then reused, so each status branch below sets the icon,
		// message and info visibility again; otherwise a recycled row would still show the
		// previous device's values.
		if (view == null) {
			view = mInflater.inflate(R.layout.wifi_etc_item_1_combo, viewGroup,
					false);
			holder = new ViewHolder();

			holder.tvWifiName = (TextView) view.findViewById(R.id.tvWifiName);
			holder.tvWifiEncrypted = (TextView) view.findViewById(R.id.tvWifiEncrypted);
			holder.tvComboInfo = (TextView) view.findViewById(R.id.tvComboInfo);
			holder.imgWifiIno = (TextView) view.findViewById(R.id.ivWifiInfo);
			holder.imgWifiState = (ImageView) view
					.findViewById(R.id.ivWifiState);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final PlayerDevice device = mTitleAry.get(i);
		if (device != null) {
			holder.tvWifiName.setText(device.getDeviceName() + ":");
			if(CloudAnd4gUtils.is4gNotActivationCard(device)){
				holder.imgWifiState.setImageResource(R.drawable.tps_combo_near);
				holder.tvWifiEncrypted.setText(mActivity.mResources.getString(R.string.combo_4g_no_activation));
				holder.tvComboInfo.setVisibility(View.GONE);
				holder.imgWifiIno.setText(mActivity.mResources.getString(R.string.activation));
			}else{
				// Default action label for every branch below; the cloud branch replaces it with
				// the cloud label.
				holder.imgWifiIno.setText(mActivity.mResources.getString(R.string.recharge));
				if(CloudAnd4gUtils.is4gComboExpiration(device)){
					holder.imgWifiState.setImageResource(R.drawable.icon_warning);
					holder.tvWifiEncrypted.setText(mActivity.mResources.getString(R.string.combo_4g_empty));
					holder.tvComboInfo.setVisibility(View.GONE);
				}else if(CloudAnd4gUtils.is4gComboNearExpiration(device)){
					String warning;
					holder.imgWifiState.setImageResource(R.drawable.tps_combo_near);

					holder.tvComboInfo.setVisibility(View.VISIBLE);
					// For a 4G plan near expiry, low remaining data takes priority over the day
					// count: the message warns that data is running out, and otherwise the
					// remaining valid days are formatted into the near-expiry text. Both cases
					// show the expiry time and the remaining megabytes in tvComboInfo.
					if(CloudAnd4gUtils.is4gFlowNearExpiration(device)){
						warning = mActivity.mResources.getString(R.string.combo_4g_flow_near_expire);
						holder.tvWifiEncrypted.setText(warning);
					}else{
						warning = String.format(mActivity.mResources.getString(R.string.combo_4g_near_expire), device.m_4gComboInfo.getValidDays());
						holder.tvWifiEncrypted.setText(warning);
					}
					String strComboInfo = mActivity.mResources.getString(R.string.combo_expire_time) + " " + device.m_4gComboInfo.getValid() +
							"\n" + mActivity.mResources.getString(R.string.combo_surplus) + " " + device.m_4gComboInfo.getSurplus() + " MB";
					holder.tvComboInfo.setText(strComboInfo);
				}else if(CloudAnd4gUtils.isCloudComboNearExpiration(device)){
					holder.imgWifiState.setImageResource(R.drawable.tps_combo_near);
					holder.tvComboInfo.setVisibility(View.VISIBLE);
					String warning = String.format(mActivity.mResources.getString(R.string.combo_cs_near_expire),device.m_CloudComboInfo.getExpireTime());
					holder.tvWifiEncrypted.setText(warning);
					String strComboInfo = mActivity.mResources.getString(R.string.combo_expire_time) + " " + device.m_CloudComboInfo.getExpireTimeValue();
					holder.tvComboInfo.setText(strComboInfo);
					holder.imgWifiIno.setText(mActivity.mResources.getString(R.string.cloud_recharge));
				}else{
					// No plan needs attention, so the row is blanked, but the action label keeps
					// the recharge text set above.
					holder.imgWifiState.setImageDrawable(null);
					holder.tvWifiEncrypted.setText("");
					holder.tvComboInfo.setVisibility(View.GONE);
				}
			}
			// This runs after the status branches, so the style overrides their visibility: the
			// name-only style hides tvComboInfo even when a near-expiry branch showed it.
			if(mShowType == UI_CONSTANT.COMBO_LIST_PLAYER){
				holder.tvWifiName.setVisibility(View.GONE);
				holder.imgWifiState.setVisibility(View.VISIBLE);
				holder.imgWifiIno.setVisibility(View.VISIBLE);
			}else{
				holder.tvWifiName.setVisibility(View.VISIBLE);
				holder.imgWifiState.setVisibility(View.GONE);
				holder.imgWifiIno.setVisibility(View.GONE);
				holder.tvComboInfo.setVisibility(View.GONE);
			}
		}

		view.setFocusable(false);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 		if(mShowType == UI_CONSTANT.COMBO_LIST_PLAYER){

			PlayerDevice device = mTitleAry.get(position);
			if(device != null){
				// Recharge pages are opened on the running main activity instance; if there is
				// none, the click does nothing.
				if(null == MainActivity2.m_this){
					return;
				}
				// Same order as getView: any 4G state that needs action opens the device recharge
				// page before the cloud check, so a device with both problems goes to the 4G page,
				// and a device with neither does nothing.
				if(CloudAnd4gUtils.is4gNotActivationCard(device) || CloudAnd4gUtils.is4gComboExpiration(device)
						|| CloudAnd4gUtils.is4gComboNearExpiration(device)){
					MainActivity2.m_this.openRechargeDevice(device.m_devId);
				}else if(CloudAnd4gUtils.isCloudComboNearExpiration(device)){
					MainActivity2.m_this.openRechargeCloudStorage(device.m_devId);
				}
			}
		}
	}

	/**
	 * Keeps the row's views in the row tag so getView avoids repeated lookups; imgWifiIno is a
	 * TextView that holds the action label.
	 */
	public static class ViewHolder {

		public TextView tvWifiName;
		public TextView tvWifiEncrypted;
		public TextView tvComboInfo;
		public TextView imgWifiIno;
		public ImageView imgWifiState;
	}

}
