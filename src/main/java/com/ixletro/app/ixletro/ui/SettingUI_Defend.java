/*
 * Reads and writes a device's defense setting, shown as a single toggle. initWidget registers
 * m_handler and calls loadData, which sends the read command (1531) and waits behind a timed
 * dialog. The reply reaches onGetIoTSetting through handleMessage, and the DefenseSet attribute is
 * parsed to set the toggle. The right button sends the toggle's state with command 1530, and a
 * successful reply closes the screen. The static isNeedPlayDefendSound follows the last value read
 * or saved.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingUI_Defend extends TpsBaseActivity implements View.OnClickListener {
    private static final int GET_COMMAND_CODE = 1531;
    private static final int SET_COMMAND_CODE = 1530;
    /**
     * True when the last value loaded or successfully saved was enabled. Being static, it outlives
     * this screen.
     */
    public static boolean isNeedPlayDefendSound = true;
    public static SettingUI_Defend m_this;
    private ProgressDialog mTipDlg;
    String m_device_id;
    /**
     * DefenseSet value from the last reply. Only 1 means enabled.
     */
    int m_enable;
    ToggleButton m_tb_enable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_this = this;
        setContentView(R.layout.setting_ui_defend);
        TextView tvtitle = (TextView) findViewById(R.id.tvTitle);
        tvtitle.setText(mResources.getString(R.string.ipc_defend_hint));
        initWidget();
    }

    protected void initWidget() {
        MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingUI_Defend.this.finish();
            }
        });
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_tb_enable = (ToggleButton) findViewById(R.id.tb_light_alarm);
        Button btn = (Button) findViewById(R.id.btnRight);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        loadData();
    }

    public void showTipDlg(int titleid, int timeout, int timeout_text) {
        mTipDlg.setTitle(T(titleid));
        mTipDlg.setTimeoutToast(T(timeout_text));
        mTipDlg.show(timeout);
    }

    public void loadData() {
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        // The request is only sent here. A non-zero return means no reply will come, so the screen
        // closes without showing the dialog.
        int ret = XmlImpl.IoTSystemControl(false, dev, GET_COMMAND_CODE, "");
        if (ret != 0) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
        }else{
            // While loading, a timeout closes the screen, and cancelling the dialog is refused.
            mTipDlg.setCallback(new ProgressDialog.ICallback() {
                public void onTimeout() {
                    finish();
                }

                public boolean onCancel() {
                    return false;
                }
            });
            showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
        }

    }

    public void saveData() {
        // For example, a checked toggle sends <REQUEST_PARAM DefenseSet="1" />.
        String strValue = m_tb_enable.isChecked() ? "1" : "0";
        String body = "<REQUEST_PARAM DefenseSet=\"" + strValue + "\" />";
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        // With no matching device, nothing is sent and no feedback is shown.
        if (dev != null) {
            int ret = XmlImpl.IoTSystemControl(false, dev, SET_COMMAND_CODE, body);
            if (ret != 0) {
                toast(R.string.dlg_set_config_info_failed_tip);
            } else {
                // Replaces the finish-on-timeout callback that loadData installed, so it is not
                // carried over to the save wait.
                mTipDlg.setCallback(null);
                showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
            }
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnRight) onBtnFinish();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Re-registers each time the screen returns to the front, so device replies are routed
        // here again.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    private void onBtnFinish() {
        saveData();
    }

    public void handleMessage(Message msg) {
        // Replies are ignored while another activity is on top.
        if (!isTopActivity(SettingUI_Defend.class.getName())) return;
        int arg1 = msg.arg1;
        switch (msg.what) {
            case SET_COMMAND_CODE:
                onSetIoTSetting(arg1);
                break;
            case GET_COMMAND_CODE:
                String strXmlData = (String) msg.obj;
                onGetIoTSetting(strXmlData);
                break;
        }
    }

    private void onGetIoTSetting(String result) {
        mTipDlg.dismiss();
        // A reply without RESPONSE_PARAM is treated as a failed read, and the screen closes.
        if ((result == null) || (!result.contains("RESPONSE_PARAM"))) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG. If several RESPONSE_PARAM
            // elements appear, the last one sets m_enable.
            while (eventType != 1) {
                if (eventType == 2 && xmlPullParser.getName().equals("RESPONSE_PARAM")) {
                    m_enable = Global.StringToInt(xmlPullParser.getAttributeValue(null, "DefenseSet"));
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        showTheUI();
    }

    private void onSetIoTSetting(int error) {
        mTipDlg.dismiss();
        if (error != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
        } else {
            toast(R.string.dlg_set_config_info_succeed_tip);
            // The static flag takes the saved state only after the device confirms the save.
            isNeedPlayDefendSound = m_tb_enable.isChecked();
            finish();
        }
    }

    private void showTheUI() {
        // Only the value 1 checks the toggle. Any other value, such as 0 or 2, leaves it unchecked
        // and turns the sound flag off.
        m_tb_enable.setChecked(1 == m_enable);
        isNeedPlayDefendSound = 1 == m_enable;
    }
}
