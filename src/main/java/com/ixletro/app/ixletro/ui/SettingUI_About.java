/*
 * Shows a read-only list of facts about one device, chosen by the EXTRA_DEVICE_ID id in the intent
 * and looked up through Global.getDeviceById. onCreate reads the serial number, the NVR id and an
 * identify string chosen by device type. initWidget then binds an Adapter to the shared data list,
 * and getData fills that list and refreshes the view. If no device matches the id, onCreate
 * returns before initWidget, so the screen keeps its layout with no listeners or rows.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SettingUI_About extends TpsBaseActivity implements View.OnClickListener
{
	/**
	 * Null when Global.getDeviceById finds no device for m_device_id.
	 */
	PlayerDevice m_dev;
	String m_device_id;
	/**
	 * Taken from nvrIdentify when the device is an NVR, otherwise from ipcIdentify.
	 */
	String m_device_software; // 设备软件版本
	String m_device_sn;
	String m_device_cloud_id;

	/**
	 * The adapter keeps this same list, so getData's clear and add calls followed by
	 * notifyDataSetChanged are what update the ListView.
	 */
	private final List<SettingContent> data = new ArrayList<>();
	private Adapter adapter;

	/**
	 * One row: a string resource id for the label and the text shown beside it.
	 */
	static class SettingContent
	{
		Integer settingOptionR;
		String settingContentS;

		public SettingContent(Integer settingOptionR, String settingContentS)
		{
			super();
			this.settingOptionR = settingOptionR;
			this.settingContentS = settingContentS;
		}
	}

	static class Adapter extends BaseAdapter
	{
		Context m_context;
		List<SettingContent> m_data;
		LayoutInflater m_inflater;

		public Adapter(Context context, List<SettingContent> data)
		{
			super();
			m_context = context;
			m_data = data;
			m_inflater = LayoutInflater.from(context);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return m_data.get(position);
		}

		@Override
		public int getCount()
		{
			return m_data.size();
		}

		/**
		 * Reuses convertView when one is given. A new row is inflated and its ViewHolder stored as
		 * the tag only when convertView is null; otherwise the holder is read back from the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			View view;
			if (convertView == null)
			{
				holder = new ViewHolder();
				view = m_inflater.inflate(R.layout.player_setting_item_about, parent, false);
				holder.deviceSettingOption = (TextView) view.findViewById(R.id.device_setting_option);
				holder.deviceSettingContent = (TextView) view.findViewById(R.id.device_setting_content);
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.deviceSettingOption.setText(TpsBaseActivity.T(m_data.get(position).settingOptionR));
			holder.deviceSettingContent.setText(m_data.get(position).settingContentS);
			return view;
		}

		private static class ViewHolder
		{
			public TextView deviceSettingOption;
			public TextView deviceSettingContent;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui_about);
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		m_dev = Global.getDeviceById(m_device_id);
		// Returning here skips initWidget, so the back button gets no listener and the list is
		// never filled.
		if (m_dev == null)
		{
			return;
		}
		m_device_sn = m_dev.m_dev.getDevSN();
		m_device_cloud_id = m_dev.getNvrId();
		if (m_dev.isNVR())
		{
			m_device_software = m_dev.nvrIdentify;
		}
		else
		{
			m_device_software = m_dev.ipcIdentify;
		}
		initWidget();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 处理消息回调
		LibImpl.getInstance().setMediaParamHandler(m_handler);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void initWidget()
	{
		// 处理消息回调
		LibImpl.getInstance().setMediaParamHandler(m_handler);

		MyRelativeLayout btn = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				SettingUI_About.this.finish();
			}
		});

		final TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText(R.string.about_device);

		ListView lv = (ListView) findViewById(R.id.device_setting_list);
		// The adapter is assigned before getData runs, because getData calls
		// adapter.notifyDataSetChanged.
		lv.setAdapter(adapter = new Adapter(this, data));

		getData();
	}

	private void getData()
	{
		data.clear();
		// Only non-null values become rows, always in the order serial number, id, software. For
		// example, with a null serial number the list has two rows, starting with the id.
		SettingContent[] cont = new SettingContent[12];
		if (m_device_sn != null)
		{
			cont[0] = new SettingContent(R.string.about_device_sn, m_device_sn);
			data.add(cont[0]);
		}
		if (m_device_cloud_id != null)
		{
			cont[1] = new SettingContent(R.string.about_device_id, m_device_cloud_id);
			data.add(cont[1]);
		}
		if (m_device_software != null)
		{
			cont[2] = new SettingContent(R.string.about_device_software, m_device_software);
			data.add(cont[2]);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		}
	}
}
