/*
 * Lists the users a device is shared with and opens screens to share it with someone new or edit a
 * user's rights. onCreate turns the intent's device id into a cloud id, and that id is displayed,
 * queried and passed to both child screens. onResume registers m_handler and runs
 * QuerySharingUserInfo on a worker thread. A non-zero result hides the waiting views and shows an
 * error. Otherwise the list arrives as a message with arg1 8271; its XML is cut after </count>,
 * parsed into ShareInfo entries, and either given to the adapter or replaced by the empty-state
 * views.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import ipc.android.sdk.com.ShareInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareDeviceActivity extends TpsBaseActivity
{
	/**
	 * Holds the cloud id after onCreate, not the raw intent extra.
	 */
	private String deviceId = null;

	private ShareUsersListAdapter m_apShareUser;

	ListView m_lvShareUser;

	/**
	 * Written on the worker thread in loadData and read inside the UI-thread runnable it posts.
	 */
	private int mAddState = 0;

	private TextView shareListEmptyTV;

	private ProgressBar shareListWaiting;
	private TextView shareListWaitingTV;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_device);
		deviceId = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		// From here on, deviceId is the cloud id used for display, the query and both intents.
		deviceId = Global.getCloudIdByDeviceId(deviceId);
		initWidget();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		//注册消息
		LibImpl.getInstance().addHandler(m_handler);

		// Runs on every resume, so returning from a rights screen requeries the list.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//删除消息
		LibImpl.getInstance().removeHandler(m_handler);
	}
	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initWidget()
	{
		MyRelativeLayout btn_left_rl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		btn_left_rl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideInputPanel(null);
				finish();
			}
		});

		((TextView) findViewById(R.id.tvTitle)).setText(R.string.device_share_device);

		// 分享
		((TextView) findViewById(R.id.tvButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onDeviceShare();
			}
		});

		// 设备ID
		((TextView) findViewById(R.id.device_share_id)).setText(deviceId);


		shareListWaiting = (ProgressBar) findViewById(R.id.shareListWaiting);
		shareListWaitingTV = (TextView) findViewById(R.id.shareListWaitingTV);
		shareListEmptyTV   = (TextView) findViewById(R.id.shareListEmptyTV);

		m_lvShareUser = (ListView) findViewById(R.id.device_share_users_list);
		// Rows are inflated from Global.m_ctx rather than from this activity.
		m_apShareUser = new ShareUsersListAdapter(Global.m_ctx);
		m_lvShareUser.setAdapter(m_apShareUser);
		m_lvShareUser.setOnItemClickListener(m_apShareUser);

		//注册消息
		LibImpl.getInstance().addHandler(m_handler);
	}

	public void loadData()
	{
		// 用户分享列表
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Blocking call kept off the UI thread. Zero means the list will come through
				// handleMessage; any other value is shown as an error.
				mAddState = LibImpl.getInstance().getFuncLib().QuerySharingUserInfo(deviceId);

				if (mAddState != 0)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							shareListWaiting.setVisibility(View.GONE);
							shareListWaitingTV.setVisibility(View.GONE);

							// ConstantImpl maps the failure code to the error text shown.
							MyTipDialog.popDialog(ShareDeviceActivity.this, ConstantImpl.getShareDevErrText(mAddState), R.string.close);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 分享设备
	 */
	private void onDeviceShare()
	{
		Intent deviceShowIntent = new Intent(ShareDeviceActivity.this, ShareDeviceSetRightActivity.class);
		// Passes the cloud id under the literal key "device_id".
		deviceShowIntent.putExtra("device_id", deviceId);
		startActivity(deviceShowIntent);
	}

	@Override
	public void handleMessage(Message msg) {

		// Replies go to every registered handler, so they are ignored unless this screen is on
		// top.
		if (!isTopActivity(ShareDeviceActivity.class.getName())) return;

		// 查询分享用户信息的响应
		if (msg.arg1 == 8271)
		{
			// The waiting views are hidden for any reply, including one with no entries.
			shareListWaiting.setVisibility(View.GONE);
			shareListWaitingTV.setVisibility(View.GONE);

			// The reply's recvObj carries the XML text.
			final LibImpl.MsgObject obj = (LibImpl.MsgObject) msg.obj;
			final String xml = (String) obj.recvObj;
			Log.e("share", "TPS_MSG_RSP_QUERY_SHARE_USER_INFO " + xml);
			onGetShareList(xml);
		}
	}

	private void onGetShareList(String xml) {
		Log.i("share", "get share list, xml=" + xml);

		if (TextUtils.isEmpty(xml)){
			return;
		}

		// Keeps everything after the first </count> and prefixes <xml>, so the entries sit under
		// an xml root for the parser. Without </count>, data stays empty and the empty view is
		// shown.
		String data = "";
		String targetStr = "</count>";
		int index = xml.indexOf(targetStr);
		if(index != -1){
			//截取字符串
			data = xml.substring(index+targetStr.length());
			String header = "<xml>";
			data =header+data;
		}
		Log.i("share", "share list:" + data);

		// No "ls" text means no shared users, so the empty-state icon and text replace the list.
		if(!data.contains("ls")){
			findViewById(R.id.shareListEmptyTV_icon).setVisibility(View.VISIBLE);
			shareListEmptyTV.setVisibility(View.VISIBLE);
			m_lvShareUser.setVisibility(View.GONE);
			return;
		}

		ShareInfo infoList = new ShareInfo();
		// Parses the xml element into a list of ShareInfo entries.
		Object cls = infoList.fromXML(data.getBytes(), "xml");
		List<ShareInfo> arrParseResults = Tools.castList(cls, ShareInfo.class);

        // A failed or empty parse is shown the same way as no users.
        if ((arrParseResults == null) || (arrParseResults.size() <= 0)) {
			findViewById(R.id.shareListEmptyTV_icon).setVisibility(View.VISIBLE);
			shareListEmptyTV.setVisibility(View.VISIBLE);
			m_lvShareUser.setVisibility(View.GONE);
        } else {
			findViewById(R.id.shareListEmptyTV_icon).setVisibility(View.GONE);
			shareListEmptyTV.setVisibility(View.GONE);
			m_lvShareUser.setVisibility(View.VISIBLE);
			// The adapter keeps this list object itself and later reads and edits it.
			m_apShareUser.setListData(arrParseResults);
			m_apShareUser.notifyDataSetChanged();
		}
	}

	private class ShareUsersListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		public class ViewHolder
		{
			public ImageView	imgView;
			public TextView	labDatetime;
			public TextView	labUsername;
		}

		/**
		 * Starts empty so getCount returns 0 before the first reply.
		 */
		private List<ShareInfo>	m_data	= new ArrayList<ShareInfo>();

		public ShareUsersListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		public void setListData(List<ShareInfo> arrData)
		{
			m_data = arrData;
		}

		public void deleteListData(String userid)
		{
			// Removes only the first entry whose user id matches, ignoring case; the caller must
			// call notifyDataSetChanged to redraw.
			Iterator<ShareInfo> it = m_data.iterator();
			while (it.hasNext())
			{
				ShareInfo shareInfo = it.next();
				if (shareInfo.getUserid().equalsIgnoreCase(userid))
				{
					it.remove();
					break;
				}
			}
		}

		@Override
		public int getCount()
		{
			return m_data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return m_data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as the item id.
			return position;
		}

		private final LayoutInflater	mInflater;

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			ViewHolder holder;

			// Inflates and caches row views only when no recycled view is given; otherwise the
			// holder stored in the tag is reused.
			if (convertView == null)
			{
				view = mInflater.inflate(R.layout.share_user_item, parent, false);
				holder = new ViewHolder();

				holder.imgView = (ImageView) view.findViewById(R.id.img);
				holder.labDatetime = (TextView) view.findViewById(R.id.lab_datetime);
				holder.labUsername = (TextView) view.findViewById(R.id.lab_username);

				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			ShareInfo shareInfo = (ShareInfo) getItem(position);
			// A null entry leaves the row's views as they are.
			if(shareInfo == null)
			{
				return view;
			}

			holder.labUsername.setText(shareInfo.getUsername());
			holder.labDatetime.setText(shareInfo.getAddtm());

			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			ShareInfo shareInfo = (ShareInfo) getItem(position);
			if(shareInfo == null)
			{
				return;
			}

			// 进入设置权限界面
			settingDevice(shareInfo.getUserid());
		}
	}

	/**
	 * 设置分享用户的权限
	 *
	 * @param userid
	 */
	private void settingDevice(final String userid)
	{
		// Opens the rights editor for one user, passing the cloud device id and that user's id.
		Intent deviceShowIntent = new Intent(ShareDeviceActivity.this, ShareDeviceEditRightActivity.class);
		deviceShowIntent.putExtra("device_id", deviceId);
		deviceShowIntent.putExtra("user_id",   userid);
		startActivity(deviceShowIntent);
	}
}
