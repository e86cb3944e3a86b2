/*
 * Shows and edits one device's high-altitude parabolic detection settings. On open it requests the
 * current config with command 1429, parses the highAltitudeParabolic element on the UI thread into
 * fields and a DrawLineModel, and fills the switch and sensitivity bar. The title-bar right button
 * sends the switch and sensitivity back with command 1430 and closes the screen on reply. The area
 * row hands the DrawLineModel to AlarmAreaDrawLineActivity, whose save callback sends the line
 * settings with 1430 on its own. One ProgressDialog covers both the get and the set request, and
 * its timeout closes the screen.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.AlgorithmConfigEntranceItem;
import com.ixletro.app.ixletro.model.DeviceCallBackMessageControl;
import com.ixletro.app.ixletro.model.DeviceResponseMessage;
import com.ixletro.app.ixletro.model.DrawLineModel;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlgorithmConfigUI_High_Parabola extends TpsBaseActivity {

    private static final String TAG = "com.ixletro.app.ixletro.ui.AlgorithmConfigUI_High_Parabola";
    private AlgorithmConfigEntranceItem mAlgorithmConfigEntranceItem;
    private PlayerDevice m_dev;
    private String m_device_id;

    /**
     * 1 means the alarm is on; filled from the Enable attribute and read only when updateUI sets
     * the switch.
     */
    private int m_is_open_alarm;
    /**
     * Raw "min,max" text from DefDetectionSensRange; null until a response carrying it is parsed.
     */
    private String m_DefDetectionSensRange;
    /**
     * 1-based sensitivity sent as DetectionSens; the seek bar's progress is this value minus one.
     */
    private int m_detection_sens;

    ScrollView m_sv_iot_alarm;
    ToggleButton m_tb_open_alarm;
    SeekBar m_sb_alarm_length_sensitivity;
    TextView m_tv_alarm_length_sensitivity;
    /**
     * Stays null until the get response is parsed, so a tap on the area row before then hands null
     * to the drawing screen.
     */
    private DrawLineModel mDrawLineModel;
    private ProgressDialog mTipDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_algorithm_config_ui_high_parabola);
        initWidget();
    }

    /**
     * Reads the device id and entrance item from the intent and closes at once if the device
     * lookup or the item is missing, since every request below needs both. The widgets are wired
     * first, and the wait dialog is created before the config request goes out, so the dialog
     * exists before any reply can dismiss it.
     */
    private void initWidget() {
        Intent d_i = getIntent();
        m_device_id = d_i.getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_dev = Global.getDeviceById(m_device_id);

        mAlgorithmConfigEntranceItem = (AlgorithmConfigEntranceItem) d_i.getSerializableExtra("extra_algorithm_entrance_item");
        if (null == m_dev || null == mAlgorithmConfigEntranceItem) {
            toast("m_dev is null!");
            finish();
            return;
        }

        TextView tv = findViewById(R.id.tvTitle);
        tv.setText(mAlgorithmConfigEntranceItem.getAlgorithmName());

        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }

        });
        Button right_btn = (Button) findViewById(R.id.btnRight);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBtnFinish();
            }
        });


        m_tb_open_alarm = findViewById(R.id.tb_alarm_switch);
        m_sv_iot_alarm = findViewById(R.id.sv_iot_alarm);
        // INVISIBLE hides the settings area but keeps its space in the layout.
        m_tb_open_alarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_tb_open_alarm.isChecked())
                    m_sv_iot_alarm.setVisibility(View.VISIBLE);
                else
                    m_sv_iot_alarm.setVisibility(View.INVISIBLE);
            }
        });
        m_tv_alarm_length_sensitivity = findViewById(R.id.tv_alarm_length_value_sensitivity);
        m_sb_alarm_length_sensitivity = findViewById(R.id.sb_alarm_sensitivity);
        // The listener does not check fromUser, so any progress change, including one made in
        // code, rewrites m_detection_sens and its label.
        m_sb_alarm_length_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            //在拖动进度条的过程中,会调用到这个方法
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress starts at 0, so progress 0 gives sensitivity 1 and progress 9 gives 10.
                m_detection_sens = progress + 1;
                String msg = String.format(Locale.US, "%d ", m_detection_sens);
                m_tv_alarm_length_sensitivity.setText(msg);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        TableRow alarm_detection = findViewById(R.id.tr_alarm_area);
        alarm_detection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing screen gets its model and save callback through static fields set
                // here before it starts; each tap replaces both.
                Intent i = new Intent(AlgorithmConfigUI_High_Parabola.this, AlarmAreaDrawLineActivity.class);
                i.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                i.putExtra(Constant.SMART_DETECT_TYPE, 2);
                AlarmAreaDrawLineActivity.mDrawLineModel = mDrawLineModel;

                AlarmAreaDrawLineActivity.mDrawLineAdapter = new AlarmAreaDrawLineActivity.DrawLineAdapter() {
                    @Override
                    public void onSetDrawLineConfig(DrawLineModel drawLineModel) {
                        // Builds the set command from the edited line model; the ShowTrackLine
                        // attribute takes the model's getShowAlarmCount value. No callback is
                        // passed, so the result of this save is not handled here.
                        String strXmlCmd = "<config algorithmId=\"" + mAlgorithmConfigEntranceItem.getAlgorithmId() + "\">\n" +
                                "<highAltitudeParabolic ShowTrackLine=\"" + drawLineModel.getShowAlarmCount() + "\"\n" +
                                "ShowAlarmLine=\"" + drawLineModel.getShowAlarmLine() + "\"\n" +
                                "VideoResolution=\"" + drawLineModel.getVideoResolution() + "\"\n" +
                                "MaxCoordinateCapability=\"" + drawLineModel.getMaxCoordinateCapability() + "\"\n" +
                                "LineCoordinatesNum=\"" + drawLineModel.getLineCoordinatesNum() + "\"\n" +
                                "LineCoordinates=\"" + drawLineModel.getLineCoordinates() + "\"\n" +
                                "/>\n" +
                                "</config>";
                        XmlImpl.system_config_set_message(m_dev, 1430, strXmlCmd, null);
                    }
                };
                startActivity(i);
            }
        });

        // Cancelable, and a timeout finishes the activity, so an unanswered request does not leave
        // the screen waiting.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);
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
        // The same dialog is retitled for each request by showTipDlg, with the 10 * 1000 timeout
        // passed on to show.
        showTipDlg(R.string.dlg_get_config_info_tip, 10 * 1000, R.string.dlg_get_config_info_timeout_tip);
        String strXmlCmd = "<REQUEST_PARAM algorithmId=\"" + mAlgorithmConfigEntranceItem.getAlgorithmId() + "\"/>";
        XmlImpl.system_config_get_message(m_dev, 1429, strXmlCmd,
                new DeviceCallBackMessageControl.DeviceMessageCallback() {
                    @Override
                    public void completeCallBack(DeviceResponseMessage responseMessage) {
                        onGetAlgorithmConfig(responseMessage);
                    }
                });
    }

    /**
     * Switches to the UI thread before touching widgets, whatever thread delivers the reply. A
     * zero flag with a body gets parsed. A non-zero flag shows the code and closes the screen. A
     * zero flag with an empty body only dismisses the dialog and leaves the layout defaults shown.
     */
    private void onGetAlgorithmConfig(DeviceResponseMessage responseMessage) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissTipDlg();

                int ret = responseMessage.getMsgFlag();
                if (0 == ret) {
                    String strXml = responseMessage.getXmlBody();
                    if (!TextUtils.isEmpty(strXml)) {
                        try {
                            XmlPullParser pullParser = Xml.newPullParser();
                            pullParser.setInput(new ByteArrayInputStream(strXml.getBytes()), "UTF-8");
                            int event = pullParser.getEventType();
                            // Only the highAltitudeParabolic start tag is read and other tags are
                            // skipped; if it appears more than once, the last one wins.
                            while (event != XmlPullParser.END_DOCUMENT) {
                                switch (event) {
                                    case XmlPullParser.START_DOCUMENT:
                                        break;
                                    case XmlPullParser.START_TAG:
                                        switch (pullParser.getName()) {
                                            case "highAltitudeParabolic":
                                                m_is_open_alarm = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
                                                m_detection_sens = Global.StringToInt(pullParser.getAttributeValue(null, "DetectionSens"));
                                                m_DefDetectionSensRange = pullParser.getAttributeValue(null, "DefDetectionSensRange");

                                                int showTrackLine = Global.StringToInt(pullParser.getAttributeValue(null, "ShowTrackLine"));
                                                int showAlarmLine = Global.StringToInt(pullParser.getAttributeValue(null, "ShowAlarmLine"));
                                                String videoResolution = pullParser.getAttributeValue(null, "VideoResolution");
                                                int maxCoordinateCapability = Global.StringToInt(pullParser.getAttributeValue(null, "MaxCoordinateCapability"));
                                                int lineCoordinatesNum = Global.StringToInt(pullParser.getAttributeValue(null, "LineCoordinatesNum"));
                                                String lineCoordinates = pullParser.getAttributeValue(null, "LineCoordinates");
                                                mDrawLineModel = new DrawLineModel(showTrackLine, showAlarmLine, videoResolution, maxCoordinateCapability, lineCoordinatesNum, lineCoordinates);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case XmlPullParser.END_TAG:
                                        break;
                                }
                                event = pullParser.next();
                            }
                        } catch (XmlPullParserException | IOException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a parse error, using whatever fields were set before the
                        // failure.
                        updateUI();
                    }
                } else {
                    toastWithRet(R.string.dlg_get_config_info_failed_tip, ret);
                    finish();
                }
            }
        });
    }

    /**
     * Pushes the parsed values into the widgets. With DefDetectionSensRange "1,10" the labels read
     * 1 and 10 and the bar max becomes 9, so progress 0..9 maps to sensitivity 1..10. Only the
     * upper bound affects the bar; the lower one is just a label. With fewer than two comma parts,
     * the labels and max stay as laid out.
     */
    private void updateUI() {

        m_tb_open_alarm.setChecked((1 == m_is_open_alarm));
        setMyProgress(m_sb_alarm_length_sensitivity, m_detection_sens);

        m_tv_alarm_length_sensitivity.setText("" + m_detection_sens);

        if (null != m_DefDetectionSensRange) {
            String[] str = m_DefDetectionSensRange.split(",");
            if (str.length >= 2) {
                ((TextView) findViewById(R.id.sensitivity_min)).setText(str[0]);
                ((TextView) findViewById(R.id.sensitivity_max)).setText(str[1]);
                m_sb_alarm_length_sensitivity.setMax(Integer.parseInt(str[1]) - 1);
            }
        }
    }

    /**
     * Sends only Enable and DetectionSens; line settings travel through the area screen's callback
     * instead. The switch state is read from the widget, not from m_is_open_alarm.
     */
    private void onBtnFinish() {

        showTipDlg(R.string.dlg_set_config_info_tip, 10 * 1000, R.string.dlg_set_config_info_timeout_tip);
        String strXmlCmd = "<config algorithmId=\"" + mAlgorithmConfigEntranceItem.getAlgorithmId() + "\">\n" +
                "<highAltitudeParabolic Enable=\"" + (m_tb_open_alarm.isChecked() ? "1" : "0") + "\" DetectionSens=\"" + m_detection_sens + "\" />\n" +
                "</config>";
        XmlImpl.system_config_set_message(m_dev, 1430, strXmlCmd,
                new DeviceCallBackMessageControl.DeviceMessageCallback() {
                    @Override
                    public void completeCallBack(DeviceResponseMessage responseMessage) {
                        onSetAlgorithmConfig(responseMessage);
                    }
                });
    }

    /**
     * Runs on whichever thread delivers the callback, without runOnUiThread, and closes the screen
     * whether the save succeeded or not.
     */
    private void onSetAlgorithmConfig(DeviceResponseMessage responseMessage) {
        dismissTipDlg();
        int ret = responseMessage.getMsgFlag();
        if (0 == ret) {
            toast(R.string.successfully_modify);
        } else {
            toastWithRet(R.string.dlg_get_config_info_failed_tip, ret);
        }
        finish();
    }

    /**
     * Sets the title and the timeout toast text before showing, since the one dialog is reused for
     * the get and set requests.
     */
    protected void showTipDlg(int resId, int timeout, int showToastResId) {
        mTipDlg.setTitle(T(resId));
        mTipDlg.setTimeoutToast(T(showToastResId));
        mTipDlg.show(timeout);
    }

    protected void dismissTipDlg() {
        mTipDlg.dismiss();
    }
}
