/*
 * Screen that reads and writes a device's light-board settings: a light mode chosen with three
 * radio buttons and a brightness chosen with a seek bar. On start it sends request 1020, and the
 * reply sets m_lightBoardType and calls loadData. loadData sends request 1300, and its reply fills
 * the fields and reveals the matching rows in showTheUI. The Finish button runs saveData, which
 * sends the values as XML with command 1301, and a successful 1301 reply closes the screen.
 * Requests and replies are linked only through msg.what and the shared fields, so a command number
 * must match in both the send call and the switch in handleMessage.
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
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import ipc.android.sdk.com.NetSDK_LightConfig;
import ipc.android.sdk.impl.FunclibAgent;

import java.util.Locale;

public class SettingUI_Light2 extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the command id sent to the device and as the msg.what value that handleMessage
     * matches for the reply.
     */
    public final static int CMD_LIGHTBOARD_CONFIG_GET = 1300;//获取灯板配置
    public final static int CMD_LIGHTBOARD_CONFIG_SET = CMD_LIGHTBOARD_CONFIG_GET + 1;//设置灯板配置

    /**
     * Stays 0 unless the capacity reply reports a PWM board; with 0, showTheUI reveals nothing and
     * saveData only closes the screen.
     */
    int m_lightBoardType = 0;//0-未知或不支持灯板; 1-单PWM灯板; 2-双PWM灯板。用于判断是否是单灯、双灯
    //-- 控件 --
    String m_device_id;
    private ProgressDialog mTipDlg;

    RadioButton m_btn_ai_mode;
    RadioButton m_btn_ir_mode;
    RadioButton m_btn_white_mode;
    TextView m_tv_light_brightness;
    SeekBar m_sb_light_brightness;

    /**
     * 0 matches the AI radio button, 1 IR and 2 white; it is read from and written back to
     * LightMode as text.
     */
    int m_lightMode = 0;
    int m_light_brightness_value = 0;

    //-- 灯板信息 --
    NetSDK_LightConfig m_video_config;
    /**
     * Built fresh on each save and copied into m_video_config only after the device confirms the
     * set.
     */
    NetSDK_LightConfig m_new_video_config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ui_light2);

        TextView titleTV = (TextView) findViewById(R.id.tvTitle);
        titleTV.setText(mResources.getString(R.string.tv_light_setting));
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LibImpl.getInstance().setMediaParamHandler(m_handler);

        // The flag is cleared before the thread starts, so later resumes of this screen skip
        // ResumeDevCom until the flag is set again elsewhere; the call runs on a new thread, not
        // the UI thread.
        if(MainActivity2.mIsHomePressed)
        {
            MainActivity2.mIsHomePressed = false;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    LibImpl.getInstance().getFuncLib().ResumeDevCom();
                    Log.i("Powersave","Powersave ResumeDevCom SettingUI_Light2");
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // 注销消息句柄
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    protected void initWidget() {
        MyRelativeLayout backButton_rl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        backButton_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        Intent intent = this.getIntent();
        // If no device matches this id, loadCapacitySet keeps its send result at -1 and closes the
        // screen.
        m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);

        m_btn_ai_mode = (RadioButton) findViewById(R.id.btn_light_ai_mode);
        m_btn_ir_mode = (RadioButton) findViewById(R.id.btn_light_ir_mode);
        m_btn_white_mode = (RadioButton) findViewById(R.id.btn_light_white_mode);

        RadioGroup group_method = (RadioGroup) findViewById(R.id.btn_group_method_light);
        group_method.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.btn_light_ai_mode == checkedId) {

                    m_lightMode = 0;
                } else if (R.id.btn_light_ir_mode == checkedId) {

                    m_lightMode = 1;

                } else if (R.id.btn_light_white_mode == checkedId) {

                    m_lightMode = 2;
                }
            }
        });
        m_tv_light_brightness = (TextView) findViewById(R.id.tv_light_brightness_value);
        m_sb_light_brightness = (SeekBar) findViewById(R.id.sb_light_brightness);
        m_sb_light_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress_value, boolean fromUser) {

                // Brightness never goes below 1: a zero position is pushed back to 1, which runs
                // this listener again with 1, so the field and label end at 1.
                if (progress_value <= 0) {
                    progress_value = 1;
                    m_sb_light_brightness.setProgress(1);
                }

                m_light_brightness_value = progress_value;
                String strValue = String.format(Locale.US, "%d", m_light_brightness_value);
                m_tv_light_brightness.setText(strValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //完成
        Button btnFinish = (Button) findViewById(R.id.btnRight);
        btnFinish.setVisibility(View.VISIBLE);
        btnFinish.setOnClickListener(this);

        // Registered before loadCapacitySet sends the first request, so the reply has a handler to
        // reach.
        LibImpl.getInstance().setMediaParamHandler(m_handler);

        // 读取配置
        loadCapacitySet();
    }

    /**
     * 显示tip dlg
     *
     * @param msgId       提示信息资源ID
     * @param millisecond 超时毫秒数
     * @param timeOutMsg  超时后显示的提示信息资源ID
     */
    public void showTipDlg(int msgId, int millisecond, int timeOutMsg) {
        mTipDlg.setTitle(T(msgId));
        mTipDlg.setTimeoutToast(T(timeOutMsg));
        mTipDlg.show(millisecond);
    }

    /**
     * 载入能力集
     */
    public void loadCapacitySet() {
        // Starts at -1 so that a missing device counts as a send failure in the check below.
        int m_nSendRet = -1;
        PlayerDevice m_dev = Global.getDeviceById(m_device_id);
        if (null != m_dev) {
            int channel_id = Global.getChannelId(m_dev.m_devId);
            Log.i("Light2", "loadCapacitySet 1020 channelId:" + channel_id);
            m_nSendRet = FunclibAgent.getInstance().P2PDevSystemControlWithPte(m_device_id, 1020 /*获取设备能力集*/, "", channel_id);
        }
        if (0 != m_nSendRet) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        // On timeout the screen closes. This callback stays attached through the 1300 request that
        // follows, because onGetCapacitySet does not dismiss the dialog on success.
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

        showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
    }

    /**
     * 载入数据
     */
    public void loadData() {
        // 获取灯板配置
        int m_nSendRet = -1;

        PlayerDevice m_dev = Global.getDeviceById(m_device_id);
        if (null != m_dev) {
            int channel_id = Global.getChannelId(m_dev.m_devId);
            Log.i("Light2", "GetP2PDevConfigWithPte 501 channelId:" + channel_id);
            // Sent only after the capacity reply succeeds; its reply comes back as msg.what 1300
            // and goes to onGetVideoParam.
            m_nSendRet = FunclibAgent.getInstance().GetP2PDevConfigWithPte(m_device_id, CMD_LIGHTBOARD_CONFIG_GET /*获取灯板配置*/, "", channel_id);
        }
        if (0 != m_nSendRet) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
        }
    }

    public void saveData() {
        // Without a known board type, no configuration is sent and the screen just closes.
        if(m_lightBoardType == 0)
        {
            finish();
            return;
        }
        m_new_video_config = new NetSDK_LightConfig();
        m_new_video_config.addHead(false);

        // showTheUI never checks a radio button for a single-PWM board, so there, unless the user
        // changes one, m_lightMode is the value read from the device and is sent back unchanged.
        m_new_video_config.LightMode = String.valueOf(m_lightMode);
        m_new_video_config.LightVal = String.valueOf(m_light_brightness_value);

        m_new_video_config.addHead(false);
        String strXML = m_new_video_config.toXMLString();

        // 保存到设备(修改后)
        int m_nSendRet = -1;

        PlayerDevice m_dev = Global.getDeviceById(m_device_id);
        if (null != m_dev) {
            int channel_id = Global.getChannelId(m_dev.m_devId);
            // The payload is the XML of the new config; the device's answer arrives as msg.what
            // 1301 and is handled by onSetVideoParam.
            m_nSendRet = FunclibAgent.getInstance().SetP2PDevConfigWithPte(m_device_id, CMD_LIGHTBOARD_CONFIG_SET, strXML, channel_id);
        }
        if (0 != m_nSendRet) {
            toast(R.string.dlg_set_config_info_failed_tip);
            return;
        }

        mTipDlg.setCallback(null);     // 无超时回调
        showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRight:     // 保存
                onBtnFinish();
                break;
        }
    }

    private void onBtnFinish() {
        // 保存到设备
        saveData();
    }

    /**
     * Replies for 1300, 1301 and 1020 are dispatched here, and msg.arg1 carries the result flag,
     * which every handler below treats as success only when it is 0. Messages are dropped while
     * this activity is not on top, so such a reply neither dismisses the dialog nor updates the
     * fields.
     */
    public void handleMessage(Message msg) {
        // 处理界面消息
        if (!isTopActivity(SettingUI_Light2.class.getName())) {
            return;
        }
        int flag = msg.arg1;
        switch (msg.what) {
            case CMD_LIGHTBOARD_CONFIG_GET:
                NetSDK_LightConfig pMultiMediaConfig = (NetSDK_LightConfig) msg.obj;
                onGetVideoParam(flag, pMultiMediaConfig);
                break;
            case CMD_LIGHTBOARD_CONFIG_SET:
                onSetVideoParam(flag);
                break;
            case 1020: // 获取能力集
                onGetCapacitySet(flag);
                break;
        }
    }

    /**
     * 显示灯板配置值
     */
    private void onGetVideoParam(int flag, NetSDK_LightConfig pObj) {
        Log.i("Light2", "onGetVideoParam");

        mTipDlg.dismiss();
        // A nonzero flag or a missing object ends the screen, since nothing valid could be shown
        // or saved.
        if (0 != flag || null == pObj) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        // 备份配置
        m_video_config = pObj;

        // These two values are also what saveData writes back if the user leaves the controls
        // untouched.
        m_lightMode = Global.StringToInt2(m_video_config.LightMode);
        m_light_brightness_value = Global.StringToInt2(m_video_config.LightVal);

        Log.e("Light2", "m_lightMode:" + m_lightMode + " m_lightBright:" + m_light_brightness_value);

        showTheUI();
    }

    /**
     * 处理设置灯板配置的结果
     */
    private void onSetVideoParam(int flag) {
        Log.i("Light2", "onSetVideoParam");

        mTipDlg.dismiss();
        // On failure the screen stays open so the user can press Finish again, and m_video_config
        // keeps the last values read.
        if (0 != flag) {
            toast(R.string.dlg_set_config_info_failed_tip);
        } else {
            // 保存成功后将配置值同步到配置中
            m_video_config = m_new_video_config;

            // 进行UI界面显示和结束处理
            toast(R.string.dlg_set_config_info_succeed_tip);
            finish();
        }
    }

    // 获取能力集
    private void onGetCapacitySet(int flag) {
        Log.i("Light2", "onGetCapacitySet");

        if (0 != flag) {
            // For -15 the screen waits one second on the current thread, then dismisses the
            // dialog, shows the not-supported message and closes.
            if (-15 == flag)      // 不支持该项配置操作
            {
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                mTipDlg.dismiss();
                toast(R.string.player_not_support_light_setting);
                finish();
                return;
            }

            // Other failures dismiss the dialog but leave the screen open with board type 0, so a
            // later save just closes it.
            mTipDlg.dismiss();
            toast(R.string.dlg_set_config_info_failed_tip);
        } else {
            // 保存能力集
            PlayerDevice m_dev = Global.getDeviceById(m_device_id);
            if (null != m_dev) {
                // Stored on the shared device object before the two board checks run.
                m_dev.m_capacity_set = LibImpl.getInstance().getCapacitySet(m_dev);

                // 判断灯板类型
                if (m_dev.is_LightBoard_DoublePWM_IPC()) {
                    m_lightBoardType = 2;
                } else if (m_dev.is_LightBoard_SinglePWM_IPC()) {
                    m_lightBoardType = 1;
                }

                // The tip dialog stays up here and is dismissed by onGetVideoParam when the 1300
                // reply arrives.
                loadData();
            } else {
                mTipDlg.dismiss();
                toast(R.string.dlg_set_config_info_failed_tip);
            }
        }
    }

    private void showTheUI() {
        if (m_lightBoardType == 0)
            return;
        //双灯板
        if (m_lightBoardType == 2) {
            // A double board shows the mode rows and the brightness rows and checks the button for
            // the device's mode; a mode outside 0 to 2 leaves no button checked.
            findViewById(R.id.tr_light_method_1).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_light_method_2).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_light_brightness_1).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_light_brightness_2).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_light_brightness_3).setVisibility(View.VISIBLE);

            if (m_lightMode == 0) {
                m_btn_ai_mode.setChecked(true);
            } else if (m_lightMode == 1) {
                m_btn_ir_mode.setChecked(true);
            } else if (m_lightMode == 2) {
                m_btn_white_mode.setChecked(true);
            }
        }
        //单灯板
        else if (m_lightBoardType == 1) {
            findViewById(R.id.tr_light_brightness_1).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_light_brightness_2).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_light_brightness_3).setVisibility(View.VISIBLE);
        }
        // Both board types end by moving the seek bar and label to the stored brightness; a change
        // in progress also runs the seek bar listener.
        m_sb_light_brightness.setProgress(m_light_brightness_value);
        String strValue = String.format(Locale.US, "%d", m_light_brightness_value);
        m_tv_light_brightness.setText(strValue);
    }
}
