/*
 * Menu screen for a device's face-recognition settings. It has two rows: one opens
 * FaceCaptureActivity and the other opens FaceSet. Each is passed the device id this screen
 * received in EXTRA_DEVICE_ID. The screen keeps no other state and sends nothing to a device
 * itself.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.face.FaceSet;
import com.ixletro.app.ixletro.ui.facecatcher.FaceCaptureActivity;

/**
 * 设置 --> 人脸识别配置
 */
public class SettingUI_Face_Set extends TpsBaseActivity
{
	
	String m_device_id;
	
	TableRow mFaceCaptureRow, mFaceSetRow;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui_face_set);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(mResources.getString(R.string.face_recognition));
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
		
		// Read once here and forwarded unchanged to both child screens; if the extra is absent,
		// null is forwarded.
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		
		mFaceCaptureRow = (TableRow) findViewById(R.id.face_capture);
		// The handler is registered through onMultiClick of OnMultiClickListener rather than a
		// plain onClick.
		mFaceCaptureRow.setOnClickListener(new OnMultiClickListener()
		{
			@Override
			public void onMultiClick(View v)
			{
				
				Intent intent = new Intent(SettingUI_Face_Set.this, FaceCaptureActivity.class);
				intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				startActivity(intent);
				
			}
		});
		
		mFaceSetRow = (TableRow) findViewById(R.id.face_set);
		mFaceSetRow.setOnClickListener(new OnMultiClickListener()
		{
			@Override
			public void onMultiClick(View v)
			{
				
				Intent intent = new Intent(SettingUI_Face_Set.this, FaceSet.class);
				intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				startActivity(intent);
				
			}
		});
		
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
	
}
