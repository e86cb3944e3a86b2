/*
 * Shows and edits a device's face-detection alarm settings: an on/off switch, a detection
 * sensitivity, tripwire line values and a list of scene alarms. initWidget wires the views,
 * registers m_handler with LibImpl and calls loadData, which sends a get-config request. The reply
 * comes back through handleMessage, onGetSetting parses it into fields and the static mSceneList,
 * and showTheUI displays it. saveData rebuilds one XML document from those same fields and the
 * list and sends it as a set-config request; onSetSetting closes the screen when that succeeds.
 * Scene edits open FaceSceneSet for a result, and deletes send command 1423, after which the
 * config is loaded again.
 */
package com.ixletro.app.ixletro.ui.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.AlarmAreaActivity_Face;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.ProgressDialog;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;

import ipc.android.sdk.com.AlarmScene;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity that also serves as the click listener for the right title button; m_this exposes the
 * live instance statically.
 */
public class FaceSet extends TpsBaseActivity implements View.OnClickListener {
    private static final String TAG = FaceSet.class.getName();
    public static FaceSet m_this;
    /**
     * The list is static, so every instance shares it and isSceneNameExisted can read it without
     * an instance. onGetSetting clears and refills it on each load. The adapter holds this very
     * list, so row toggles change what saveData sends.
     */
    private static final List<AlarmScene> mSceneList = new ArrayList<>();
    /**
     * Text of the form "min,max" from the device, defaulted to "1,100" when absent or empty.
     */
    String m_DefDetectionSensRange;
    ListView m_list_view;
    /**
     * Filled from the SceneAlarmParam tag together with m_SceneTotalMax; a max of zero turns off
     * the add-button limit.
     */
    int m_SceneTotal;
    int m_SceneTotalMax;
    ScrollView m_sv_iot_alarm;
    TextView m_tv_alarm_length_sensitivity;
    String m_device_id;
    /**
     * Sensitivity shown to the user, kept as seek bar progress plus one.
     */
    int m_detection_sens;
    SeekBar m_sb_alarm_length_sensitivity;
    ToggleButton m_tb_open_alarm;
    /**
     * 1 means the alarm is enabled; any other value is shown as off.
     */
    int m_is_open_alarm;
    /**
     * Request codes for reading and writing; onCreate sets them before initWidget calls loadData,
     * and handleMessage matches replies against them through msg.what.
     */
    int m_get_config_code = 0;
    int m_set_config_code = 0;
    private ProgressDialog mTipDlg;

    public int m_LineCoordinatesNum; // 坐标点个数
    public String m_LineCoordinates; // 坐标点
    public String m_VideoResolution;
    public int m_MaxCoordinateCapability; // 最大能力
    public int m_ShowAlarmCount = -1;//是否显示人脸
    public int m_ShowAlarmLine = -1;//是否显示绊线
    public static final int SPLIT_COUNT_TWO = 2;
    private ListAdapter m_adapter;
    /**
     * Set once HumanFaceRecognition has been parsed; until then saveData leaves out the tripwire
     * and face-box attributes.
     */
    boolean m_hasDrawLine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_this = this;
        setContentView(R.layout.face_set);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(mResources.getString(R.string.face_alarm));
        m_get_config_code = 1418;
        m_set_config_code = 1419;

