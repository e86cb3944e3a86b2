/*
 * Shows the share permissions one user has on one device, lets them be edited or the share
 * deleted, and for NVR devices also offers a channel grid. onCreate reads the device and user IDs;
 * initWidget registers m_handler and calls loadData, whose background request returns as message
 * 8290. onGetSetting parses that reply into m_TPS_ShareDevicePers_List, and showTheUI copies it
 * into data and builds the channel grid. Saving sends the enabled tags and channels and waits for
 * message 8291. Deleting takes its result straight from the call's return code.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import ipc.android.sdk.com.TPS_ShareDevicePers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDeviceEditRightActivity extends TpsBaseActivity {
	/**
	 * Status values as they come from the permission JSON "checked" field; IS_MUST marks a
	 * permission the user may not toggle.
	 */
	private static final int STATUS_ON = 1;
	private static final int STATUS_OFF = 0;
	private static final int IS_MUST = 1;
	public static String TAG = ShareDeviceEditRightActivity.class.getName();
	/** 编辑状态下的设置项 */
	private final List<SettingContent> data = new ArrayList<>();
	ListView m_listView;
	private Adapter adapter;
	LinearLayout m_waiting_ll;
	PlayerDevice m_dev;
	String m_device_id;
	String m_user_id;
	/**
	 * Parsed permissions from the latest 8290 reply; cleared on each reply and copied into data by
	 * showTheUI.
	 */
	List<TPS_ShareDevicePers> m_TPS_ShareDevicePers_List = new ArrayList<>();
	/** 等待对话框 */
	private ProgressDialog mTipDlg;
	/** 删除共享设备的返回结果 */
	private int mAddState = 0;
	/** 权限列表点击监听器 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 列表数据修改
			// Mandatory rows ignore taps; any other row flips status, so 1 becomes 0 and any value
			// other than 1 becomes 1.
			if (data.get(position).settingIsMust == IS_MUST) {
				return;
			}
			data.get(position).settingStatus = (data.get(position).settingStatus == STATUS_ON) ? STATUS_OFF : STATUS_ON;
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_device_edit_right);
		m_device_id = getIntent().getStringExtra("device_id");
		// Without a known device the activity closes here, before initWidget runs, so no handler
		// is registered and nothing is loaded.
		m_dev = Global.getDeviceById(m_device_id);
		if(m_dev == null){
			finish();
			return;
		}
		m_user_id = getIntent().getStringExtra("user_id");
		((TextView)findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.share_eidt_device_info));
		initWidget();
	}

	protected void initWidget() {
		((MyRelativeLayout)findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);

		m_listView = this.findViewById(R.id.device_setting_list);
		adapter = new Adapter(this, data);
		m_listView.setAdapter(adapter);
		m_listView.setOnItemClickListener(listener);
		m_waiting_ll = (LinearLayout) findViewById(R.id.waitingLL);

		((TextView)findViewById(R.id.tvButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRightSetting();
			}
		});


		((TextView)findViewById(R.id.tvButton2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDevice();
			}
		});

		// Registered before loadData so the 8290 reply can reach handleMessage; onResume adds it
		// again and onDestroy removes it.
		LibImpl.getInstance().addHandler(m_handler);
		loadData();
	}

	/**
	 * Resets the dialog callback on each call, so a timeout always finishes the activity and
	 * onCancel returns false.
	 */
	public void showTipDlg(int tip_content_id, int timeout, int timeouttip_id){
		mTipDlg.setCallback(new ProgressDialog.ICallback() {
			@Override
			public void onTimeout() {
				finish();
			}
			@Override
			public boolean onCancel() {
				return false;
			}
		});
		mTipDlg.setTitle(T(tip_content_id));
		mTipDlg.setTimeoutToast(T(timeouttip_id));
		mTipDlg.show(timeout);
	}
	public void loadData(){
		// Read on the calling thread before the worker starts.
		final String languge = Global.getShareListLanguage();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A non-zero return means the request failed at once; a successful request reports
				// its data later through message 8290.
				if (LibImpl.getInstance().getFuncLib().GetSharingDeviceUserDetailInfo(m_device_id,m_user_id,languge) != 0) {
					toast(R.string.dlg_get_config_info_failed_tip);
					finish();
				}
			}
		}).start();
	}
	/** 保存设置 */
	private void saveRightSetting() {
		// Tags of enabled rows, each followed by a comma; with tags A and C on this gives "A,C,".
		// The literal 1 equals STATUS_ON.
		StringBuilder m_share_pers = new StringBuilder();
		for(SettingContent item : data){
			if(item.settingStatus == 1)
				m_share_pers.append(item.settingTag).append(",");
		}
		Log.i(TAG, "saveRightSetting m_share_pers:"+m_share_pers);
		// Must run before the worker starts so mChannelCopyInfo holds the current grid choice; for
		// a device without a grid mGridList is empty and the string is empty.
		refreshChannelCopyInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(LibImpl.getInstance().getFuncLib().ModifySharingDeviceAuth(m_device_id,m_user_id,m_share_pers.toString(),mChannelCopyInfo.toString()) != 0){
					toast(R.string.dlg_set_config_info_failed_tip);
					finish();
				}
			}
		}).start();
		// The dialog stays up until onSetSetting handles message 8291 and dismisses it, or until
		// the 10000 timeout finishes the activity.
		showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibImpl.getInstance().addHandler(m_handler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibImpl.getInstance().removeHandler(m_handler);
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies that arrive while this activity is not on top are not handled.
		if (!isTopActivity(ShareDeviceEditRightActivity.class.getName())) return;
		switch (msg.what) {
			case 8290: // 获取共享设备详情结果
				onGetSetting(((LibImpl.MsgObject)msg.obj).recvObj.toString());
				break;
			case 8291: // 修改共享权限结果
				onSetSetting(((LibImpl.MsgObject)msg.obj).recvObj.toString());
				break;
			default:
				break;
		}
	}

	/** 隐藏等待视图并显示列表 */
	private void waitingDismiss(){
		if(m_waiting_ll != null)
			m_waiting_ll.setVisibility(View.GONE);
		if(m_listView != null)
			m_listView.setVisibility(View.VISIBLE);
	}
	/**
	 * Expects "info" as a string holding a JSON object, "permissions" as a string holding a JSON
	 * array, and an optional "err". "info" is read before "err" is checked, so a reply without
	 * "info" ends as -99.
	 */
	private void onGetSetting(String jsonString) {
		waitingDismiss();
		int err_code = 0;
		String shared_added_user = "";
		String shared_added_time = "";
		String device_share_id = "";
		String share_channel = "";
		if (jsonString == null) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}
		Log.i(TAG, "onGetSetting json=" + jsonString);
		m_TPS_ShareDevicePers_List.clear();
		try {
			JSONObject json = new JSONObject(jsonString);
			String share_info_object_string = json.getString("info");
			err_code = json.has("err") ? json.getInt("err") : 0;
			if (err_code == 0) {
				JSONObject share_info_object = new JSONObject(share_info_object_string);
				device_share_id = share_info_object.has("devid") ? share_info_object.getString("devid") : "";
				shared_added_user = share_info_object.has("share_added_user") ? share_info_object.getString("share_added_user") : "";
				shared_added_time = share_info_object.has("share_added_tm") ? share_info_object.getString("share_added_tm") : "";
				if (share_info_object.has("share_channel")) {
					share_channel = share_info_object.getString("share_channel");
					// Wraps the list in commas, so "1,3" becomes ",1,3,", and every channel,
					// including the first and last, can be matched as ",n,".
					share_channel = "," + share_channel + ",";
				}

				String Permission_object_string = json.getString("permissions");
				JSONArray jsonObjects = new JSONArray(Permission_object_string);
				for (int i = 0; i < jsonObjects.length(); i++) {
					JSONObject item = (JSONObject) jsonObjects.get(i);
					TPS_ShareDevicePers Permission = new TPS_ShareDevicePers();
					Permission.setName(item.getString("Name"));
					Permission.setTag(item.getString("Tag"));
					Permission.setDesc(item.getString("Desc"));
					Permission.setIs_Must(item.getInt("Is_Must"));
					Permission.setStatus(item.getInt("checked"));
					m_TPS_ShareDevicePers_List.add(Permission);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, including a missing key in a permission item, becomes -99, which
			// getShareDevErrText then turns into text.
			err_code = -99;
		}

		// On error showTheUI is skipped, so data stays as before and the save button is not made
		// visible here.
		if(err_code != 0){
			MyTipDialog.popDialog(this,ConstantImpl.getShareDevErrText(err_code),R.string.close);
			return;
		}
		showTheUI(device_share_id,shared_added_user,shared_added_time,share_channel);
	}
	private void onSetSetting(String jsonString) {
		mTipDlg.dismiss();
		int err_code = 0;
		if(jsonString == null){
			toast(R.string.dlg_set_config_info_failed_tip);
			finish();
			return;
		}
		Log.i(TAG, "onSetSetting json="+jsonString);
		try {
			JSONObject json = new JSONObject(jsonString);
			// Unlike onGetSetting, "err" is required here; without it the result is -99.
			err_code = json.getInt("err");
		} catch (Exception e) {
			e.printStackTrace();
			err_code = -99;
		}
		if(err_code != 0){
			MyTipDialog.popDialog(this,ConstantImpl.getShareDevErrText(err_code),R.string.close);
		}else{
			toast(R.string.dlg_set_config_info_succeed_tip);
			finish();
		}
	}
	private void showTheUI(String shared_id, String shared_added_user,
						   String shared_added_time, String share_channel_group) {
		((TextView)findViewById(R.id.device_share_device_id)).setText(shared_id);
		((TextView)findViewById(R.id.device_share_sharer)).setText(shared_added_user);
		((TextView)findViewById(R.id.device_share_time)).setText(shared_added_time);
		// Adapter holds this same list object, so clearing and refilling it and then notifying is
		// enough to redraw.
		data.clear();
		for (TPS_ShareDevicePers item:  m_TPS_ShareDevicePers_List
		) {
			Log.i(TAG, "permission:"+item.toString());
			data.add(new SettingContent(item));
		}
		adapter.notifyDataSetChanged();
		// Only NVR devices get the channel grid; other devices keep mGridList empty.
		if(m_dev.isNVR())
			createStickyGridAdapter(share_channel_group);
		((TextView)findViewById(R.id.tvButton)).setVisibility(View.VISIBLE);
	}
	private void deleteDevice() {
		MyTipDialog.popDialog(this,R.string.delete_share_device_title, R.string.sure, R.string.cancel,
				new MyTipDialog.IDialogMethod() {
					@Override
					public void sure() {
						deleteShareDevice(m_user_id,m_device_id);
					}
					@Override
					public void cancel() {
					}
				});
	}
	/**
	 * Replaces mTipDlg with a new dialog; showTipDlg then sets the same kind of callback again
	 * before showing it.
	 */
	private void deleteShareDevice(final String user_id,final String device_id) {
		mTipDlg = new ProgressDialog(this,R.string.dlg_login_server_tip);
		mTipDlg.setCallback(new ProgressDialog.ICallback() {
			@Override
			public void onTimeout() {
				finish();
			}
			@Override
			public boolean onCancel() {
				return false;
			}
		});
		showTipDlg(R.string.delete_share_device_ing, 10000, R.string.delete_share_device_timeout);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The delete result is the call's return code, not a handler message; 0 means
				// success.
				mAddState = LibImpl.getInstance().getFuncLib().DeleteSharingDevice(device_id,user_id);
				// Dismissed before either outcome is reported. An error popup has to be posted to
				// the UI thread because this runs on the worker.
				mTipDlg.dismiss();
				if (mAddState != 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyTipDialog.popDialog(ShareDeviceEditRightActivity.this, ConstantImpl.getShareDevErrText(mAddState), R.string.close);
						}
					});
				} else {
					toast(R.string.delete_share_device_success);
					finish();
				}
			}
		}).start();
	}

	/*****************************************Module*****************************************/
	// Object data
	static class SettingContent {
		String settingOptionR;
		String settingTag;
		String settingContentS;
		int settingStatus;
		int settingIsMust;
		/**
		 * Copies one parsed permission into the row model; status and mandatory flag keep the same
		 * integer values as the JSON.
		 */
		public SettingContent(TPS_ShareDevicePers permission) {
			this.settingOptionR = permission.getName();
			this.settingTag = permission.getTag();
			this.settingContentS = permission.getDesc();
			this.settingStatus = permission.getStatus();
			this.settingIsMust = permission.getIs_Must();
		}
	}
	/** List View Adapter */
	static class Adapter extends BaseAdapter {

		LayoutInflater m_inflater;
		Context m_context;
		List<SettingContent> m_data;

		/**
		 * Keeps a reference to the activity's data list, not a copy, which is why the activity
		 * edits data directly.
		 */
		public Adapter(Context context, List<SettingContent> data) {
			m_context = context;
			m_data = data;
			m_inflater  = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return m_data.size();
		}

		@Override
		public Object getItem(int position) {
			return m_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the row views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = m_inflater.inflate(R.layout.player_setting_item_share_right, parent, false);
				holder.deviceSettingOption = view.findViewById(R.id.device_setting_option);
				holder.deviceSettingContent = view.findViewById(R.id.device_setting_content);
				holder.deviceSettingDefault = view.findViewById(R.id.device_setting_default);
				holder.deviceSettingButton = view.findViewById(R.id.device_setting_toggle);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.deviceSettingOption.setText(m_data.get(position).settingOptionR);
			holder.deviceSettingContent.setText(m_data.get(position).settingContentS);
			// Mandatory rows show the default label instead of the toggle image, matching the tap
			// handling that ignores them.
			holder.deviceSettingDefault.setVisibility((m_data.get(position).settingIsMust == IS_MUST) ? View.VISIBLE : View.GONE);
			holder.deviceSettingButton.setVisibility((m_data.get(position).settingIsMust == IS_MUST) ? View.GONE : View.VISIBLE);
			holder.deviceSettingButton.setImageResource((m_data.get(position).settingStatus == STATUS_ON) ? R.drawable.btn_checked_1 : R.drawable.btn_checked_0);
			return view;
		}

		private static class ViewHolder {
			public TextView deviceSettingOption;
			public TextView deviceSettingContent;
			public TextView deviceSettingDefault;
			public ImageView deviceSettingButton;
		}
	}
	/*******************************NVR相关*****************************/
	private StickyGridAdapterChannel mAdapter;
	/**
	 * One-based numbers of chosen channels, each followed by a comma; rebuilt by
	 * refreshChannelCopyInfo before every save.
	 */
	private final StringBuilder mChannelCopyInfo = new StringBuilder();
	CheckBox all_choose;
	public List<MediaGridItem> mGridList = new ArrayList<>();
	/**
	 * The grid items are built only while mGridList is empty, so a later call keeps the user's
	 * current choices and ignores the new share_channel_group.
	 */
	private void createStickyGridAdapter(String share_channel_group) {
		findViewById(R.id.channel_alias_set).setVisibility(View.VISIBLE);
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the list end are ignored.
				if(position >= mGridList.size())
					return;

				// Only items whose enable flag is set can be toggled.
				if (mGridList.get(position).getIsEnable()) {
					boolean flagChecked = mGridList.get(position).getIsChoosed();
					mGridList.get(position).setIsChoosed(!flagChecked);
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		all_choose = findViewById(R.id.all_choose);
		if(mGridList.isEmpty()){
			// Channel count comes from Global; with 0 channels no items are added.
			int m_nvr_channels = Global.getNVRChannels(m_dev);
			int selectedNum = 0;
			for(int i = 0; i < m_nvr_channels; i++){
				MediaGridItem item = new MediaGridItem(Global.getNvrChannelAlias2(m_dev.getNvrId()+"-CH-"+ (i + 1)), true, true);
				// A channel counts as shared when its 1-based number, between commas, appears
				// in the wrapped list, so CH-1 is not matched by "11,".
				boolean is_share = share_channel_group.contains("," + (i + 1) + ",");
				item.setIsChoosed(is_share);
				if(is_share)
					selectedNum++;
				mGridList.add(item);
			}
			if(all_choose != null)
				all_choose.setChecked((selectedNum == m_nvr_channels) ? true : false);
		}
		GridView asset_grid = findViewById(R.id.asset_grid);
		mAdapter = new StickyGridAdapterChannel(this, mGridList, asset_grid);
		asset_grid.setAdapter(mAdapter);
		asset_grid.setOnItemClickListener(itemClickListener);
		mAdapter.notifyDataSetChanged();
		// Attached after the initial setChecked, so that setup does not run this listener and
		// overwrite the per-channel choices. all_choose is used here without the null check used
		// above.
		all_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking or unticking sets every channel to the same state, including items whose
				// enable flag is off.
				for (MediaGridItem item : mGridList) {
					item.setIsChoosed(isChecked);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void refreshChannelCopyInfo() {
		mChannelCopyInfo.setLength(0);
		// Counts list positions from 1 to match the "-CH-" numbering; choosing the 1st and 3rd
		// items gives "1,3,".
		int i = 1;
		for (MediaGridItem item : mGridList) {
			if (item.getIsChoosed()) {
				mChannelCopyInfo.append(i).append(",");
			}
			i++;
		}
		Log.i(TAG, "refreshChannelCopyInfo mChannelCopyInfo:"+mChannelCopyInfo.toString());
	}

}
