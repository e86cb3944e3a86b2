/*
 * Binds a list of rows to list items, where each row is a list of maps whose first map holds a
 * PlayerDevice under "device". Each item is a header above a GridView filled by a GridViewAdapter
 * built from the row. getView inflates or reuses the item through a ViewHolder stored as the
 * view's tag. It then sets the header text, status icon and visible entry buttons from the
 * device's fields and the "device_list_display" preference. Finally it wires each button to
 * MainActivity2 calls or activity launches for that device.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.setting.QueryDeviceUsers;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter
{
	/**
	 * Icons for 4G devices, picked by dev.wifiSignal after it is clamped to 0..3, so the index
	 * always fits these four entries.
	 */
	public static int m4GSignalRes[] = {R.drawable.ic_4g_signal_2, R.drawable.ic_4g_signal_3, R.drawable.ic_4g_signal_4, R.drawable.ic_4g_signal_5};
	/**
	 * The caller's list is kept as given, not copied, so the adapter always reads its current
	 * contents.
	 */
	private final ArrayList<ArrayList<HashMap<String, Object>>> mList;
	private final Context mContext;
	/**
	 * Icons for devices in network mode 0, indexed by the same clamped 0..3 signal value as
	 * m4GSignalRes.
	 */
	private final int mWifiUnlockRes[] = {R.drawable.ic_wifi_signal_1, R.drawable.ic_wifi_signal_2, R.drawable.ic_wifi_signal_3, R.drawable.ic_wifi_signal_4};

	/**
	 * Caches the views found in one inflated item; it is stored as the item's tag so a reused
	 * convertView skips the findViewById calls.
	 */
	private static class ViewHolder
	{
		TextView textView;
		ImageButton alarmEntry;
		ImageButton settingEntry;
		ImageButton queryAdderEntry;
		ImageButton playButton;
		Button itemPlayButton;
		GridView gridView;
		ImageButton wifiStatus;
		ImageButton rechargeEntry;
		ImageButton cloudEntry;
		ImageButton modifyPasswordEntry;
		ImageButton shareEntry;
	}

	public ListViewAdapter(ArrayList<ArrayList<HashMap<String, Object>>> list, Context context)
	{
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount()
	{
		// A null list reports zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// The item is the whole row list, not a single map.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so they change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// With no list, the given convertView is passed back unchanged.
		if (mList == null)
			return convertView;
		ViewHolder holder;
		final ArrayList<HashMap<String, Object>> arrayListForEveryGridView = mList.get(position);
		// A new grid adapter is built on every call, reused views included, and is attached at the
		// end of the method.
		GridViewAdapter adpter = new GridViewAdapter(mContext, arrayListForEveryGridView);
		int currentSize = arrayListForEveryGridView.size();
		// An empty row returns a blank view, so it shows nothing from a previous row.
		if (currentSize <= 0) {
			Log.e("e", "arrayListForEveryGridView is null!!!");
			return new View(mContext);
		}

		String devID;
		// The first entry of the row carries the device shown in the row header
		final PlayerDevice dev = (PlayerDevice) arrayListForEveryGridView.get(0).get("device");
		// A view without a tag, such as the blank view returned for an empty row, cannot supply a
		// holder, so a fresh item is inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.listview_item_textview);
			holder.playButton = (ImageButton) convertView.findViewById(R.id.listview_item_play_button);
			holder.itemPlayButton = (Button) convertView.findViewById(R.id.listview_item_play);
			holder.playButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The play button starts hidden; the NVR branch shows it only when the display mode is
			// 1.
			holder.playButton.setVisibility(View.GONE);
			holder.gridView = (GridView) convertView.findViewById(R.id.listview_item_gridview);
			holder.wifiStatus = (ImageButton) convertView.findViewById(R.id.listview_item_wifi_status);
			holder.wifiStatus.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.shareEntry = (ImageButton) convertView.findViewById(R.id.listview_item_share_entry);
			holder.shareEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.alarmEntry = (ImageButton) convertView.findViewById(R.id.listview_item_alarm_entry);
			holder.alarmEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.settingEntry = (ImageButton) convertView.findViewById(R.id.listview_item_setting_entry);
			holder.settingEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.rechargeEntry = (ImageButton) convertView.findViewById(R.id.listview_item_4g);
			holder.rechargeEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.cloudEntry = (ImageButton) convertView.findViewById(R.id.listview_item_cs);
			holder.cloudEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.modifyPasswordEntry = (ImageButton) convertView.findViewById(R.id.listview_item_password_entry);
			holder.modifyPasswordEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.queryAdderEntry = (ImageButton) convertView.findViewById(R.id.listview_item_query_adder);
			holder.queryAdderEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// devID is used by the play, share, query-adder and alarm handlers, while the setting,
		// recharge and cloud handlers use dev.m_devId directly.
		devID = Global.getFirstOnlineDev(dev);
		if (dev != null) {
			// The share entry and the query-adder entry need opposite isBindMode values, so at
			// most one of them shows for a non-LAN binder.
			holder.shareEntry.setVisibility((!dev.m_is_lan_device && dev.isBinder() && dev.isBindMode()) ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.listview_item_friend_share).setVisibility((!dev.m_is_lan_device && dev.isBindModeSharer()) ? View.VISIBLE : View.GONE);
			holder.queryAdderEntry.setVisibility((!dev.m_is_lan_device && dev.isBinder() && !dev.isBindMode()) ? View.VISIBLE : View.GONE);
			if (dev.isNVR()) {
				holder.textView.setText(dev.m_dev.getDevGroupName());
				// Display mode 1 always uses a single column; any other mode lets
				// Global.isShowOneChannel choose between one and two columns.
				int displayMode = Global.m_spu.loadIntSharedPreference("device_list_display");
				if (displayMode == 1) {
					holder.gridView.setNumColumns(1);
				} else {
					if (Global.isShowOneChannel(dev)) {
						holder.gridView.setNumColumns(1);
					} else {
						holder.gridView.setNumColumns(2);
					}
				}
				if (dev.m_status_nvr == 1) {
					holder.wifiStatus.setImageResource(R.drawable.tps_nvr_online);
				} else {
					holder.wifiStatus.setImageResource(R.drawable.tps_nvr_offline);
				}
				holder.playButton.setVisibility(View.GONE);
				holder.alarmEntry.setVisibility(View.GONE);
				holder.rechargeEntry.setVisibility(View.GONE);
				holder.cloudEntry.setVisibility(View.GONE);
				holder.modifyPasswordEntry.setVisibility(View.VISIBLE);
				// In display mode 1 the play button shows a list icon and acts as an expand toggle
				// rather than starting playback.
				if (displayMode == 1) {
					holder.playButton.setImageResource(R.drawable.tps_nvr_list_on);
					holder.playButton.setVisibility(View.VISIBLE);
				}
			} else {
				holder.textView.setText(LibImpl.getInstance().getDeviceAlias(dev.m_dev));
				holder.gridView.setNumColumns(1);
				holder.playButton.setVisibility(View.GONE);
				holder.modifyPasswordEntry.setVisibility(View.GONE);
				holder.cloudEntry.setVisibility(View.GONE);
				// Devices of type 101 get a network-mode signal icon and the alarm, recharge and
				// cloud entries; every other non-NVR device gets an online/offline icon and the
				// password entry.
				if (dev.m_dev.getDevType() == 101) {
					holder.alarmEntry.setVisibility(View.VISIBLE);
					holder.rechargeEntry.setVisibility(View.GONE);

					if (dev.netWorkMode == 0) {
						int wifiSignal = dev.wifiSignal;
						// Out-of-range signals fall back to index 0; for example, 3 picks
						// ic_wifi_signal_4, while 4 or -1 picks ic_wifi_signal_1.
						if (wifiSignal >= 4 || wifiSignal < 0) {
							wifiSignal = 0;
						}
						holder.wifiStatus.setImageResource(mWifiUnlockRes[wifiSignal]);
					} else if (dev.netWorkMode == 1) {
						holder.wifiStatus.setImageResource(R.drawable.ic_wlan_signal);
					} else if (dev.netWorkMode == 2) {
						// An offline device in this mode always shows the zero-bar 4G icon,
						// whatever its stored signal value.
						if (dev.isOnline()) {
							int wifiSignal = dev.wifiSignal;
							if (wifiSignal >= 4 || wifiSignal < 0) {
								wifiSignal = 0;
							}
							holder.wifiStatus.setImageResource(m4GSignalRes[wifiSignal]);
						} else {
							holder.wifiStatus.setImageResource(R.drawable.ic_4g_signal_0);
						}
					} else {
						// For any other network mode, sub type 3 gets the zero-bar 4G icon and
						// every other sub type gets the lowest Wi-Fi icon.
						if (dev.m_dev.getDevSubType() == 3) {
							holder.wifiStatus.setImageResource(R.drawable.ic_4g_signal_0);
						} else
							holder.wifiStatus.setImageResource(mWifiUnlockRes[0]);
					}
					holder.wifiStatus.setVisibility(View.VISIBLE);

					if (dev.isWifiBinder()) {
						// The refresh icon takes priority while an alarm setting is pending on an
						// online device; otherwise m_alarm_enable 0 selects the off icon.
						if (dev.m_alarm_setting && dev.m_dev.getOnLine() == 1) {
							holder.alarmEntry.setImageResource(R.drawable.tps_refresh_icon);
						} else if (dev.m_alarm_enable == 0) {
							holder.alarmEntry.setImageResource(R.drawable.tps_device_alarm_off);
						} else {
							holder.alarmEntry.setImageResource(R.drawable.tps_device_alarm);
						}
						// The recharge entry was hidden above, so it shows only when the device is
						// 4G, has no auth failure and the value-added service is supported.
						if (dev.is4g() && !(dev.isAuthFailure()) && Global.isSupportVaServiceFunction()) {
							holder.rechargeEntry.setVisibility(View.VISIBLE);
						}
					} else {
						// Devices that are not Wi-Fi binders lose the alarm entry that was made
						// visible just above.
						holder.alarmEntry.setVisibility(View.GONE);
					}
					if (dev.isCloudStorage() && dev.isBinder()){
						holder.cloudEntry.setVisibility(View.VISIBLE);
					}
				} else {
					if (dev.m_status_nvr == 1) {
						holder.wifiStatus.setImageResource(R.drawable.tps_ipc_online);
					} else {
						holder.wifiStatus.setImageResource(R.drawable.tps_ipc_offline);
					}
					holder.alarmEntry.setVisibility(View.GONE);
					holder.rechargeEntry.setVisibility(View.GONE);
					holder.modifyPasswordEntry.setVisibility(View.VISIBLE);
				}
			}

			// Both header buttons are hidden for LAN devices; the first is also hidden after an
			// auth failure.
			convertView.findViewById(R.id.listview_item_button).setVisibility((!dev.isAuthFailure() && !dev.m_is_lan_device) ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.listview_item_button_other).setVisibility(dev.m_is_lan_device ? View.GONE : View.VISIBLE);
		}
		// The grid adapter is set after the header so a reused item shows this row's cells, not
		// those of its previous row.
		holder.gridView.setAdapter(adpter);
		// A title-bar click acts only for an NVR in display mode 1. It flips the NVR ID in
		// Global's expanded set and posts message 119 to the main screen. The mode is re-read on
		// each click so it reflects the current setting.
		convertView.findViewById(R.id.listview_item_titlebar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int displayMode = Global.m_spu.loadIntSharedPreference("device_list_display");
				if (displayMode == 1 && dev != null && dev.isNVR()) {
					String clickedNvrID = dev.getNvrId();
					if (Global.isExpandedNvrID(dev.getNvrId())) {
						Global.removeExpandedNvrID(clickedNvrID);
					} else {
						Global.addExpandedNvrID(clickedNvrID);
					}

					MainActivity2.sendMessageToMain(119, 0, 0, null);
				}
			}
		});
		// Behaves like the title bar for an NVR in display mode 1; in every other case it plays
		// devID if the main activity instance exists.
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int displayMode = Global.m_spu.loadIntSharedPreference("device_list_display");
				if (displayMode == 1 && dev != null && dev.isNVR()) {
					String clickedNvrID = dev.getNvrId();
					if (Global.isExpandedNvrID(dev.getNvrId())) {
						Global.removeExpandedNvrID(clickedNvrID);
					} else {
						Global.addExpandedNvrID(clickedNvrID);
					}

					MainActivity2.sendMessageToMain(119, 0, 0, null);
				} else if (MainActivity2.m_this != null) {
					MainActivity2.m_this.playVideo(devID);
				}
			}
		});
		// Same logic as the play button, so both controls behave identically.
		holder.itemPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int displayMode = Global.m_spu.loadIntSharedPreference("device_list_display");
				if (displayMode == 1 && dev != null && dev.isNVR()) {
					String clickedNvrID = dev.getNvrId();
					if (Global.isExpandedNvrID(dev.getNvrId())) {
						Global.removeExpandedNvrID(clickedNvrID);
					} else {
						Global.addExpandedNvrID(clickedNvrID);
					}

					MainActivity2.sendMessageToMain(119, 0, 0, null);
				} else if (MainActivity2.m_this != null) {
					MainActivity2.m_this.playVideo(devID);
				}
			}
		});
		holder.shareEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity2.m_this != null) {
					MainActivity2.m_this.openShareDevice(devID);
				}
			}
		});
		holder.queryAdderEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent queryUserIntent = new Intent(mContext, QueryDeviceUsers.class);
				queryUserIntent.putExtra(Constant.EXTRA_DEVICE_ID, devID);
				mContext.startActivity(queryUserIntent);
			}
		});
		// A final copy lets the anonymous listener reach this item's holder. The alarm icon
		// switches to refresh only when openAlarmDevice reports success.
		final ViewHolder finalHolder = holder;
		holder.alarmEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity2.m_this != null) {
					if (MainActivity2.m_this.openAlarmDevice(devID)) {
						finalHolder.alarmEntry.setImageResource(R.drawable.tps_refresh_icon);
					}
				}
			}
		});
		holder.settingEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((dev != null) && (MainActivity2.m_this != null)) {
					MainActivity2.m_this.openSettingDevice(dev.m_devId);
				}
			}
		});
		holder.modifyPasswordEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((dev != null) && (MainActivity2.m_this != null)) {
					MainActivity2.m_this.onModifyDeviceAlias(dev);
				}
			}
		});
		holder.rechargeEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((dev != null) && (MainActivity2.m_this != null)) {
					MainActivity2.m_this.openRechargeDevice(dev.m_devId);
				}
			}
		});
		holder.cloudEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dev != null) {
					// When the cloud status is 1, cloud replay opens in NvrRecord if the playback
					// right is 1, otherwise a toast reports the missing right; any other status
					// opens the cloud storage recharge page.
					if (dev.m_CloudComboInfo.getStatus() == 1) {
						if (dev.isHasPlayBackRight() == 1) {
							Intent intent = new Intent(mContext, NvrRecord.class);
							intent.putExtra(Constant.EXTRA_DEVICE_ID, dev.m_devId);
							intent.putExtra(Constant.EXTRA_IS_CLOUD_REPLAY, true);
							mContext.startActivity(intent);
						} else {
							MainActivity2.sendMyToast(R.string.right_manage_no_playback);
						}
					} else if (MainActivity2.m_this != null) {
						MainActivity2.m_this.openRechargeCloudStorage(dev.m_devId);
					}
				}
			}
		});
		return convertView;
	}
}