        initWidget();
    }

    protected void initWidget() {

        MyRelativeLayout rl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHint();
            }
        });

        // One dialog serves loading, saving and deleting; each caller sets the title, timeout text
        // and callback before showing it.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_sv_iot_alarm = (ScrollView) this.findViewById(R.id.sv_iot_alarm);
        m_tb_open_alarm = (ToggleButton) this.findViewById(R.id.tb_alarm_switch);
        // Toggling only hides or shows the settings panel; saveData reads the enable flag straight
        // from the button state.
        m_tb_open_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUiModified();
                if (m_tb_open_alarm.isChecked()) {
                    m_sv_iot_alarm.setVisibility(View.VISIBLE);
                } else {
                    m_sv_iot_alarm.setVisibility(View.INVISIBLE);
                }
            }
        });
        m_tv_alarm_length_sensitivity = (TextView) this
                .findViewById(R.id.tv_alarm_length_value_sensitivity);
        m_sb_alarm_length_sensitivity = (SeekBar) this.findViewById(R.id.sb_alarm_sensitivity);
        m_sb_alarm_length_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress changes arrive with fromUser false, so filling in loaded
                // values doesn't mark the screen modified.
                if (fromUser) {
                    setUiModified();
                }
                // Progress starts at zero, so adding one makes the sensitivity start at 1; with
                // the default range "1,100" the bar max is 99, and progress 0 to 99 maps to 1 to
                // 100.
                m_detection_sens = progress + 1;
                String harr_alarm = String.format(Locale.US, "%d ", m_detection_sens);
                m_tv_alarm_length_sensitivity.setText(harr_alarm);
            }
        });
        TableRow tr = (TableRow) findViewById(R.id.tr_alarm_area);
        tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaceSet.this, AlarmAreaActivity_Face.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                // Type 0 is passed as the smart detection type; started without a request code, so
                // onActivityResult is not called when that screen returns.
                intent.putExtra(Constant.SMART_DETECT_TYPE, 0);
                startActivity(intent);
            }
        });
        m_list_view = (ListView) findViewById(R.id.scene_list);
        m_list_view.setEmptyView(findViewById(R.id.empty_view));
        // Rows are inflated with the context held in Global.m_ctx rather than the activity.
        m_adapter = new ListAdapter(Global.m_ctx);
        m_list_view.setAdapter(m_adapter);
        m_list_view.setOnItemClickListener(m_adapter);

        TextView tvButton = (TextView) findViewById(R.id.tvButton);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks adding a scene once the device limit is reached. For example,
                // SceneTotalMax 4 and SceneTotal 4 show the text for error -1501. A max of 0 skips
                // the check.
                if (m_SceneTotalMax > 0 && m_SceneTotal == m_SceneTotalMax) {
                    toast(ConstantImpl.getSceneAlarmErrText(-1501));
                    return;
                }
                // A new scene is opened with index 0 and scene_create true.
                faceSceneSet(true, 0);
            }
        });
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(this);

        // Config replies arrive on m_handler, so it is registered before loadData sends the first
        // request; onResume registers it again after other screens return.
        LibImpl.getInstance().setMediaParamHandler(m_handler);

        loadData();
    }

    public void showTipDlg(int titleId, int timeout, int timeoutId) {
        mTipDlg.setTitle(T(titleId));
        mTipDlg.setTimeoutToast(T(timeoutId));
        mTipDlg.show(timeout);
    }

    public void loadData() {
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        String param = "";
        // A nonzero return means the request could not be sent, and the screen closes at once; the
        // data itself arrives later in handleMessage.
        int ret = XmlImpl.GetDevConfigWithPte(dev, m_get_config_code, param);
        if (ret != 0) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }
        // While loading, a timeout closes the screen, since there are no settings to show.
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

        // The dialog stays up until onGetSetting dismisses it or the 10000 timeout passes.
        showTipDlg(R.string.dlg_get_config_info_tip, 10000,
                R.string.dlg_get_config_info_timeout_tip);
    }

    public void delete(int sceneIndex) {
        showTipDlg(R.string.scene_delete, 10000, R.string.scene_delete_timeout);
        // SceneOperation 1 and the scene's device index, not its list position, select the scene
        // to delete.
        String param = "<SceneAlarmInfo SceneOperation=\"1\" SceneIndex=\"" + sceneIndex + "\"/>";
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        int ret = XmlImpl.SetDevConfigWithPte(dev, 1423, param);
        String temp = "delete m_device_id:" + m_device_id + " ret:" + ret;
        Log.e(TAG, temp);
        // Only a send failure is handled here; the device's answer comes as message 1423 in
        // handleMessage, which dismisses the dialog and reloads on success.
        if (ret != 0) {
            mTipDlg.dismiss();
            toast(R.string.dlg_set_config_info_failed_tip);
        }
    }

    public void saveData(boolean show) {
        String param;
        String param1 = "";
        // Without a parsed HumanFaceRecognition tag these fields hold defaults, such as -1 for the
        // show flags, so they are left out.
        if (m_hasDrawLine) {
            param1 = " ShowFaceBox=\"" + m_ShowAlarmCount +
                    "\" ShowAlarmLine=\"" + m_ShowAlarmLine +
                    "\" VideoResolution=\"" + m_VideoResolution +
                    "\" MaxCoordinateCapability=\"" + m_MaxCoordinateCapability +
                    "\" LineCoordinatesNum=\"" + m_LineCoordinatesNum +
                    "\" LineCoordinates=\"" + m_LineCoordinates + "\"";
        }
        String param2 = "";
        // Each scene adds its AlarmScene.toString text in list order, including any enable changes
        // made in the rows.
        for (AlarmScene scene : mSceneList) {
            param2 += scene.toString();
        }
        // Example: switch on, sensitivity 50 and no tripwire data give
        // <HumanFaceParam><HumanFaceRecognition Enable="1" DetectionSens="50"/>, then the scene
        // texts, then </HumanFaceParam>.
        param = "<HumanFaceParam>" +
                "<HumanFaceRecognition" +
                " Enable=\"" + (m_tb_open_alarm.isChecked() ? "1" : "0") + "\"" +
                " DetectionSens=\"" + m_detection_sens + "\"" + param1 + "/>" +
                param2 +
                "</HumanFaceParam>";
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        if (dev != null) {
            // The same set code is used whether the save comes from the finish button, the save
            // prompt or updateLineCoordinates.
            int ret = XmlImpl.SetDevConfigWithPte(dev, m_set_config_code, param);
            if (ret != 0) {
                toast(R.string.dlg_set_config_info_failed_tip);
                return;
            }
            // With show false no dialog appears, but the reply still goes to onSetSetting, which
            // dismisses the dialog and finishes on success.
            if (show) {
                // Clears the loading callback, which would otherwise finish the activity on a save
                // timeout.
                mTipDlg.setCallback(null);
                showTipDlg(R.string.dlg_set_config_info_tip, 10000,
                        R.string.dlg_set_config_info_timeout_tip);
            }
        }
    }

    /**
     * Stores new tripwire coordinates and sends the whole config right away, without a progress
     * dialog.
     */
    public void updateLineCoordinates(int LineCoordinatesNum, String LineCoordinates) {
        m_LineCoordinatesNum = LineCoordinatesNum;
        m_LineCoordinates = LineCoordinates;
        saveData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRight:
                onBtnFinish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().setMediaParamHandler(m_handler);


    }

    private void onBtnFinish() {
        saveData(true);
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies are ignored while another activity is on top, as judged by isTopActivity.
        if (!isTopActivity(FaceSet.class.getName())) {
            return;
        }
        // arg1 carries the result code; 0 is treated as success for set and delete replies.
        int ret = msg.arg1;
        // The three checks are separate ifs, and a message matching none of them is dropped.
        if (msg.what == m_get_config_code) {
            onGetSetting((String) msg.obj);
        }
        if (msg.what == m_set_config_code) {
            onSetSetting(ret);
        }
        if (msg.what == 1423) {
            mTipDlg.dismiss();
            if (ret == 0) {
                loadData();
            } else {
                toast(ConstantImpl.getSceneAlarmErrText(ret));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String temp = "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode;
        Log.i(TAG, temp);
        if (resultCode == RESULT_OK) {
            // A missing is_ui_modified extra counts as modified and triggers a reload; a null
            // Intent does not.
            if (data != null && data.getBooleanExtra("is_ui_modified", true)) {
                loadData();
            }
        }
    }

    private void onGetSetting(String xml) {
        mTipDlg.dismiss();
        // A null reply means there is nothing to edit, so the screen closes.
        if (xml == null) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }
        // Cleared before parsing so a reload after a delete doesn't keep stale scenes.
        mSceneList.clear();
        try {
            XmlPullParser parse = Xml.newPullParser();
            InputStream in = new ByteArrayInputStream(xml.getBytes());
            parse.setInput(in, "UTF-8");
            int eventType = parse.getEventType();
            // Walks every event but acts only on start tags with three names; a missing attribute
            // reaches Global.StringToInt as null.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                AlarmScene item;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String string;
                        if (parse.getName().equals("HumanFaceRecognition")) {
                            string = parse.getAttributeValue(null, "Enable");
                            m_is_open_alarm = Global.StringToInt(string);
                            string = parse.getAttributeValue(null, "DefDetectionSensRange");
                            m_DefDetectionSensRange = string;
                            if (m_DefDetectionSensRange == null ||
                                    m_DefDetectionSensRange.isEmpty()) {
                                m_DefDetectionSensRange = "1,100";
                            }
                            // With "1,100" the labels show 1 and 100 and the bar max becomes 99,
                            // matching the plus-one offset in onProgressChanged; only the upper
                            // bound changes the bar.
                            String[] array = m_DefDetectionSensRange.split(",");
                            if (array.length >= SPLIT_COUNT_TWO) {
                                TextView sensitivity_min = (TextView) findViewById(R.id.sensitivity_min);
                                sensitivity_min.setText(array[0]);
                                TextView sensitivity_max = (TextView) findViewById(R.id.sensitivity_max);
                                sensitivity_max.setText(array[1]);
                                m_sb_alarm_length_sensitivity.setMax(Integer.parseInt(array[1]) - 1);
                            }
                            string = parse.getAttributeValue(null, "DetectionSens");
                            m_detection_sens = Global.StringToInt(string);
                            // Marks tripwire data as present so saveData writes it back.
                            m_hasDrawLine = true;
                            m_ShowAlarmCount = Global.StringToInt2(parse.getAttributeValue(null, "ShowFaceBox"));
                            m_ShowAlarmLine = Global.StringToInt2(parse.getAttributeValue(null, "ShowAlarmLine"));
                            m_VideoResolution = (parse.getAttributeValue(null, "VideoResolution"));
                            m_MaxCoordinateCapability = Global.StringToInt(parse.getAttributeValue(null,
                                    "MaxCoordinateCapability"));
                            m_LineCoordinatesNum = Global.StringToInt(parse.getAttributeValue(null,
                                    "LineCoordinatesNum"));
                            m_LineCoordinates = parse.getAttributeValue(null, "LineCoordinates");
                        }
                        if (parse.getName().equals("SceneAlarmTag")) {
                            // Each SceneAlarmTag becomes one list entry, in document order.
                            item = new AlarmScene();
                            string = parse.getAttributeValue(null, "SceneIndex");
                            item.setSceneIndex(Global.StringToInt(string));
                            string = parse.getAttributeValue(null, "SceneAlias");
                            item.setSceneAlias(string);
                            string = parse.getAttributeValue(null, "SceneEnable");
                            item.setSceneEnable(Global.StringToInt(string));
                            mSceneList.add(item);
                        }

                        if (parse.getName().equals("SceneAlarmParam")) {
                            string = parse.getAttributeValue(null, "SceneTotal");
                            m_SceneTotal = Global.StringToInt(string);
                            string = parse.getAttributeValue(null, "SceneTotalMax");
                            m_SceneTotalMax = Global.StringToInt(string);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parse.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        showTheUI();
    }

    private void onSetSetting(int ret) {
        mTipDlg.dismiss();
        // Success closes the screen; failure keeps it open so the user can retry.
        if (ret != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
        } else {
            toast(R.string.dlg_set_config_info_succeed_tip);
            finish();
        }
    }

    private void showTheUI() {
        // INVISIBLE rather than GONE keeps the panel's space, so the layout doesn't shift.
        if (1 == m_is_open_alarm) {
            m_sv_iot_alarm.setVisibility(View.VISIBLE);
        } else {
            m_sv_iot_alarm.setVisibility(View.INVISIBLE);
        }
        m_tb_open_alarm.setChecked(1 == m_is_open_alarm);

        setMyProgress(m_sb_alarm_length_sensitivity, m_detection_sens);
        m_tv_alarm_length_sensitivity.setText(m_detection_sens + "");

        for (AlarmScene item : mSceneList) {
            String temp = "FaceSet:" + item.toString();
            Log.i(TAG, temp);
        }
        // Passes the shared list itself, not a copy.
        m_adapter.setListData(mSceneList);
        m_adapter.notifyDataSetChanged();
    }

    // 判断场景区域名称是否重复
    public static boolean isSceneNameExisted(String name, int sceneIndex) {
        // Position i is compared with sceneIndex, and that entry is skipped so a scene's own name
        // isn't counted as a duplicate; names are compared ignoring case.
        for (int i = 0; i < mSceneList.size(); i++) {
            if (i == sceneIndex) {
                continue;
            }
            if (mSceneList.get(i).getSceneAlias().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private void faceSceneSet(boolean sceneCreate, int sceneIndex) {
        Intent sceneIntent = new Intent(this, FaceSceneSet.class);
        sceneIntent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
        sceneIntent.putExtra("scene_create", sceneCreate);
        sceneIntent.putExtra("scene_index", sceneIndex);
        // Request code 0; onActivityResult reloads the config when the scene screen returns
        // RESULT_OK.
        startActivityForResult(sceneIntent, 0);
    }

    @Override
    public void onBackPressed() {
        saveHint();
    }

    private void saveHint() {
        // Back and the left title button both come here; with no changes the screen just closes.
        if (getUiModified()) {
            MyTipDialog.popDialog(this, R.string.save_hint, R.string.save, R.string.cancel,
                    new MyTipDialog.IDialogMethod() {
                        @Override
                        public void sure() {
                            // Saving shows the dialog, and the screen closes only when
                            // onSetSetting sees success.
                            saveData(true);
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * Adapter over the scene list; it is also registered as the item click listener, though rows
     * act through their own buttons.
     */
    private class ListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private List<AlarmScene> m_data = new ArrayList<>();
        private final LayoutInflater mInflater;

        public ListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setListData(List<AlarmScene> data) {
            // Keeps the caller's reference, so after showTheUI this list and mSceneList are the
            // same object.
            m_data = data;
        }

        public void deleteListData(int sceneIndex) {
            // Removes the first scene with that device index; breaking right after the removal
            // avoids a ConcurrentModificationException from the loop.
            for (AlarmScene item : m_data) {
                if (item.getSceneIndex() == sceneIndex) {
                    m_data.remove(item);
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return m_data.size();
        }

        @Override
        public Object getItem(int position) {
            return m_data.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;
            // Recycled rows reuse the ViewHolder in their tag; new rows are inflated and tagged
            // once.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.scene_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.status = (ToggleButton) view.findViewById(R.id.scene_status);
                viewHolder.name = (TextView) view.findViewById(R.id.scene_name);
                viewHolder.setting = (Button) view.findViewById(R.id.setting);
                viewHolder.delete = (Button) view.findViewById(R.id.delete);
                view.setTag(viewHolder);
            }
            AlarmScene item = (AlarmScene) getItem(position);
            if (item == null) {
                return view;
            }
            // The alias goes through EncodeDecodeUtil.decodeHexString only for display; the scene
            // keeps the raw value.
            viewHolder.name.setText(EncodeDecodeUtil.decodeHexString(item.getSceneAlias()));
            viewHolder.status.setChecked(m_data.get(position).getSceneEnable() == 1);
            // Listeners are set on every bind because a recycled view still holds those of an
            // earlier position.
            viewHolder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUiModified();
                    // Writes the new state into the shared list; it reaches the device only on the
                    // next saveData.
                    m_data.get(position).setSceneEnable(viewHolder.status.isChecked() ? 1 : 0);
                }
            });
            viewHolder.setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmScene scene = (AlarmScene) getItem(position);
                    if (scene != null) {
                        // Editing passes the scene's device index, and scene_create false.
                        faceSceneSet(false, scene.getSceneIndex());
                    }
                }
            });
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enabled scenes get a different warning text from disabled ones.
                    int value = (m_data.get(position).getSceneEnable() == 1) ?
                            R.string.scene_delete_hint : R.string.dlg_delete_picture_tip;
                    MyTipDialog.popWarningDialog(FaceSet.this,
                            T(value), R.string.delete, R.string.cancel,
                            new MyTipDialog.IDialogMethod() {
                                @Override
                                public void sure() {
                                    // Sends the delete right away; the list refreshes only after
                                    // the 1423 reply triggers loadData.
                                    delete(m_data.get(position).getSceneIndex());
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                }
            });

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        public class ViewHolder {
            public ToggleButton status;
            public TextView name;
            public Button setting;
            public Button delete;
        }
    }
}
