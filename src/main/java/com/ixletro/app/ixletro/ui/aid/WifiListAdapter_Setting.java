/*
 * Adapts a list of nearby Wi‑Fi entries to list rows and handles taps on them. getView fills each
 * row with the SSID and a signal icon chosen from the parsed signal string. It shows an info icon
 * when the entry's used flag is "1" and remembers that row in mCurrentPos. A tap hands the SSID
 * and position to the owning activity. setCurrentPos moves the used flag from the remembered row
 * to a new one and redraws the list.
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
import com.ixletro.app.ixletro.ui.SettingUI_SwitchRouter;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;

import ipc.android.sdk.com.Wifi;

import java.util.List;

/** 附近WIFI列表资源适配器 */
public class WifiListAdapter_Setting extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private TpsBaseActivity mActivity;
	private LayoutInflater mInflater;
	private List<Wifi> mTitleAry = null;
	/**
	 * Four icons indexed by signal level 0 to 3; getView folds any other level to 0 before
	 * indexing.
	 */
	private int[] mWifiUnlockRes = { R.drawable.ic_wifi_signal_1,
			R.drawable.ic_wifi_signal_2, R.drawable.ic_wifi_signal_3,
			R.drawable.ic_wifi_signal_4 };
	/**
	 * Index of the row whose used flag is "1"; -1 means none is known yet. Both getView and
	 * setCurrentPos write it.
	 */
	private int mCurrentPos = -1;

	public WifiListAdapter_Setting(TpsBaseActivity activity, List<Wifi> titleAry) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		this.mTitleAry = titleAry;
	}

	@Override
	public int getCount() {
		return mTitleAry == null ? 0 : mTitleAry.size();
	}

	@Override
	public Object getItem(int position) {
		return mTitleAry.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder tag
		// only once, and later calls reuse that tag instead of searching the views again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wifi_etc_item_1_setting,
					parent, false);
			holder = new ViewHolder();
			holder.tvWifiName = (TextView) convertView
					.findViewById(R.id.tvWifiName);
			holder.tvWifiEncrypted = (TextView) convertView
					.findViewById(R.id.tvWifiEncrypted);
			holder.imgWifiIno = (ImageView) convertView
					.findViewById(R.id.ivWifiInfo);
			holder.imgWifiState = (ImageView) convertView
					.findViewById(R.id.ivWifiState);
			holder.imgWifiIno.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Wifi device = mTitleAry.get(position);
		if (null != device) {
			holder.tvWifiName.setText(device.getSSID());
			int level = Global.StringToInt(device.getSignal());
			// Out-of-range levels fall back to index 0, so a signal of "4" or "-1" shows the first
			// icon rather than overrunning the four-entry array.
			if (level >= 4 || level < 0) {
				level = 0;
			}
			holder.imgWifiState.setImageResource(mWifiUnlockRes[level]);

			if (null != device.getUsed()
					&& device.getUsed().equalsIgnoreCase("1")) {
				holder.imgWifiIno.setVisibility(View.VISIBLE);
				mCurrentPos = position;
			} else {
				holder.imgWifiIno.setVisibility(View.INVISIBLE);
			}

		}

		int count = getCount();
		convertView.setFocusable(false);
		// The background depends on the row's place in the list. A lone row gets the plain
		// selector; otherwise the first, last and middle rows get the top, bottom and center
		// selectors.
		if (count == 1) {
			convertView.setBackgroundResource(R.drawable.default_selector);
		} else {
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.list_top_selector);
			} else if (position == count - 1) {
				convertView
						.setBackgroundResource(R.drawable.list_bottom_selector);
			} else {
				convertView
						.setBackgroundResource(R.drawable.list_center_selector);
			}
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Wifi device = mTitleAry.get(position);
		// The owning activity must be a SettingUI_SwitchRouter or the cast throws; it receives the
		// SSID and the row position.
		if (null != device) {
			((SettingUI_SwitchRouter) mActivity).connectWifi(device.getSSID(),
					position);
		} else {
			Log.w("MSG", "此Wifi节点信息有误...");
		}
	}

	public static class ViewHolder {
		public TextView tvWifiName;
		public TextView tvWifiEncrypted;
		public ImageView imgWifiIno;
		public ImageView imgWifiState;
	}

	/**
	 * Clears the used flag on the previously remembered entry, sets it on pos, then notifies so
	 * getView redraws the info icons. Both pos and the old mCurrentPos must be valid indexes into
	 * the list.
	 */
	public void setCurrentPos(int pos) {
		if (mCurrentPos >= 0) {
			mTitleAry.get(mCurrentPos).setUsed("0");
		}

		mCurrentPos = pos;
		mTitleAry.get(mCurrentPos).setUsed("1");

		this.notifyDataSetChanged();

	}
}
