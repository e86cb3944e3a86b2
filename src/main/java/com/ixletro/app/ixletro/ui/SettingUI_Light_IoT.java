/*
 * Reads a device's light settings, lets the user edit them and writes them back. initWidget wires
 * the radio groups, seek bars and time labels to fields, registers m_handler, and then calls
 * loadData, which sends read requests. Replies arrive later in handleMessage under the same
 * request numbers, and they fill the fields and check the matching widgets. The right title button
 * runs saveData, which turns the fields into XML attributes and sends them. The set replies close
 * the screen on success. Light-board devices use GetDevConfig/SetDevConfig with 1300/1301 for the
 * light mode, and other devices use IoTSystemControl with 1107/1108. The IoT switch settings
 * (1520/1521) and the device info (1524) are requested from every device.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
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
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import ipc.android.sdk.com.NetSDK_LightConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements View.OnClickListener only for the right title button; every other widget gets its own
 * anonymous listener in initWidget.
 */
public class SettingUI_Light_IoT extends TpsBaseActivity implements View.OnClickListener {

    /**
     * Radio buttons are kept as fields so reply handlers can check the one matching a loaded value
     * and onGetDeviceInfo can hide light-mode buttons the device lacks.
     */
    RadioButton m_btn_ai_mode, m_btn_ir_mode, m_btn_white_mode, m_btn_switch_auto, m_btn_switch_time, m_btn_switch_off, m_btn_switch_on;
    RadioButton m_btn_network_indicator_on, m_btn_network_indicator_off;
    String m_device_id;
    /**
     * Looked up once in initWidget to decide whether the screen can open; loadData and saveData
     * look the device up again by m_device_id.
     */
    PlayerDevice m_dev = null;

    /**
     * m_lightMode holds 0, 1 or 2 for the ai, ir and white buttons; m_switchMode holds 0 to 3 for
     * auto, time, off and on. Both are written by the radio listeners and by the reply handlers,
     * and read by saveData.
     */
    int m_lightMode = 0, m_switchMode = 0;
    /**
     * Times as HH:mm:ss text, filled from the 1520 reply or the time picker and sent back as
     * IotTimingStart and IotTimingEnd.
     */
    String m_light_switch_time_on;
    String m_light_switch_time_off;

    /**
     * Sensitivities mirror the seek bar progress through their listeners, so after loading they
     * hold the bar's value once it is kept within the bar's range.
     */
    int m_light_switch_auto_on_sensitivity = 0;
    SeekBar m_light_on_seek_bar;
    int m_light_switch_auto_off_sensitivity = 0;
    SeekBar m_light_off_seek_bar;

    TextView m_light_switch_time_on_edit;
    TextView m_light_switch_time_off_edit;

    /**
     * Taken from isNVR and passed to every IoTSystemControl call in loadData and saveData.
     */
    boolean m_is_trans_channel = false;
    /**
     * Set only when the 1520 reply carries a NetworkIndicatorEnable attribute; it decides both
     * whether the indicator row is shown and whether saveData sends the attribute.
     * m_networkIndicatorEnable is 1 for on and 0 for off.
     */
    boolean m_supportNetworkIndicator = false;
    int m_networkIndicatorEnable = 0;

