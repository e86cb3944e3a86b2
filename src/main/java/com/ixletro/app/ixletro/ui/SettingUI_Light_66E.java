/*
 * Reads and sets only the light mode of a device through the IoT control call, using command 1107
 * to read and 1108 to write. initWidget registers the handler and calls loadData; the 1107 reply
 * arrives in handleMessage as an XML string, which onGetLightSetting parses to check the matching
 * radio button. The radio group keeps m_lightMode current, and the right button sends it in a
 * one-attribute request; onSetRecordSetting closes the page on success and keeps it open on
 * failure.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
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
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingUI_Light_66E extends TpsBaseActivity implements View.OnClickListener {
	private ProgressDialog mTipDlg;
	String m_device_id;

	int m_lightMode = 0;

	RadioButton  m_btn_ai_mode;
	RadioButton  m_btn_ir_mode;
	RadioButton  m_btn_white_mode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.setting_ui_light_66e);

		// 初始化UI页面显示
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText(mResources.getString(R.string.light_setting));

		initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(this.m_handler);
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
        m_device_id  = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
        
        
        m_btn_ai_mode = (RadioButton)findViewById(R.id.btn_light_ai_mode);
        m_btn_ir_mode = (RadioButton)findViewById(R.id.btn_light_ir_mode);
        m_btn_white_mode = (RadioButton)findViewById(R.id.btn_light_white_mode);
        RadioGroup group = (RadioGroup)findViewById(R.id.btn_group_method_light);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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
        
        // 右侧资源及监听按钮
        Button btnRight = (Button) this.findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);
        
        LibImpl.getInstance().addHandler(this.m_handler);
        
        //加载显示灯光配置
        loadData();
    }

    public void showTipDlg(int title, int timeout, int timeout_tip) {
        mTipDlg.setTitle(T(title));
        mTipDlg.setTimeoutToast(T(timeout_tip));
        mTipDlg.show(timeout);
    }
    
	// 加载显示设备配置
	public void loadData() {
        int ret = XmlImpl.IoTSystemControl(false, Global.getDeviceById(m_device_id), 1107, "");
		// A non-zero return means the request was not sent, so the page closes without waiting.
		if (ret != 0) {
			this.toast(R.string.dlg_get_config_info_failed_tip);
			this.finish();
			return;
		}

		// 等待NETSDK回调，显示超时提示
		mTipDlg.setCallback(new ProgressDialog.ICallback() {
					@Override
					public void onTimeout() {
						// With no reply in time, the page closes.
						finish();
					}
					@Override
					public boolean onCancel() {
						return false;
					}
				});

		// Waits up to 10 seconds for the 1107 reply.
		showTipDlg(R.string.dlg_get_config_info_tip, 10 * 1000,
				R.string.dlg_get_config_info_timeout_tip);
	}

	// 保存修改，同时下发到设备
	public void saveData() {

		// Builds the request by hand; for example mode 2 gives <REQUEST_PARAM LightMode="2" />.
		String xmlStr = "<REQUEST_PARAM LightMode=\"" + m_lightMode + "\" />";

		Log.i("saveData", "save config 1108, xml=" + xmlStr);
		int ret  = XmlImpl.IoTSystemControl(false, Global.getDeviceById(m_device_id), 1108, xmlStr);
		// On a send failure the page stays open so the user can try again.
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
        if (!isTopActivity(SettingUI_Light_66E.class.getName())) {
            return;
        }
        int ret = msg.arg1;
        switch (msg.what) {
	        // Unlike the other light page, obj here is the raw XML reply, not a parsed object.
	        case 1107:// 66e 灯光设置
	            onGetLightSetting((String)msg.obj);
	            break;
	        case 1108:
	        	// The result code of the set arrives in arg1.
	        	onSetRecordSetting(ret);
	      		break;
        }
	}

	/**
	 * 获取到灯光参数后设置到UI上
	 */
	private void onGetLightSetting(String str) {
		mTipDlg.dismiss();

		// A missing reply string closes the page.
		if( str == null){
			this.toast(R.string.dlg_get_config_info_failed_tip);
			this.finish() ;
			return;
		}

		Log.i("saveData", "get config 1107, xml=" + str);
		// Stays empty if no RESPONSE_PARAM tag is met; if several appear, the last one wins.
		String getLightMode = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes());
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			// Walks every parse event, reading only the LightMode attribute of RESPONSE_PARAM
			// start tags.
			while(event != XmlPullParser.END_DOCUMENT) {
				switch(event) {
					case XmlPullParser.START_TAG:
						if("RESPONSE_PARAM".equals(parser.getName())) {
							getLightMode = parser.getAttributeValue(null, "LightMode");
						}
						break;
					default:
						break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
		}

		m_lightMode = Global.StringToInt(getLightMode);
		// A mode outside 0 to 2 leaves no button checked.
		if (m_lightMode == 0){
			m_btn_ai_mode.setChecked(true);
		}else if (m_lightMode == 1){
			m_btn_ir_mode.setChecked(true);
		}else if (m_lightMode == 2){
			m_btn_white_mode.setChecked(true);
		}
    }

	/**
	 * 处理灯光设置的结果
	 * @param retval
     */
	private void onSetRecordSetting(int retval) {
		mTipDlg.dismiss();
		
		// A failed set keeps the page open with the current choice; only success closes it.
		if (retval != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
		}
		else {
			toast(R.string.dlg_set_config_info_succeed_tip);
			finish();
		}
	}
}
