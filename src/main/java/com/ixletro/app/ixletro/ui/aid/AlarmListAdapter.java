/*
 * Feeds a list of alarm messages for one device, showing each message's time, description, device
 * alias, duration and, for cloud-replay devices, a thumbnail. setListData filters the list down to
 * one device. getView binds the rows and starts background thumbnail requests, and
 * updateThumbnailUrl later writes a fetched URL into the matching message and redraws. A click
 * marks the message read and asks an open NvrRecord screen to play from the alarm time.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.CloudAlarmUtils;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.model.MessageList.Message;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.NvrRecord;
import com.ixletro.app.ixletro.ui.UI_CONSTANT;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;
import com.ixletro.app.ixletro.ui.utils.TypeConvUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "AlarmListAdapter";



	private final LayoutInflater mInflater;
	/**
	 * setListData replaces this list as a whole; getView, clicks and thumbnail updates all read
	 * from it.
	 */
	public List<Message> m_data = new ArrayList<Message>(); 
	
	public AlarmListAdapter(Context context) {
		
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Set from outside the adapter; while it is true, getView starts no thumbnail requests.
	 */
	public boolean isScrolling;
	public boolean isScrolling() {
		return isScrolling;
	}
	
	/**
	 * Duplicates are removed and the list is sorted newest first. Only messages of dev_id are
	 * kept. Messages from other devices are skipped.
	 */
	public void setListData(String dev_id, List<Message> data) {


		data = MessageList.removeDuplicateMessage(data);
		MessageList.sortMessageByTimeDesc(data);

		List<Message> newMessageList = new ArrayList<Message>();
		for (Message m : data ) {
			// Matching ignores case. A message with a null device id is dropped, while a null
			// dev_id argument throws.
			if(dev_id.equalsIgnoreCase(m.m_dev_id)) {
				newMessageList.add(m);
			} else {
				continue;
			}
		}
		m_data = newMessageList;



	}

	public void updateThumbnailUrl(String thumbnailId, String thumbnailUrl) {

		// Only the first message whose local image name equals the id gets the URL. loadThumbnail
		// builds its request id with the same CloudAlarmUtils call.
		for(Message msg : m_data) {
			String imgName = CloudAlarmUtils.getLocalImageName(msg);
			if(imgName.equals(thumbnailId)){
				Log.i(TAG, "updateThumbnailUrl name:" + thumbnailId + " url:" + thumbnailUrl);
				msg.m_alarm_attachment_url = thumbnailUrl;
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return m_data.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Positions past the end return null, so getView and onItemClick can return early.
		if(position >= getCount()) {
			return null;
		}
		return m_data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Standard view-holder reuse: each inflated row keeps its child views in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.alarm_message_item_small, parent, false);

			holder = new ViewHolder();
			holder.imgView = (ImageView) convertView.findViewById(R.id.img_static);
			holder.labDatetime = (TextView) convertView.findViewById(R.id.lab_datetime);
			holder.labDesc = (TextView) convertView.findViewById(R.id.lab_desc);
			holder.labDevName = (TextView) convertView.findViewById(R.id.lab_dev_name);
			holder.imgViewChoose = (ImageView) convertView.findViewById(R.id.imgChoose);
			holder.imgViewChoose.setVisibility(View.GONE);

			holder.mSnapshot = (SimpleDraweeView) convertView.findViewById(R.id.img_snapshot);
			holder.labDuration = (TextView) convertView.findViewById(R.id.replay_duration);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message msg = (Message)getItem(position);
		if (msg == null) {
			return convertView;
		}
		
		if (msg.m_alarm_time != null) {

			// Only the time part is shown. A value like "<date> 08:15:30" splits into two pieces
			// and shows "08:15:30"; any other shape leaves the old text from a recycled row.
			String[] arr = msg.m_alarm_time.split(" ");
			if (arr.length == 2) {
				
				holder.labDatetime.setText(arr[1]);
			}
		}
		
		String alarmDesc = getAlarmDesc(msg);
		holder.labDesc.setText(alarmDesc);
		
		String dev_id = msg.m_dev_id;
		PlayerDevice device = Global.getDeviceById(dev_id);

		// With no known device, both image views keep whatever visibility the recycled row had.
		if (device != null) {

			if (device.m_is_cloud_replay) {
				holder.imgView.setVisibility(View.GONE);
				holder.mSnapshot.setVisibility(View.VISIBLE);

				holder.showPicture(msg);
				// A thumbnail is fetched only when scrolling has stopped and no local image exists
				// for the message.
				if(!isScrolling() && TextUtils.isEmpty(CloudAlarmUtils.getLocalImagePath(msg))) {
					loadThumbnail(device, msg);
				}
			} else {
				holder.imgView.setVisibility(View.VISIBLE);
				holder.mSnapshot.setVisibility(View.GONE);
			}
		}

		// Unread messages (m_readed 0) show their description in red; updateAlarmMessage sets
		// m_readed to 1 on click.
		if (msg.m_readed == 0) {
			holder.labDesc.setTextColor(Global.m_ctx.getResources().getColor(R.color.red));
		} else {
			holder.labDesc.setTextColor(Global.m_ctx.getResources().getColor(R.color.black));
		}

		// Locales whose language is Chinese get size 14 text; all others get 12.
		if(Locale.getDefault().getLanguage().toLowerCase().equals("zh")){
			holder.labDesc.setTextSize(14);
		} else {
			holder.labDesc.setTextSize(12);
		}

		String dev_alias = Global.getDeviceAliasForAlarm(dev_id);
		holder.labDevName.setText(dev_alias);
		holder.labDuration.setText(TypeConvUtil.formatTimeS(msg.m_alarm_duration));
		return convertView;
	}



	private void loadThumbnail(final PlayerDevice dev, final Message msg) {
		// The flag stops repeated getView calls from starting duplicate requests. It is cleared on
		// an empty attachment name or a nonzero return code, so a later bind retries.
		if (msg.m_is_attachment_load) {
				return;
		}
		msg.m_is_attachment_load = true;
		final String name = msg.m_alarm_attachment_name;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(TextUtils.isEmpty(name)) {
					Log.e(TAG, "IoTGetTencentCloudStorageEventThumbnail name is null!");
					msg.m_is_attachment_load = false;
					return;
				}
				String thumbnailId = CloudAlarmUtils.getLocalImageName(msg);
				// The request is tagged with the same local image name that updateThumbnailUrl
				// matches against when the URL arrives.
				int ret = LibImpl.getInstance().getFuncLib().IoTGetTencentCloudStorageEventThumbnail(dev.m_dev.getDevSN(), name, UI_CONSTANT.getCallFlagEx(false, thumbnailId));
				Log.i(TAG, "IoTGetTencentCloudStorageEventThumbnail sn:" + dev.m_dev.getDevSN() + " thumbnailId:" + thumbnailId + " ret:" + ret);
				if(ret != 0) {
					msg.m_is_attachment_load = false;
				}
			}
		}).start();
	}

	public static class ViewHolder {
		public ImageView imgView;
		public ImageView imgViewChoose;
		public TextView  labDatetime;
		public TextView  labDesc;
		public TextView  labDevName;
		public TextView  labDuration;
		private SimpleDraweeView mSnapshot;

		private void showPicture(MessageList.Message message) {
			PlayerDevice.showAlarmPictureCache(message, mSnapshot);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The clicked position is shifted down by one, so row 1 maps to m_data index 0.
		Message msg = (Message)getItem(position - 1);
		if (msg == null) {
			return;
		}
		
		updateAlarmMessage(msg);
		refreshAlarmList();

		final PlayerDevice dev = Global.getDeviceById(msg.m_dev_id);
		if (dev == null) {
			return;
		}
		//4g 设备在非wifi下提示用户wifi下播放
		if(LibImpl.toastHintFor4GDevice(dev)) {
			return;
		}
		
		// Playback only starts while an NvrRecord instance is open. Alarm seconds become
		// milliseconds, so 1500 becomes 1500000.
		if (NvrRecord.m_this != null) {
			
			long alarm_time = msg.m_alarm_timestamp;
			alarm_time *= 1000L;

			NvrRecord.m_this.startPlayFromAlarmList(alarm_time);
			Log.i(TAG, "startPlayFromAlarmList time:" + alarm_time + " timeStr:" + msg.m_alarm_time);
		}
	}
	
	private String getAlarmDesc(Message msg) {
		
		String alarmDesc = null;
		int alarmType = Global.StringToInt(msg.m_alarm_type_id);
		int lng = alarmType;
		// Types 41, 42, 75 and 76 show their hex-decoded alarm info when it is present. Every
		// other type, or empty info, uses the standard text for the type.
		if (lng == 41 || lng == 42 || lng == 75 || lng == 76) {
			
			String m_alarm_info = msg.m_alarm_info;
			if(m_alarm_info != null && !m_alarm_info.isEmpty()) {
				alarmDesc = EncodeDecodeUtil.decodeHexString(m_alarm_info);

			} else {
				alarmDesc = ConstantImpl.getAlarmTypeDesc(alarmType);
			}
		} else {
			
			alarmDesc = ConstantImpl.getAlarmTypeDesc(alarmType);
		}
		
		return alarmDesc;
	}
	
	private void updateAlarmMessage(Message msg) {
		
		int readedSize = 1;
		msg.m_readed = readedSize;
	}
	
	public void refreshAlarmList() {
		
		notifyDataSetChanged();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Long clicks are consumed without any action.
		return true;
	}
}