    /**
     * One dialog reused for loading and saving; every reply handler except onGetDeviceInfo
     * dismisses it.
     */
    private ProgressDialog mTipDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_ui_light_iot);

        // 设置标题
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(mResources.getString(R.string.light_setting));

        initWidget();
    }

    @Override
    protected void onResume() {
        // Re-registers m_handler on each resume as well as in initWidget, so the library's media
        // parameter handler points at this screen again when it comes back to the front.
        super.onResume();
        /* 设置消息回调类 */
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mTipDlg is created in initWidget before the missing-device check, so it exists even when
        // the screen finished early there.
        mTipDlg.dismiss();
    }

    /**
     * 函数功能：<BR>
     * 初始化窗口
     */
    protected void initWidget() {
        MyRelativeLayout rl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mTipDlg = new ProgressDialog(SettingUI_Light_IoT.this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        Intent intent = getIntent();
        m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);

        // With no device for the id there is nothing to load or save, so the screen closes before
        // any widget is wired or any request is sent.
        m_dev = Global.getDeviceById(m_device_id);
        if (null == m_dev) {
            finish();
            return;
        }

        m_is_trans_channel = m_dev.isNVR();

        m_btn_ai_mode = (RadioButton) SettingUI_Light_IoT.this.findViewById(R.id.btn_light_ai_mode);
        m_btn_ir_mode = (RadioButton) SettingUI_Light_IoT.this.findViewById(R.id.btn_light_ir_mode);
        m_btn_white_mode = (RadioButton) SettingUI_Light_IoT.this.findViewById(R.id.btn_light_white_mode);
        ((RadioGroup) findViewById(R.id.btn_group_method_light)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Maps the checked button id to the light mode number saved in saveData; an id outside
            // the three leaves m_lightMode unchanged.
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                if (R.id.btn_light_ai_mode == arg1) {
                    m_lightMode = 0;
                } else if (R.id.btn_light_ir_mode == arg1) {
                    m_lightMode = 1;
                } else if (R.id.btn_light_white_mode == arg1) {
                    m_lightMode = 2;
                }
            }
        });

        m_btn_switch_auto = (RadioButton) SettingUI_Light_IoT.this.findViewById(R.id.btn_light_switch_auto);
        m_btn_switch_time = (RadioButton) SettingUI_Light_IoT.this.findViewById(R.id.btn_light_switch_time);
        m_btn_switch_off = (RadioButton) SettingUI_Light_IoT.this.findViewById(R.id.btn_light_switch_off);
        m_btn_switch_on = (RadioButton) SettingUI_Light_IoT.this.findViewById(R.id.btn_light_switch_on);
        ((RadioGroup) findViewById(R.id.btn_group_switch_light)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Also fires when reply handlers call setChecked, so a loaded switch mode drives the
            // row visibility below just as a user tap does.
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                if (R.id.btn_light_switch_auto == arg1) {
                    m_switchMode = 0;
                } else if (R.id.btn_light_switch_time == arg1) {
                    m_switchMode = 1;
                } else if (R.id.btn_light_switch_off == arg1) {
                    m_switchMode = 2;
                } else if (R.id.btn_light_switch_on == arg1) {
                    m_switchMode = 3;
                }

                // Sensitivity rows show only in auto mode (0) and time rows only in time mode (1);
                // off and on modes hide both pairs.
                if (m_switchMode == 0) {
                    findViewById(R.id.light_swith_auto_on_rl).setVisibility(View.VISIBLE);
                    findViewById(R.id.light_swith_auto_off_rl).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.light_swith_auto_on_rl).setVisibility(View.GONE);
                    findViewById(R.id.light_swith_auto_off_rl).setVisibility(View.GONE);
                }

                if (m_switchMode == 1) {
                    findViewById(R.id.light_swith_time_on_rl).setVisibility(View.VISIBLE);
                    findViewById(R.id.light_swith_time_off_rl).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.light_swith_time_on_rl).setVisibility(View.GONE);
                    findViewById(R.id.light_swith_time_off_rl).setVisibility(View.GONE);
                }
            }
        });

        m_light_on_seek_bar = (SeekBar) findViewById(R.id.light_switch_auto_on_seek);
        m_light_on_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }

            public void onStartTrackingTouch(SeekBar seekBar) { }

            // Fires for user drags and for setProgress in onGetIoTLightSetting, keeping the field
            // equal to the bar's progress.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                m_light_switch_auto_on_sensitivity = progress;
            }
        });
        m_light_off_seek_bar = (SeekBar) findViewById(R.id.light_switch_auto_off_seek);
        m_light_off_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }

            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                m_light_switch_auto_off_sensitivity = progress;
            }
        });

        m_light_switch_time_on_edit = (TextView)findViewById(R.id.light_switch_time_on_edit);
        // Underlined so the label reads as tappable; a tap opens the time picker that sets the
        // start time.
        m_light_switch_time_on_edit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_light_switch_time_on_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onLightOnTime();
            }
        });
        m_light_switch_time_off_edit = (TextView)findViewById(R.id.light_switch_time_off_edit);
        m_light_switch_time_off_edit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_light_switch_time_off_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onLightOffTime();
            }
        });

        m_btn_network_indicator_on = (RadioButton)findViewById(R.id.btn_network_indicator_on);
        m_btn_network_indicator_off = (RadioButton)findViewById(R.id.btn_network_indicator_off);
        ((RadioGroup) findViewById(R.id.btn_group_network_indicator)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                if (R.id.btn_network_indicator_on == arg1) {
                    m_networkIndicatorEnable = 1;
                } else if (R.id.btn_network_indicator_off == arg1) {
                    m_networkIndicatorEnable = 0;
                }
            }
        });

        // The right title button submits the form through onClick and onBtnFinish.
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);

        /* 设置消息回调类 */
        LibImpl.getInstance().setMediaParamHandler(m_handler);

        // Requests are sent only after every widget and the handler are in place, because the
        // replies write into those widgets.
        loadData();
    }

    /**
     * Sets the dialog title and the text shown on timeout from string resources, then shows it
     * with the given timeout.
     */
    public void showTipDlg(int strTitle, int timeout, int timeoutText) {
        mTipDlg.setTitle(T(strTitle));
        mTipDlg.setTimeoutToast(T(timeoutText));
        mTipDlg.show(timeout);
    }

    /**
     * Sends the read requests without waiting for answers; each result comes back later in
     * handleMessage under the request number used here.
     */
    public void loadData() {
        int ret = -1;

        PlayerDevice device = Global.getDeviceById(m_device_id);
        if (device.is_LightBoard_LightCtrl_IPC()) {
            ret = XmlImpl.GetDevConfig(device, 1300, "");
            Log.i("loadData", "get config GET_LIGHT, ret=" + ret);
        } else {
            ret = XmlImpl.IoTSystemControl(m_is_trans_channel, device, 1107, "");
            Log.i("loadData", "get config GET_LIGHT, ret=" + ret);
        }

        ret = XmlImpl.IoTSystemControl(m_is_trans_channel, device, 1520, "");
        Log.i("loadData", "get config IOT_GET_LIGHT_V2, ret=" + ret);

        ret = XmlImpl.IoTSystemControl(m_is_trans_channel, device, 1524, "");
        Log.i("loadData", "get config IOT_GET_DEVICE_INFO_V1, ret=" + ret);
        // ret is overwritten by each request, so only the 1524 return code decides whether the
        // screen closes here.
        if (ret != 0) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        // While loading, a dialog timeout closes the whole screen, since no settings were received
        // to edit.
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                SettingUI_Light_IoT.this.finish();
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        // Example: the 1107 or 1300 reply and the 1520 reply each dismiss the dialog; if none
        // comes back within the 10000 timeout, onTimeout finishes the activity.
        showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
    }

    /**
     * Writes in two steps: the light mode first (1301 for light-board devices, 1108 otherwise),
     * then the IoT switch settings with 1521. A non-zero return from the first step shows a toast
     * and stops before the second is sent.
     */
    public void saveData() {
        String xml = "";

        PlayerDevice device = Global.getDeviceById(m_device_id);
        if (device.is_LightBoard_LightCtrl_IPC()) {
            // Example: with the white button checked, xml becomes <LightConfig LightMode="2" />.
            xml = "<LightConfig LightMode=\"" + m_lightMode + "\" />";
            Log.i("saveData", "save config 1301, xml=" + xml);
            int ret = XmlImpl.SetDevConfig(device, 1301, xml);
            if (ret != 0) {
                toast(R.string.dlg_set_config_info_failed_tip);
                return;
            }
        } else {
            xml = "<REQUEST_PARAM LightMode=\"" + m_lightMode + "\" />";
            Log.i("saveData", "save config 1108, xml=" + xml);
            int ret = XmlImpl.IoTSystemControl(m_is_trans_channel, device, 1108, xml);
            if (ret != 0) {
                toast(R.string.dlg_set_config_info_failed_tip);
                return;
            }
        }

        // All five attributes are sent whatever the switch mode. Example: auto mode, times
        // 18:00:00 and 06:00:00, and sensitivities 40 and 60 give IotLightMode="0"
        // IotTimingStart="18:00:00" IotTimingEnd="06:00:00" IotLightOnSensitivity="40"
        // IotLightOffSensitivity="60".
        xml = "<IotLightControl IotLightMode=\"" + m_switchMode + "\" "
                + "IotTimingStart=\"" + m_light_switch_time_on + "\" "
                + "IotTimingEnd=\"" + m_light_switch_time_off + "\" "
                + "IotLightOnSensitivity=\"" + m_light_switch_auto_on_sensitivity + "\" "
                + "IotLightOffSensitivity=\"" + m_light_switch_auto_off_sensitivity + "\"";
        // The indicator attribute is added only when the 1520 reply showed that the device has the
        // setting.
        if (m_supportNetworkIndicator) {
            xml += " NetworkIndicatorEnable=\"" + m_networkIndicatorEnable + "\"";
        }
        xml += "/>";
        Log.i("saveData", "save config 1521, xml=" + xml);
        int ret = XmlImpl.IoTSystemControl(m_is_trans_channel, device, 1521, xml);
        if (ret != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
            return;
        }

        // Replaces the loading callback with null, so the onTimeout that finished the screen is no
        // longer attached while saving.
        mTipDlg.setCallback(null);
        showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRight) {
            onBtnFinish();
        }
    }

    /**
     * 函数功能：<BR>
     * 按下修改，提交修改
     */
    private void onBtnFinish() {
        saveData();
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies that arrive while another activity is on top are dropped, so this screen changes
        // its widgets only while it is in front.
        if (!isTopActivity(SettingUI_Light_IoT.class.getName())) {
            return;
        }
        // arg1 carries the result code; 0 means success in the set handlers and in the 1300
        // handler.
        int handle = msg.arg1;

        // what is the request number sent by loadData or saveData, so each reply goes to the
        // handler for that request; unknown numbers are ignored.
        switch (msg.what)
        {
            case 1107: //刷新当前灯光配置结果
                onGetLightSetting((String) msg.obj);
                break;
            case 1108: //结果返回
                onSetLightSetting(handle);
                break;

            case 1300:
                onGetLightSetting(handle, (NetSDK_LightConfig) msg.obj);
                break;

            case 1301: //结果返回
                onSetLightSetting(handle);
                break;

            case 1520: //刷新IOT当前灯光配置结果
                onGetIoTLightSetting((String) msg.obj);
                break;

            case 1521: //结果返回
                onSetIoTLightSetting(handle);
                break;

            case 1524:
                onGetDeviceInfo((String) msg.obj);
                break;
        }
    }

    /**
     * Parses the 1107 reply, reads LightMode from the RESPONSE_PARAM element and checks the
     * matching button. A null reply closes the screen.
     */
    private void onGetLightSetting(String xml) {
        mTipDlg.dismiss();
        if (null == xml) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        // light mode
        Log.i("saveData", "get config 1107, xml=" + xml);
        String lightMode = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");

            int eventType = parser.getEventType();
            // Walks every parser event to the end, so if several RESPONSE_PARAM elements appear
            // the last one wins; a parse error keeps whatever was read before it.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("RESPONSE_PARAM")) {
                        lightMode = parser.getAttributeValue(null, "LightMode");
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        // A value outside 0 to 2 is still stored in m_lightMode, but no light-mode button gets
        // checked.
        m_lightMode = Global.StringToInt(lightMode);
        if (m_lightMode == 0) {
            m_btn_ai_mode.setChecked(true);
        } else if (m_lightMode == 1) {
            m_btn_ir_mode.setChecked(true);
        } else if (m_lightMode == 2) {
            m_btn_white_mode.setChecked(true);
        }
    }

    /**
     * Handles the 1300 reply for light-board devices, which arrives as a config object instead of
     * XML; a non-zero result or a null config closes the screen.
     */
    private void onGetLightSetting(int handle, NetSDK_LightConfig config) {
        Log.i("SettingUI_Light_IoT", "onGetVideoParam");

        mTipDlg.dismiss();
        if (handle != 0 || config == null) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        m_lightMode = Global.StringToInt2(config.LightMode);
        if (m_lightMode == 0) {
            m_btn_ai_mode.setChecked(true);
        } else if (m_lightMode == 1) {
            m_btn_ir_mode.setChecked(true);
        } else if (m_lightMode == 2) {
            m_btn_white_mode.setChecked(true);
        }
    }

    /**
     * Success shows a toast and closes the screen; failure only shows a toast and leaves the edits
     * in place.
     */
    private void onSetLightSetting(int handle) {
        mTipDlg.dismiss();
        if (handle != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
        } else {
            toast(R.string.dlg_set_config_info_succeed_tip);
            finish();
        }
    }

    /**
     * Parses the 1520 reply into the shared fields, then pushes them into the widgets. The
     * setChecked and setProgress calls fire the listeners from initWidget, which write the same
     * values back and update row visibility.
     */
    private void onGetIoTLightSetting(String xml) {
        mTipDlg.dismiss();
        if (null == xml) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        // light mode
        Log.i("saveData", "get config 1520, xml=" + xml);
        String lightMode = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("RESPONSE_PARAM")) {
                        lightMode = parser.getAttributeValue(null, "IotLightMode");

                        m_light_switch_time_on = parser.getAttributeValue(null, "IotTimingStart");
                        m_light_switch_time_off = parser.getAttributeValue(null, "IotTimingEnd");

                        m_light_switch_auto_on_sensitivity = Global.StringToInt(parser.getAttributeValue(null, "IotLightOnSensitivity"));
                        m_light_switch_auto_off_sensitivity = Global.StringToInt(parser.getAttributeValue(null, "IotLightOffSensitivity"));

                        // A missing attribute marks the setting as absent;
                        // m_networkIndicatorEnable then keeps its previous value, 0 on the first
                        // load.
                        String str = parser.getAttributeValue(null, "NetworkIndicatorEnable");
                        if (str != null) {
                            m_supportNetworkIndicator = true;
                            m_networkIndicatorEnable = Global.StringToInt(str);
                        } else {
                            m_supportNetworkIndicator = false;
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        // Example: IotLightMode="1" checks the time button, whose listener shows the two time rows
        // and hides the two sensitivity rows.
        m_switchMode = Global.StringToInt(lightMode);
        if (m_switchMode == 0) {
            m_btn_switch_auto.setChecked(true);
        } else if (m_switchMode == 1) {
            m_btn_switch_time.setChecked(true);
        } else if (m_switchMode == 2) {
            m_btn_switch_off.setChecked(true);
        } else if (m_switchMode == 3) {
            m_btn_switch_on.setChecked(true);
        }

        m_light_on_seek_bar.setProgress(m_light_switch_auto_on_sensitivity);
        m_light_off_seek_bar.setProgress(m_light_switch_auto_off_sensitivity);

        // A missing or empty time leaves the label with the text it already had.
        if (m_light_switch_time_on != null && !m_light_switch_time_on.isEmpty()) {
            m_light_switch_time_on_edit.setText(m_light_switch_time_on);
        }

        if (m_light_switch_time_off != null && !m_light_switch_time_off.isEmpty()) {
            m_light_switch_time_off_edit.setText(m_light_switch_time_off);
        }

        // The label row and its radio group are shown or hidden together.
        findViewById(R.id.table_row_network_indicator).setVisibility(m_supportNetworkIndicator ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_group_network_indicator).setVisibility(m_supportNetworkIndicator ? View.VISIBLE : View.GONE);

        // Only 0 and 1 check a button; any other value leaves both indicator buttons unchecked.
        m_btn_network_indicator_on.setChecked(m_networkIndicatorEnable == 1);
        m_btn_network_indicator_off.setChecked(m_networkIndicatorEnable == 0);
    }

    /**
     * Handles the 1521 result in the same way as onSetLightSetting: success closes the screen and
     * failure only shows a toast.
     */
    private void onSetIoTLightSetting(int handle) {
        mTipDlg.dismiss();
        if (handle != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
        } else {
            toast(R.string.dlg_set_config_info_succeed_tip);
            finish();
        }
    }

    /**
     * Handles the 1524 reply, which is URL-decoded before parsing, and shows only the light-mode
     * buttons that match LightType. It does not dismiss the dialog, and a null reply changes
     * nothing.
     */
    private void onGetDeviceInfo(String xml) {
        if (null == xml) {
            return;
        }

        try {
            // If decoding fails, the raw text is parsed as it was received.
            xml = URLDecoder.decode(xml, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("saveData", "URLDecoder.decode error");
        }

        // device info
        Log.i("saveData", "get config 1524, xml=" + xml);
        // Stays -1 when no RESPONSE_PARAM element is read, so the default branch then shows all
        // three buttons.
        int lightType = -1;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("RESPONSE_PARAM")) {
                        lightType = Global.StringToInt2(parser.getAttributeValue(null, "LightType"));
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        // Types 1 and 3 both show only the ir button, and type 2 shows only the white button; 0
        // and any unlisted value show all three.
        switch (lightType) {
            case 0:
                m_btn_ai_mode.setVisibility(View.VISIBLE);
                m_btn_ir_mode.setVisibility(View.VISIBLE);
                m_btn_white_mode.setVisibility(View.VISIBLE);
                break;
            case 1:
                m_btn_ai_mode.setVisibility(View.GONE);
                m_btn_ir_mode.setVisibility(View.VISIBLE);
                m_btn_white_mode.setVisibility(View.GONE);
                break;
            case 2:
                m_btn_ai_mode.setVisibility(View.GONE);
                m_btn_ir_mode.setVisibility(View.GONE);
                m_btn_white_mode.setVisibility(View.VISIBLE);
                break;
            case 3:
                m_btn_ai_mode.setVisibility(View.GONE);
                m_btn_ir_mode.setVisibility(View.VISIBLE);
                m_btn_white_mode.setVisibility(View.GONE);
                break;
            default:
                m_btn_ai_mode.setVisibility(View.VISIBLE);
                m_btn_ir_mode.setVisibility(View.VISIBLE);
                m_btn_white_mode.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Opens the time-only picker; only OK stores the chosen time and shows it on the label. Cancel
     * and the change listener do nothing, so the previous value stays for saveData.
     */
    private void onLightOnTime() {
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setOnDatetimeChangedListener(new DatetimeView.OnDatetimeChangedListener() {
            @Override
            public void onChanged(String year, String month, String day, String hour, String minute, String second) {
            }
        });
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                // Locale.US keeps the digits in ASCII whatever the phone's language, e.g.
                // 18:30:00, matching the text the device sent in IotTimingStart.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                m_light_switch_time_on = format.format(dtv.getValue());
                m_light_switch_time_on_edit.setText(m_light_switch_time_on);
            }
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Works like onLightOnTime but sets the end time, which saveData sends as IotTimingEnd.
     */
    private void onLightOffTime() {
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setOnDatetimeChangedListener(new DatetimeView.OnDatetimeChangedListener() {
            @Override
            public void onChanged(String year, String month, String day, String hour, String minute, String second) {
            }
        });
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                m_light_switch_time_off = format.format(dtv.getValue());
                m_light_switch_time_off_edit.setText(m_light_switch_time_off);
            }
            @Override
            public void onCancel() {
            }
        });
    }
}
