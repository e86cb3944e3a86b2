/*
 * Reads and writes a camera's light-board settings (mode and brightness) through the XML device
 * calls, in asynchronous steps whose replies reach handleMessage keyed by command number.
 * initWidget sends the 1020 request; its reply in onGetCapacitySet reads the device's capacity set
 * to fix m_lightBoardType, then loadData asks for the current config. onGetVideoParam stores that
 * config and showTheUI reveals only the rows the board type allows. The radio group and seek bar
 * keep m_lightMode and m_light_brightness_value current, and the right button sends them with
 * CMD_LIGHTBOARD_CONFIG_SET, closing the page once the reply reports success.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import ipc.android.sdk.com.NetSDK_LightConfig;

import java.util.Locale;

public class SettingUI_Light  extends TpsBaseActivity implements View.OnClickListener {

	/**
	 * Each command number is used both to send a request and as msg.what to route its reply.
	 */
	public static final int CMD_LIGHTBOARD_CONFIG_GET = 1300;	
	public static final int CMD_LIGHTBOARD_CONFIG_SET = 1301;

	private ProgressDialog mTipDlg;
	String    m_device_id;
	NetSDK_LightConfig m_video_config;
	NetSDK_LightConfig m_new_video_config;
	String m_LightModeRange;
	
	/**
	 * Stays 0 unless the capacity set reports a single or double PWM board; 0 makes saveData close
	 * without sending and showTheUI show nothing.
	 */
	int m_lightBoardType = 0;//0 没有灯控板  1：一路调节ai灯 2：ai和白灯
	
	int m_lightMode = 0;
	int m_light_brightness_value = 0;
	
	RadioButton  m_btn_ai_mode;
	RadioButton  m_btn_ir_mode;
	RadioButton  m_btn_white_mode;
	SeekBar	m_sb_light_brightness;
	TextView    m_tv_light_brightness;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.setting_ui_light);

		// 初始化UI页面显示
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText(mResources.getString(R.string.light_setting));

		initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().setMediaParamHandler(this.m_handler);
    }
    
    @Override 
    protected void onDestroy() { 
        LibImpl.getInstance().removeHandler(this.m_handler); 
    	super.onDestroy();
    	
        // 销毁登录提示框
        mTipDlg.dismiss();
    }
    
    // 初始化界面控件
    @SuppressWarnings("unchecked")
	protected void initWidget() {
    	
        MyRelativeLayout mylayout = (MyRelativeLayout) this.findViewById(R.id.btnLeft_rl);
		mylayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	// 初始化登录加载提示框
        mTipDlg = new ProgressDialog(this,
                R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);
         
        Intent intent = this.getIntent();
        // Every device lookup on this page uses this id from the launching intent.
        m_device_id  = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
        
        
        m_btn_ai_mode = (RadioButton)findViewById(R.id.btn_light_ai_mode);
        m_btn_ir_mode = (RadioButton)findViewById(R.id.btn_light_ir_mode);
        m_btn_white_mode = (RadioButton)findViewById(R.id.btn_light_white_mode);
        RadioGroup group = (RadioGroup)findViewById(R.id.btn_group_method_light);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio button to mode code 0, 1 or 2, the same codes showTheUI uses to
				// check a button and to read LightModeRange.
				if (R.id.btn_light_ai_mode == checkedId){
					m_lightMode = 0; 
				}
				else if (R.id.btn_light_ir_mode == checkedId){
					m_lightMode = 1; 
				}
				else if (R.id.btn_light_white_mode == checkedId){
					m_lightMode = 2; 
				}
			}
		});
        
        m_tv_light_brightness = (TextView)findViewById(R.id.tv_light_brightness_value);
        m_sb_light_brightness = (SeekBar)findViewById(R.id.sb_light_brightness);
        m_sb_light_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Also runs when showTheUI calls setProgress, so the stored value and the label
				// follow both user drags and loaded values.
				m_light_brightness_value = progress;
				String strLightTemp = String.format(Locale.US, "%d", m_light_brightness_value);
				m_tv_light_brightness.setText(strLightTemp);
			}
		});
        
        // 右侧资源及监听按钮
        Button btnRight = (Button) this.findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);
        
        LibImpl.getInstance().setMediaParamHandler(this.m_handler);
        
        //加载显示调节能力集
        loadCapacitySet();
    }

    public void showTipDlg(int title, int timeout, int timeout_tip) {
        mTipDlg.setTitle(T(title));
        mTipDlg.setTimeoutToast(T(timeout_tip));
        mTipDlg.show(timeout);
    }
    
	public void loadCapacitySet() {
        int ret = XmlImpl.DevSystemControlWithPte(Global.getDeviceById(m_device_id), 1020, "");
		// A non-zero return means the request was not sent, so the page closes at once without a
		// wait dialog.
		if (ret != 0) {
			this.toast(R.string.dlg_get_config_info_failed_tip);
			this.finish();
			return;
		}
		
        // 等待NetSDK回调，显示超时提示
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                // If no reply arrives in time, the page closes.
                finish();
            }     
			@Override
			public boolean onCancel() {
				return false;
			}
        });
        
        // Waits up to 10 * 1000 ms, that is 10 seconds, for the 1020 reply.
        showTipDlg(R.string.dlg_get_config_info_tip, 10 * 1000,
                R.string.dlg_get_config_info_timeout_tip);
	}
	
	// 加载显示设备配置
	public void loadData() {
        // No new dialog here: the one opened in loadCapacitySet is still showing and
        // onGetVideoParam dismisses it.
        int ret = XmlImpl.GetDevConfigWithPte(Global.getDeviceById(m_device_id), CMD_LIGHTBOARD_CONFIG_GET, "");
		if (ret != 0) {
			this.toast(R.string.dlg_get_config_info_failed_tip);
			this.finish();
		}
	}

	// 保存修改，同时下发到设备
	public void saveData() {
		// With no light board there is nothing to send.
		if (this.m_lightBoardType == 0){
			//显示没有灯控板则直接退出
			finish();
			return  ;
		}
		// The new config carries only LightMode and LightVal taken from the controls; other fields
		// of the loaded config are not copied.
		m_new_video_config = new NetSDK_LightConfig();
		m_new_video_config.addHead(false);

		m_new_video_config.LightMode = String.valueOf(m_lightMode);
		m_new_video_config.LightVal = String.valueOf(m_light_brightness_value);
		
		m_new_video_config.addHead(false);

		String xmlStr = m_new_video_config.toXMLString();
		// A non-zero return keeps the page open without a wait dialog so the user can try again.
		int ret  = XmlImpl.SetDevConfigWithPte(Global.getDeviceById(m_device_id), CMD_LIGHTBOARD_CONFIG_SET, xmlStr);
		if (ret != 0) {
			this.toast(R.string.dlg_set_config_info_failed_tip);
			return;
		}

		// 等待NetSDK回调，显示超时提示
		mTipDlg.setCallback(null);
		showTipDlg(R.string.dlg_set_config_info_tip, 10 * 1000, R.string.dlg_set_config_info_timeout_tip);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnRight:
			onBtnFinish();
			break;
		default:
			break;
		}
	}
	
	// 处理按钮消息响应函数
	private void onBtnFinish() {
		saveData();
	}
	
	@Override
    public void handleMessage(Message msg) {
        // Replies are ignored while another activity is on top.
        if (!isTopActivity(SettingUI_Light.class.getName())) {
            return;
        }
        
        // arg1 carries the result code, 0 meaning success.
        int ret = msg.arg1;
        switch (msg.what) {
            case 1020:
	            onGetCapacitySet(ret);
	            break;
	        case CMD_LIGHTBOARD_CONFIG_GET:
	            // For the get reply, obj carries the parsed config.
	            onGetVideoParam(ret, (NetSDK_LightConfig) msg.obj);
	            break;
	        case CMD_LIGHTBOARD_CONFIG_SET:
	            onSetVideoParam(ret);
	            break;
        }
	}

    private void onGetVideoParam(int retval, NetSDK_LightConfig video_config) {
    	Log.i("Light2", "onGetVideoParam");
		
		mTipDlg.dismiss();
		
		// A failed read or missing config closes the page.
		if( retval != 0 || video_config == null){
			toast(R.string.dlg_get_config_info_failed_tip);
			finish() ;
			return ;
		}
		
		this.m_video_config = video_config;
		this.m_lightMode = Global.StringToInt2(m_video_config.LightMode);
		// Comma-separated list of supported modes; null makes showTheUI show all three buttons.
		this.m_LightModeRange = m_video_config.LightModeRange;
		this.m_light_brightness_value = Global.StringToInt2(m_video_config.LightVal);
		Log.e("Light2", "m_lightMode:"+m_lightMode+" m_lightBright:"+this.m_light_brightness_value);
		showTheUI();
    }

    private void onSetVideoParam(int retval) {
		Log.i("Light", "onSetVideoParam");
	
		mTipDlg.dismiss();
		
		if (retval != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
		}
		else {
			// On success the sent config becomes the current one and the page closes; on failure
			// it stays open for another try.
			m_video_config = m_new_video_config;
			toast(R.string.dlg_set_config_info_succeed_tip);
			finish();
		}
	}
    
    private void onGetCapacitySet(int retval) {
		Log.i("Light2", "onGetCapacitySet");
		
		Integer resId = R.string.dlg_get_config_info_failed_tip;
		if (retval != 0) {
			// Result -15 is shown as the device not supporting light settings: it waits one
			// second, then shows that message and closes.
			if(-15 == retval){
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mTipDlg.dismiss();
				toast(R.string.player_not_support_light_setting);
				finish();
			}
			else{
				mTipDlg.dismiss();
				toast(resId);
				finish();
			}
		}
		else {
			PlayerDevice device = Global.getDeviceById(m_device_id);
			if (device != null) {
				// Refreshes the device's capacity set before the board checks below read it.
				device.m_capacity_set = LibImpl.getInstance().getCapacitySet(device);
				
				
				// Double PWM is checked first, so a device that reports both gets type 2.
				if(device.is_LightBoard_DoublePWM_IPC()){
					m_lightBoardType = 2;
				}else if(device.is_LightBoard_SinglePWM_IPC()){
					m_lightBoardType = 1;
				}
				
				//加载显示
				loadData();
			}
			else {
				// Unknown device id: show the generic failure and close.
				mTipDlg.dismiss();
				toast(resId);
				finish();
			}
		}
	}
    
    private void showTheUI(){
    	
    	// Without a board the hidden rows stay as laid out.
    	if (m_lightBoardType == 0) return  ;
    			
		//显示外层控件
    	if (m_lightBoardType == 2){
			findViewById(R.id.tr_light_method_1).setVisibility(View.VISIBLE);
			findViewById(R.id.tr_light_method_2).setVisibility(View.VISIBLE);
			findViewById(R.id.tr_light_brightness_1).setVisibility(View.VISIBLE);
			findViewById(R.id.tr_light_brightness_2).setVisibility(View.VISIBLE);
			findViewById(R.id.tr_light_brightness_3).setVisibility(View.VISIBLE);
			
			//设置选中蓝色
			if (m_lightMode == 0){
				m_btn_ai_mode.setChecked(true);
			}else if (m_lightMode == 1){
				m_btn_ir_mode.setChecked(true);
			}else if (m_lightMode == 2){
				m_btn_white_mode.setChecked(true);
			}

			if (m_LightModeRange == null){
				// 显示灯控方式
				m_btn_ai_mode.setVisibility(View.VISIBLE);
				m_btn_ir_mode.setVisibility(View.VISIBLE);
				m_btn_white_mode.setVisibility(View.VISIBLE);
			}else{
				// 只显示设备支持的灯控方式
				m_btn_ai_mode.setVisibility(View.GONE);
				m_btn_ir_mode.setVisibility(View.GONE);
				m_btn_white_mode.setVisibility(View.GONE);
				String[] str = m_LightModeRange.split(",");
				for (String s : str){
					Log.i("LightModeRange", s);
					int mode = Global.StringToInt(s);
					if (mode == 0){
						m_btn_ai_mode.setVisibility(View.VISIBLE);
					}else if (mode == 1){
						m_btn_ir_mode.setVisibility(View.VISIBLE);
					}else if (mode == 2){
						m_btn_white_mode.setVisibility(View.VISIBLE);
					}
				}
			}
		}else if (m_lightBoardType == 1){
			
			findViewById(R.id.tr_light_brightness_1).setVisibility(View.VISIBLE);
			findViewById(R.id.tr_light_brightness_2).setVisibility(View.VISIBLE);
			findViewById(R.id.tr_light_brightness_3).setVisibility(View.VISIBLE);
		}
    	
		// Applied for both board types, after any mode row setup.
		m_sb_light_brightness.setProgress(m_light_brightness_value);
		String strLightTemp = String.format(Locale.US, "%d", m_light_brightness_value);
		m_tv_light_brightness.setText(strLightTemp);
    }
}
