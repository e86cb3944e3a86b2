/*
 * Edits a device's recording settings, and shows and formats its SD card. It talks to the device
 * only through XmlImpl.IoTSystemControl requests, and the replies come back later as messages to
 * handleMessage. Opening the screen sends a record-config query and an SD-info query under a 10
 * second wait dialog, and the two replies fill the method, stream and time widgets and the card
 * panel. Saving posts the UI values as a new NetSDK_RecordConfig and closes the screen once the
 * device accepts it. Formatting sends a request, then a background task polls SD info each second
 * to drive a progress bar until the format reply arrives or the user stops it.
 */
package com.ixletro.app.ixletro.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.ixletro.ui.ext.DatetimeViewForRecordSet;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import ipc.android.sdk.com.NetSDK_RecordConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Replies reach this class only while m_handler is registered with LibImpl: initWidget and
 * onResume add it, and onDestroy removes it.
 */
public class SettingUI_Record extends TpsBaseActivity implements
			View.OnClickListener {
	private static final String TAG = "SettingUI_Record";
	
	/**
	 * Looked up from the device id extra. When it is null, initWidget stops before wiring the
	 * remaining widgets or sending any request.
	 */
	PlayerDevice m_dev;
	String m_device_id;
	/**
	 * Holds the last config the device confirmed: first the 1103 reply, then m_new_record_setting
	 * after a successful save.
	 */
	NetSDK_RecordConfig m_record_setting;
	TextView mCardState;
	TextView mRemainDays;
	TextView mCardInfo;
	TextView mResCap;

	RadioButton m_btn_schedule_record;
	RadioButton m_btn_motion_record;
	TextView  m_tv_start_time;
	TextView  m_tv_end_time;
	/**
	 * Kept as "HH:mm" text. The pickers, the start/end equality check and the cross-day hint read
	 * these two strings, not the TextViews. Midnight as an end time is written 24:00 rather than
	 * 00:00.
	 */
	String m_dst_start_time = "00:00";
    String m_dst_end_time = "24:00";
	
	RadioButton m_btn_mainstream_record;
	RadioButton m_btn_substream_record;
	private ProgressDialog mTipDlg;
	private android.app.ProgressDialog updateProgress;
	/**
	 * Built by saveData and copied into m_record_setting only once the 1104 reply reports success.
	 */
	NetSDK_RecordConfig m_new_record_setting; // when saving config
	
	/**
	 * 0 means scheduled recording between the two times and 1 means motion recording. It is sent
	 * as a decimal string in RecordMethod.
	 */
	int m_recordMethod = 0;
	/**
	 * 0 matches the main stream radio button and 1 the sub stream; the value is sent as
	 * RecordStream.
	 */
	int m_recordStream = 0;

	//sdcard info
	private int SDCardState = 0;  				//0/-1/-2/-3/-4/-5
	/**
	 * Holds the last non-negative SDProgress from an SD-info reply. The polling task publishes it
	 * as the progress bar value, and showFormatSDProgress resets it to 0.
	 */
	private int formatSDProgress = -1;
    /**
     * Ends the polling loop in ProgressBarAsyncTask. The progress dialog's button and the format
     * reply set it, and showing the progress dialog clears it.
     */
    boolean m_bStopFormatSD = false;

    /**
     * Set when a format is requested; the next SD info reporting a card in
     * formatting state pops up the format progress dialog.
     */
    boolean m_bFormatSDRequested = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui_record);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(mResources.getString(R.string.record_setting));

		initWidget();
	}
	
	protected void initWidget(){
		MyRelativeLayout rl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		rl.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Created before the device check, so it exists even when setup returns early, and
		// onDestroy can dismiss it in every case.
		mTipDlg = new ProgressDialog(this,R.string.dlg_login_server_tip);
				
    	m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		m_dev = Global.getDeviceById(m_device_id);
		if(m_dev == null) return;
		
		m_btn_schedule_record = (RadioButton) findViewById(R.id.btn_schedule_record);
		m_btn_motion_record = (RadioButton) findViewById(R.id.btn_motion_record);
		m_tv_start_time = (TextView) findViewById(R.id.lab_record_start_time);
		m_tv_end_time = (TextView) findViewById(R.id.lab_record_end_time);

		findViewById(R.id.tbr_record_start_time).setOnClickListener(this);
		findViewById(R.id.tbr_record_end_time).setOnClickListener(this);
		m_tv_start_time.setText("00:00");
		m_tv_end_time.setText("24:00");
		
		RadioGroup rg = (RadioGroup) findViewById(R.id.btn_group_method_record);
		// Scheduled mode shows the start and end rows and the cross-day divider, and motion mode
		// hides them. The listener also runs when onGetRecordSetting checks a button, so loaded
		// settings get the same visibility.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(R.id.btn_schedule_record == checkedId){
					m_recordMethod = 0;
					findViewById(R.id.tbr_record_start_time).setVisibility(View.VISIBLE);
					findViewById(R.id.tbr_record_end_time).setVisibility(View.VISIBLE);	
					findViewById(R.id.tv_record_divider).setVisibility(View.VISIBLE);	
				}else if(R.id.btn_motion_record == checkedId){
					m_recordMethod = 1;
					findViewById(R.id.tbr_record_start_time).setVisibility(View.GONE);
					findViewById(R.id.tbr_record_end_time).setVisibility(View.GONE);
					findViewById(R.id.tv_record_divider).setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// The rows for picking the recorded stream appear only when the device reports
		// multi-record support. m_recordStream is still sent with every save either way.
		if(m_dev.deviceCapabilitySet.ipc_IsSupportMultiRecord()){		
			findViewById(R.id.tbr_record_definition).setVisibility(View.VISIBLE);	
			findViewById(R.id.tr_record_definition).setVisibility(View.VISIBLE);	
		}else{
			findViewById(R.id.tbr_record_definition).setVisibility(View.GONE);
			findViewById(R.id.tr_record_definition).setVisibility(View.GONE);	
		}
		m_btn_mainstream_record = (RadioButton) findViewById(R.id.btn_mainstream_record);
		m_btn_substream_record = (RadioButton) findViewById(R.id.btn_substream_record);
		RadioGroup rgRecordStream = (RadioGroup) findViewById(R.id.btn_group_stream_record);
		rgRecordStream.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(R.id.btn_mainstream_record == checkedId){
					m_recordStream = 0;
				}else if(R.id.btn_substream_record == checkedId){
					m_recordStream = 1;
				}
			}
		});
		
		mCardState = (TextView) findViewById(R.id.tv_status);
		mRemainDays = (TextView) findViewById(R.id.tv_remain_days);
		mCardInfo = (TextView) findViewById(R.id.tv_card_info);
		mResCap = (TextView) findViewById(R.id.tv_card_rescap);
    	TextView btnInitial = (TextView)findViewById(R.id.tvButton);
    	// This button and card_initial_bt both lead to the same format request after a
    	// confirmation dialog.
    	btnInitial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTipDialog.popDialog(SettingUI_Record.this, R.string.dlg_sd_format_confirm_tip, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
					@Override
					public void sure() {
						formatSDAction();
					}
					@Override
					public void cancel() {
					}
				});
			}
    	});
    	
		TextView card_initial_bt = (TextView)findViewById(R.id.card_initial_bt);
		card_initial_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTipDialog.popDialog(SettingUI_Record.this, R.string.sdcard_initial_hint_format, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
					@Override
					public void sure() {
						formatSDAction();
					}
					@Override
					public void cancel() {
					}
				});
			}
    	});
	    
	    updateProgress = new android.app.ProgressDialog(this);
        updateProgress.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        updateProgress.setTitle(R.string.record_sdcard_format);
        updateProgress.setMessage(getResources().getString(R.string.dlg_sd_format_tip));
        updateProgress.setProgress(0);
        updateProgress.setIndeterminate(false);
        // Not cancelable, so besides the format reply, the negative button below is the only way
        // to close it.
        updateProgress.setCancelable(false);

        updateProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_define_color_style));
        // Pressing this only hides the dialog and ends the poll loop. No request is sent to stop
        // the format on the device.
        updateProgress.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	m_bStopFormatSD = true;
            	updateProgress.dismiss();
            }
        });

		// The right title button saves through onClick → onBtnFinish → saveData.
		Button btn = (Button) this.findViewById(R.id.btnRight);
		btn.setOnClickListener(this);

		// Registered before loadData sends its queries, so their replies can reach handleMessage.
		LibImpl.getInstance().addHandler(this.m_handler); 		
		loadData();
	}
	
    private void formatSDAction() {
    	// 1106: initialize/format the SD card
    	if (XmlImpl.IoTSystemControl(false,m_dev, 1106, "") != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
    	}
    	else{
    		mTipDlg.setCancelable(true);
	    	// Waits up to 60 seconds. The SD-info query below lets onGetSDInfo see the card, and a
	    	// -5 state there replaces this dialog with the progress bar.
	    	showTipDlg(R.string.dlg_sd_format_tip, 60000, R.string.dlg_get_config_info_timeout_tip);
	    	m_bFormatSDRequested = true;
	    	getSDInfo();
    	}
	}
    
    /**
     * Returns the send result, not card data; the card state arrives later as a 1105 message
     * handled by onGetSDInfo. The polling task also calls this once a second from its background
     * thread.
     */
    private int getSDInfo(){
    	// 1105: query SD card info
    	int err = XmlImpl.IoTSystemControl(false,m_dev, 1105, "");
		if (err != 0) 
			toast(R.string.dlg_get_config_info_failed_tip);
		return err;
    }

	public void showTipDlg(int titleResourceId, int nTimeout, int idTimeoutTip){
    	mTipDlg.setTitle(T(titleResourceId));
		mTipDlg.setTimeoutToast(T(idTimeoutTip));
		mTipDlg.show(nTimeout);
	}
	
	/**
	 * Sends the config query first, and the SD-info query only if that send worked. If either send
	 * fails, the screen closes at once. The replies are handled asynchronously, and the SD-info
	 * reply dismisses the wait dialog.
	 */
	public void loadData() {
		// 1103: query record config
		if (XmlImpl.IoTSystemControl(false,m_dev, 1103, "") != 0) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
		}
		else{
			int errTmp = getSDInfo();
			if(errTmp != 0) {
				finish();
			}
			else {
				// If no SD-info reply dismisses the dialog within 10 seconds, the timeout finishes
				// the activity instead of leaving an empty form.
				mTipDlg.setCallback(new ProgressDialog.ICallback() {
					@Override
					public boolean onCancel() {
						return false;
					}

					@Override
					public void onTimeout() {
						finish();
					}

				});
				showTipDlg(R.string.dlg_get_config_info_tip, 10 * 1000,
						R.string.dlg_get_config_info_timeout_tip);
			}
		}
	}
	
	/**
	 * Builds a fresh config rather than editing m_record_setting, so only the fields set here are
	 * sent, and DevName is fixed to "sd1". The times come from the TextViews, which the pickers
	 * keep equal to m_dst_start_time and m_dst_end_time.
	 */
	public void saveData() {
		
		m_new_record_setting = new NetSDK_RecordConfig();
		m_new_record_setting.addHead(false);
		
		m_new_record_setting.DevName = "sd1";
		m_new_record_setting.RecordStream = Integer.toString(m_recordStream);
		m_new_record_setting.RecordMethod = Integer.toString(m_recordMethod);
		m_new_record_setting.StartTime = String.valueOf(m_tv_start_time.getText());
		m_new_record_setting.EndTime = String.valueOf(m_tv_end_time.getText());
		
		String xml = m_new_record_setting.toXMLString();
		Log.i(TAG, "save config, xml=" + xml);
		// 1104: set record config
		int err = XmlImpl.IoTSystemControl(false,m_dev, 1104, xml);
		if (err != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
		}
		else{
			// Clears the callback installed by loadData, so a timeout while saving does not run
			// its finish().
			mTipDlg.setCallback(null);
			showTipDlg(R.string.dlg_set_config_info_tip, 10 * 1000, R.string.dlg_set_config_info_timeout_tip);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			onBtnFinish();
			break;
		case R.id.tbr_record_start_time:
			onDstStartTime();
			break;
		case R.id.tbr_record_end_time:
			onDstEndTime();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on return to the screen; initWidget has already added the same handler
		// once on first start.
		LibImpl.getInstance().addHandler(this.m_handler); 		
	}

	@Override
	protected void onDestroy() {
		LibImpl.getInstance().removeHandler(this.m_handler);
		super.onDestroy();
		mTipDlg.dismiss();
	}

	private void onBtnFinish() {
		saveData();
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies are dropped unless isTopActivity reports this class. A reply that arrives while
		// another screen is in front is discarded, not queued.
		if(!isTopActivity(SettingUI_Record.class.getName())){
			return;
		}
		
		// For each handled reply, arg1 carries the result code, and 0 means success.
		int err = msg.arg1;
		switch (msg.what) {
		case 1103:
			NetSDK_RecordConfig record_config = (NetSDK_RecordConfig) msg.obj;
			Log.i(TAG, "get config, xml=" + (record_config != null ? record_config.toXMLString() : null));
			onGetRecordSetting(err, record_config);	
			break;
		case 1105:
			LibImpl.MsgObject msgData_info = (LibImpl.MsgObject) msg.obj;
			String devID_info = msgData_info.devID;
			String xml_info = (String)msgData_info.recvObj;
			Log.i(TAG, "get IOT_GET_SD_INFO, devID="+devID_info+" deviceId"+m_device_id);
			// Only SD-info replies are filtered by device id. A reply for another device is
			// skipped, so its card state is never shown here.
			if(m_device_id==null||(!m_device_id.equals(devID_info))) break;
			onGetSDInfo(xml_info, err);	
			break;
		case 1104:
			onSetRecordSetting(err);
			break;
		case 1106:
			// When msg.obj is null, onFormatSD falls back to arg1 as the result.
			onFormatSD(err, (String)(msg.obj));	
			break;
		}
	}

	/**
	 * A failed or empty reply closes the screen, since there is nothing to edit. A method or
	 * stream value other than 0 or 1 leaves the matching radio group unchanged.
	 */
	private void onGetRecordSetting(int err, NetSDK_RecordConfig config) {
		if (err != 0 || config == null) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}
		
		m_record_setting = config;
		
		// record method
		m_recordMethod = Global.StringToInt(m_record_setting.RecordMethod);
		if(m_recordMethod == 0){
			m_btn_schedule_record.setChecked(true);
			findViewById(R.id.tbr_record_start_time).setVisibility(View.VISIBLE);
			findViewById(R.id.tbr_record_end_time).setVisibility(View.VISIBLE);
		}else if(m_recordMethod == 1){
			m_btn_motion_record.setChecked(true);
			findViewById(R.id.tbr_record_start_time).setVisibility(View.GONE);
			findViewById(R.id.tbr_record_end_time).setVisibility(View.GONE);
		}
		// Stored in the fields before setCrossDayHint runs, because it reads the fields, not the
		// views.
		m_dst_start_time = m_record_setting.StartTime;
		m_tv_start_time.setText(m_dst_start_time);
		m_dst_end_time = m_record_setting.EndTime;
		m_tv_end_time.setText(m_record_setting.EndTime);
		setCrossDayHint();
				
		// record stream
		m_recordStream = Global.StringToInt(m_record_setting.RecordStream);
		if(m_recordStream == 0){
			m_btn_mainstream_record.setChecked(true);
		}else if(m_recordStream == 1){
			m_btn_substream_record.setChecked(true);
		}
	}

	private void onSetRecordSetting(int err) {
		mTipDlg.dismiss();
		if (err != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
		}
		else{
			m_record_setting = m_new_record_setting;
			toast(R.string.dlg_set_config_info_succeed_tip);
			finish();
		}
	}
	
	private void onDstStartTime() {
		
		// If the stored value is not in "H:M" form, the picker opens at 00:00.
		String[] str = m_dst_start_time.split(":");
		Integer hour = 0;
		Integer minute = 0;
		Integer second = 0;
		if(str.length == 2){
			hour = Global.StringToInt(str[0]);
			minute = Global.StringToInt(str[1]);
		}
		final DatetimeViewForRecordSet dtv = new DatetimeViewForRecordSet(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTimeRecord();
		dtv.setTime(hour, minute, second);
		dtv.setOnDatetimeChangedListener(new DatetimeViewForRecordSet.OnDatetimeChangedListener() {
			@Override
			public void onChanged(String year, String month, String day,
					String hour, String minute, String second) {
			}
		});
		dtv.setOnFinishListener(new DatetimeViewForRecordSet.OnFinishListener() {
			@Override
			public void onOk() {
				// Locale.US keeps the digits in ASCII, so they compare correctly with the stored
				// strings.
				String dstStartTime = new SimpleDateFormat("HH:mm", Locale.US).format(dtv.getValue());
				Log.e(TAG, dtv.getValue().toString());
				// A start equal to the end is refused and the old start is kept. For example,
				// start 08:00 against end 08:00 shows record_start_end_time_diff.
				if(dstStartTime.equalsIgnoreCase(m_dst_end_time)){
					toast(R.string.record_start_end_time_diff);
				}
				else{
	                m_dst_start_time = dstStartTime;
	                m_tv_start_time.setText(dstStartTime);
	                setCrossDayHint();
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void onDstEndTime() {
		
		String[] str = m_dst_end_time.split(":");
		Integer hour = 0;
		Integer minute = 0;
		Integer second = 0;
		if(str.length == 2){
			hour = Global.StringToInt(str[0]);
			minute = Global.StringToInt(str[1]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTimeRecord();
		dtv.setTime(hour, minute, second);
		dtv.setOnDatetimeChangedListener(new DatetimeView.OnDatetimeChangedListener() {
			@Override
			public void onChanged(String year, String month, String day,
					String hour, String minute, String second) {
			}
		});
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				String dstEndTime = new SimpleDateFormat("HH:mm", Locale.US).format(dtv.getValue());
				// Midnight as an end time is stored as 24:00, so compareTime counts it as 1440
				// minutes. With start 08:00 that gives 480 ≤ 1440, a same-day range; with 00:00 it
				// would be 480 > 0 and marked cross-day.
				if(dstEndTime.equals("00:00")){
					dstEndTime = "24:00";
				}
				
				if(dstEndTime.equalsIgnoreCase(m_dst_start_time)){
					toast(R.string.record_start_end_time_diff);
				}
				else{
	                m_dst_end_time = dstEndTime;
	                m_tv_end_time.setText(dstEndTime);
	                setCrossDayHint();
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * When the end falls before the start within the day, the end label switches to
	 * record_end_time2 and the divider shows the cross-day tip. For example, 22:00 to 06:00
	 * compares 1320 with 360, so compareTime returns -1.
	 */
	private void setCrossDayHint(){
		TextView tvStatus_hint = (TextView)findViewById(R.id.tv_record_end_time);
		TextView tvStatus_tip = (TextView)findViewById(R.id.tv_record_divider);
		// compare two time
		if(compareTime(m_dst_start_time, m_dst_end_time) < 0){
			tvStatus_hint.setText(R.string.record_end_time2);
			tvStatus_tip.setText(R.string.record_time_cross_day);
		}
		else {
			tvStatus_hint.setText(R.string.record_end_time);
			tvStatus_tip.setText("");
		}
	}
	
    // compare two times like 00:00, 10:10, 08:09, etc
    private int compareTime(String time1, String time2){
        // Converts each "H:M" string to minutes since midnight; a string that does not split into
        // exactly two parts counts as 0. Returns 1 when time1 is earlier or equal and -1
        // otherwise, never 0. For example, "08:09" against "10:10" is 489 against 610, which gives
        // 1.
        int time_int1 = 0;
        int time_int2 = 0;
        
        String[] str1 = time1.split(":");
        if(str1.length == 2){
        	time_int1 = Global.StringToInt(str1[0]) * 60 + Global.StringToInt(str1[1]);
        }
        
        String[] str2 = time2.split(":");
        if(str2.length == 2){
        	time_int2 = Global.StringToInt(str2[0]) * 60 + Global.StringToInt(str2[1]);
        }

        if(time_int1 <= time_int2)
        	return 1;
        else
        	return -1;
    }

	/**
	 * Handles both the initial card query and every poll during a format. It dismisses the wait
	 * dialog first, so any reply, including a failure, ends it. A null reply or a non-zero code
	 * closes the screen.
	 */
	private void onGetSDInfo(String xml, int err) {
		mTipDlg.dismiss();
		if (xml == null || err != 0) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}
    	Log.i(TAG, "get config 1105, xml=" + xml);
    	
		int remainDays = 0;
		String strCardSize = "";
		String strResCap = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			// Reads only the attributes of the RESPONSE_PARAM element and skips all other
			// elements. On a parse error, the values read before it are kept and the rest stay at
			// their defaults or previous field values.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("RESPONSE_PARAM")) {
						SDCardState = Global.StringToInt(parser.getAttributeValue(null, "SDCardState"));
						remainDays = Global.StringToInt(parser.getAttributeValue(null, "RemainDays"));
						strCardSize = parser.getAttributeValue(null, "CardInfo");
						strResCap = parser.getAttributeValue(null, "SDCardRemainSpace");
						// A negative value leaves the previous progress in place, so such a reply
						// cannot move the bar backwards.
						int progressTmp = Global.StringToInt2(parser.getAttributeValue(null, "SDProgress"));
						if(progressTmp >= 0){
							formatSDProgress = progressTmp;
						}
					}
					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// sdcard state
		if(SDCardState == 0) {
			mCardState.setText(R.string.record_sdcard_status_normal);
			mCardState.setTextColor(getResources().getColor(R.color.black));
		}
		else {
			if(-1 == SDCardState)
				mCardState.setText(R.string.record_sdcard_status_null);
			else if(-2 == SDCardState)
				mCardState.setText(R.string.record_sdcard_status_not_rw);
			else if(-3 == SDCardState)
				mCardState.setText(R.string.record_sdcard_status_only_read);
			else if(-4 == SDCardState)
				mCardState.setText(R.string.record_sdcard_status_initial);
			else if(-5 == SDCardState) {
				mCardState.setText(R.string.record_sdcard_status_format);
			}
			else
				mCardState.setText(R.string.record_sdcard_status_other_error);
			mCardState.setTextColor(getResources().getColor(R.color.red));
		}
		// The day count is shown as a range; see getRemainDaysText.
		mRemainDays.setText(getRemainDaysText(remainDays));
		mCardInfo.setText(strCardSize + "GB");
		mResCap.setText(strResCap + "GB");	
		// State -1 and state -4 hide the save button and the settings list and show their own hint
		// panel. All other states show the settings.
		if(-1 == SDCardState){
			findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);
			findViewById(R.id.svDevices).setVisibility(View.GONE);
			findViewById(R.id.no_card_hint).setVisibility(View.VISIBLE);
			findViewById(R.id.card_initial_hint).setVisibility(View.GONE);
			findViewById(R.id.card_initial_hint_bottom).setVisibility(View.GONE);
		}
		else if(-4 == SDCardState){
			findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);
			findViewById(R.id.svDevices).setVisibility(View.GONE);
			findViewById(R.id.no_card_hint).setVisibility(View.GONE);
			findViewById(R.id.card_initial_hint).setVisibility(View.VISIBLE);
			findViewById(R.id.card_initial_hint_bottom).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
			findViewById(R.id.svDevices).setVisibility(View.VISIBLE);
			findViewById(R.id.no_card_hint).setVisibility(View.GONE);
			findViewById(R.id.card_initial_hint).setVisibility(View.GONE);
			findViewById(R.id.card_initial_hint_bottom).setVisibility(View.GONE);
		}
		
		// auto pop up progress bar after get server response
		if(m_bFormatSDRequested && (-5 == SDCardState)){
			m_bFormatSDRequested = false;
			if(mTipDlg.isShowing()){
				mTipDlg.dismiss();
			}
			showFormatSDProgress();
		}
	}

    /**
     * Widens the reported day count into a range: 0 gives "0", 1 gives "1-2", 2 gives "1-3", and n
     * ≥ 3 gives (n-2)-(n+2), so 5 gives "3-7". A negative count shows only the suffix string.
     */
    private String getRemainDaysText(int remainDays){
    	String ret = "";
    	if(remainDays >= 0){
    		if(remainDays == 0)
    			ret = "0";
    		else if(remainDays == 1)
    			ret = "1-2";
    		else if(remainDays == 2)
    			ret = "1-3";
    		else
    			ret = "" + (remainDays-2) + "-" + (remainDays+2);
    	}
    	ret += T(R.string.record_remain_days);
    	return ret;
    }

	/**
	 * When present, the Result attribute of RESPONSE_PARAM overrides arg1. A result of 0 counts as
	 * success and closes the screen; any other value keeps it open with a failure toast.
	 */
	private void onFormatSD(int err, String _xml) {
		mTipDlg.dismiss();
		int result = err;
		if (_xml != null){
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new ByteArrayInputStream(_xml.getBytes()),
						"UTF-8");
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {				
					switch (event) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equals("RESPONSE_PARAM")) {
							String strResult = parser
									.getAttributeValue(null, "Result");
							if (strResult != null) {
								result = Global.StringToInt2(strResult);
							}
						}
						break;
					}
					event = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
        // Stops the polling task and hides the progress bar, whichever the outcome.
        m_bStopFormatSD = true;
        updateProgress.dismiss();
        if(result == 0){
        	toast(R.string.dlg_sd_format_ok);
        	finish();

        }else{
        	toast(R.string.dlg_sd_format_ng);
        }
	}

	/**
	 * The isShowing guard means repeated -5 replies start only one polling task.
	 */
	private void showFormatSDProgress() {
        if( !updateProgress.isShowing()){
            m_bStopFormatSD = false;
            formatSDProgress = 0;
        	updateProgress.show();
        	new ProgressBarAsyncTask(updateProgress).execute(1000);
        }	
	}
	
	/**
	 * Polls SD info once a second off the UI thread and pushes formatSDProgress into the dialog.
	 * The value itself is written by onGetSDInfo when each poll's reply is handled.
	 */
	class ProgressBarAsyncTask extends AsyncTask {
		private android.app.ProgressDialog progressDialog;
		public ProgressBarAsyncTask(android.app.ProgressDialog pd) {
			this.progressDialog = pd;
		}
		protected void onPreExecute() {
			super.onPreExecute();
		};
		protected void onPostExecute(final Object result) {
			super.onPostExecute(result);
		};
		protected void onProgressUpdate(final Object[] values) {
			super.onProgressUpdate(values);
			
			// Runs on the UI thread, so the dialog can be updated directly here.
			int current = (Integer) values[0];	
			progressDialog.setProgress(current);
		};

		@Override
		protected Object doInBackground(Object[] params) {
			// The stop flag is checked only after each sleep, query and publish. The loop
			// therefore always runs at least once, and it can send one more query after being
			// stopped.
			do{
				try {
					Thread.sleep(1000L);
		        	getSDInfo();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(formatSDProgress);
				
			}while(!m_bStopFormatSD);
            return formatSDProgress + params[0].toString();
		}
	}

}
