/*
 * Lists the face-scene alarm types, each with an on/off toggle the user can flip. The list is not
 * copied: the adapter keeps the same List held by the FaceSceneSet instance in
 * FaceSceneSet.m_this. Each toggle writes its state straight into the matching FaceAlarmType, so
 * the changes remain in that shared list after this screen closes. Nothing is sent to a device
 * here.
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
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.face.FaceSceneSet;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;

import ipc.android.sdk.com.FaceAlarmType;

import java.util.List;

public class SettingUI_Face_Alarm_Type_Choose extends TpsBaseActivity
{
	
	public static String		TAG							= "com.ixletro.app.ixletro.ui.SettingUI_Face_Alarm_Type_Choose";
	
	String						m_device_id;
	ListView					m_listView;
	// 0 关闭 1开启
	private static final int	STATUS_OFF	= 0;
	private static final int	STATUS_ON	= 1;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_face_alarm_type_choose);
		
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(mResources.getString(R.string.scene_alarm_type));
		
		initWidget();
		
	}
	
	protected void initWidget()
	{
		MyRelativeLayout viewLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		viewLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		m_listView = (ListView) findViewById(R.id.device_setting_list);
		// FaceSceneSet.m_this is dereferenced here, so it must be set and hold its alarm type list
		// before this screen opens.
		Adapter adapter = new Adapter(SettingUI_Face_Alarm_Type_Choose.this, FaceSceneSet.m_this.mFaceAlarmTypeList);
		m_listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Binds each FaceAlarmType to a row and writes toggle changes back into the same objects.
	 */
	static class Adapter extends BaseAdapter
	{
		Context						m_context;
		List<FaceAlarmType>			m_data;
		LayoutInflater				m_inflater;
		
		public Adapter(Context context, List<FaceAlarmType> data)
		{
			m_context = context;
			m_data = data;
			m_inflater = LayoutInflater.from(context);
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
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A recycled row brings its ViewHolder in its tag, so findViewById runs only for newly
			// inflated rows.
			final ViewHolder viewHolder;
			if( convertView == null )
			{
				viewHolder = new ViewHolder();
				convertView = m_inflater.inflate(R.layout.player_setting_item_alarm_type, parent, false);
				viewHolder.deviceSettingOption = (TextView) convertView.findViewById(R.id.device_setting_option);
				viewHolder.deviceSettingButton = (ToggleButton) convertView.findViewById(R.id.device_setting_toggle);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Alarm type names are passed through EncodeDecodeUtil.decodeHexString before display.
			viewHolder.deviceSettingOption.setText(EncodeDecodeUtil.decodeHexString(m_data.get(position).getAlarmTypeName()));
			// Only STATUS_ON shows as checked; any other value shows as off.
			viewHolder.deviceSettingButton.setChecked(m_data.get(position).getAlarmTypeEnable() == STATUS_ON);
			
			// The listener is set on every bind, replacing the one from the row's previous
			// position, so a recycled row writes to the item it now shows.
			viewHolder.deviceSettingButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The ToggleButton flips its state before the click listener runs, so
					// isChecked already gives the new value.
					m_data.get(position).setAlarmTypeEnable(viewHolder.deviceSettingButton.isChecked() ? STATUS_ON : STATUS_OFF);
					
				}
			});
			
			return convertView;
		}
		
		private static class ViewHolder
		{
			public TextView				deviceSettingOption;
			public ToggleButton			deviceSettingButton;
		}
		
	}
	
}
