/*
 * Shows one device's per-stream video encoding settings and writes the edited values back. Loading
 * is a chain of requests: loadData asks for the media capability, onGetMediaCapability stores the
 * caps and asks for the video config, and onGetVideoParam stores the config and fills the widgets.
 * Every reply arrives in handleMessage, keyed by the command number. The codec and resolution
 * spinners list what the caps allow for the selected stream, and the chosen cap sets the bit-rate
 * bounds and frame-rate choices. saveData copies the loaded config, overwrites the entries for the
 * selected stream, sends it, and onSetVideoParam closes the screen on success.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.IntegerEditText;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import ipc.android.sdk.com.NetSDK_Media_Capability;
import ipc.android.sdk.com.NetSDK_Media_Video_Config;

import java.util.ArrayList;

/**
 * Stream settings of a camera (codec, resolution, bit rate, frame rate per stream): the IPC twin
 * of MediaParamNvrChanUI. Media capability comes from system control 1021, the "Video" config from
 * P2P config 501 and is written back with 526 (the 502/527 get/set spacing of the audio config).
 */
public class MediaParamUI extends TpsBaseActivity implements View.OnClickListener {
    public static String TAG = "MediaParamUI";

    /**
     * These three numbers are sent as requests, and replies come back with the same number in
     * msg.what, which the switch in handleMessage dispatches on.
     */
    public static final int CMD_GET_MEDIA_CAPABILITY = 1021;
    public static final int CMD_GET_VIDEO_CONFIG = 501;
    public static final int CMD_SET_VIDEO_CONFIG = 526;

    RadioButton m_btn_main_stream;
    RadioButton m_btn_sub_stream;

    /**
     * 0 means the main stream and 1 the sub stream. Cap stream_type is compared with this value
     * directly, while encode Stream is compared after subtracting one.
     */
    int m_current_stream_type = 0;

    Spinner m_sp_codec;
    Spinner m_sp_resolution;
    Spinner m_sp_bit_rate_control;

    IntegerEditText m_txt_i_frame_interval;
    TextView m_lab_i_frame_interval_range;
    IntegerEditText m_txt_bit_rate;
    TextView m_lab_bit_rate_range;
    Spinner m_sp_frame_rate;

    /**
     * Each adapter wraps the list beneath it, so the lists are only cleared and refilled in place,
     * followed by notifyDataSetChanged. Assigning a new list to the field would leave the spinner
     * showing the old one.
     */
    ArrayAdapter<String> m_codec_adapter;
    ArrayList<String> m_codec_list = new ArrayList<>();

    ArrayAdapter<String> m_bit_rate_control_adapter;
    ArrayList<String> m_bit_rate_control_list = new ArrayList<>();

    ArrayAdapter<String> m_resolution_adapter;
    ArrayList<String> m_resolution_list = new ArrayList<>();

    ArrayAdapter<String> m_frame_rate_adapter;
    ArrayList<String> m_frame_rate_list = new ArrayList<>();

    private PlayerDevice playerDevice;

    /**
     * One dialog covers both the load chain and the save. Its callback is swapped between the two.
     */
    private ProgressDialog mTipDlg;

    /**
     * This is false until saveData has actually sent a config, and handleMessage ignores set
     * replies while it is false.
     */
    boolean m_send_config = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_param_ui);
        ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.dev_list_tip_title_modify_media_parameter));
        initWidget();
    }

    protected void initWidget() {
        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // The dialog must exist before loadData runs at the end of this method, because loadData
        // shows it.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        String device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        // This can be null for an unknown id. loadData checks for that and closes the screen.
        playerDevice = Global.getDeviceById(device_id);

        m_btn_main_stream = (RadioButton) findViewById(R.id.btn_main_stream);
        // The main stream is checked before the group listener is attached below, so this does not
        // trigger onChangeStream.
        m_btn_main_stream.setChecked(true);
        m_btn_sub_stream = (RadioButton) findViewById(R.id.btn_sub_stream);

        m_sp_codec = (Spinner) findViewById(R.id.sp_codec);
        m_sp_resolution = (Spinner) findViewById(R.id.sp_resolution);
        m_sp_bit_rate_control = (Spinner) findViewById(R.id.sp_bit_rate_control);
        m_sp_frame_rate = (Spinner) findViewById(R.id.sp_frame_rate);

        m_txt_i_frame_interval = (IntegerEditText) findViewById(R.id.txt_i_frame_interval);
        // Only validate in saveData enforces this range. The bit-rate range has no default and
        // comes from refreshBitRateAndFrameRate.
        m_txt_i_frame_interval.setRange(1, 200);// iframeinterval=1~200
        m_txt_bit_rate = (IntegerEditText) findViewById(R.id.txt_bit_rate);
        m_lab_i_frame_interval_range = (TextView) findViewById(R.id.tv_i_frame_interval_range);
        m_lab_bit_rate_range = (TextView) findViewById(R.id.tv_bit_rate_range);

        // m_codec_list starts empty and onChangeStream fills it from the caps, as it does for the
        // resolution list below.
        m_codec_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_media, m_codec_list);
        m_codec_adapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);
        m_sp_codec.setAdapter(m_codec_adapter);

        m_resolution_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_media, m_resolution_list);
        m_resolution_adapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);
        m_sp_resolution.setAdapter(m_resolution_adapter);

        // use fixed list
        m_bit_rate_control_list.add("CBR");
        // These strings are written verbatim into BitRateControl on save and found with indexOf
        // when the device's value is shown.
        m_bit_rate_control_list.add("VBR");
        m_bit_rate_control_list.add("CVBR");
        m_bit_rate_control_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_media, m_bit_rate_control_list);
        m_bit_rate_control_adapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);
        m_sp_bit_rate_control.setAdapter(m_bit_rate_control_adapter);

        // use fixed list
        for (int i = 1; i <= 30; i++)
            m_frame_rate_list.add(Integer.toString(i));
        m_frame_rate_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_media, m_frame_rate_list);
        m_frame_rate_adapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);
        m_sp_frame_rate.setAdapter(m_frame_rate_adapter);
        // The initial list is 1..30. refreshBitRateAndFrameRate replaces it once a cap is known.
        m_sp_frame_rate.setSelection(0);

        // Choosing a resolution looks up the matching cap, which resets the bit-rate bounds and
        // the frame-rate choices.
        m_sp_resolution.setOnItemSelectedListener(m_onResolutionItemSelected);

        // The frame-rate selection is only read in saveData, so no action is needed when it
        // changes.
        m_sp_frame_rate.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ((RadioGroup) findViewById(R.id.btn_group_stream))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int id) {
                        if (R.id.btn_main_stream == id) {
                            // The field is set before onChangeStream because onChangeStream
                            // filters caps by its argument, while onSetCurrentDeviceMediaParam and
                            // onChangeResolution read the field.
                            m_current_stream_type = 0;
                            onChangeStream(0);
                        } else {
                            if (R.id.btn_sub_stream == id) {
                                m_current_stream_type = 1;
                                onChangeStream(1);
                            }
                        }
                    }
                });

        // This button is the save action. It goes through onClick and onBtnFinish to saveData.
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);

        // The handler is registered before loadData sends the first request, so that request's
        // reply reaches this screen.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        // This static is cleared again in onDestroy.
        LibImpl.m_change_media_param_dev = Global.getDeviceById(device_id);

        // Init Data
        m_send_config = false;

        loadData();
    }

    /**
     * The title and the timeout text are both resource ids. ms_timeout is in milliseconds, for
     * example 10000 while loading and 20000 while saving.
     */
    public void showTipDlg(int tip, int ms_timeout, int timeout_toast) {
        mTipDlg.setTitle(T(tip));
        mTipDlg.setTimeoutToast(T(timeout_toast));
        mTipDlg.show(ms_timeout);
    }

    public void loadData() {
        //1.发送信令
        // First request of the load chain. A non-zero return means it was not sent, so the screen
        // closes without waiting.
        int ret = playerDevice == null ? -1 : XmlImpl.DevSystemControl(false, playerDevice, CMD_GET_MEDIA_CAPABILITY, "");
        if (ret != 0) {
            toast(R.string.dlg_get_media_param_fail_tip);
            finish();

            return;
        }
        //2.回调的Handler中接受结果，刷新列表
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

        // If no reply comes within 10 seconds, the timeout callback closes the screen.
        showTipDlg(R.string.dlg_get_media_param_tip, 10000, R.string.dlg_get_media_param_timeout_tip);
    }

    /**
     * The save steps are to validate both number fields, build the edited copy, send it, and wait
     * for the reply in onSetVideoParam.
     */
    public void saveData() {
        // Nothing was loaded, so there is nothing to send, and the screen simply closes.
        if (m_video_config == null) {
            finish();
            return;
        }

        // validate checks the range given by setRange. A failing field shakes and nothing is sent,
        // so the user can correct it.
        if (m_txt_i_frame_interval.validate() == false) {
            m_txt_i_frame_interval.setShakeAnimation();
            return;
        }

        if (m_txt_bit_rate.validate() == false) {
            m_txt_bit_rate.setShakeAnimation();
            return;
        }

        // Edits go into a clone. m_video_config keeps the device's last known values until the set
        // succeeds, and onSetVideoParam swaps the clone in.
        m_new_video_config = (NetSDK_Media_Video_Config) m_video_config.clone();
        String stream = "1";
        // Main stream (0) is written to encode entries with Stream "1", and sub stream (1) to
        // Stream "2". The same mapping appears in onSetCurrentDeviceMediaParam.
        if (m_current_stream_type == 0) {
            stream = "1";
        } else {
            stream = "2";
        }

        // Every entry whose Stream matches is overwritten. Entries for the other stream keep their
        // loaded values.
        for (NetSDK_Media_Video_Config.EncodeConfig encode : m_new_video_config.encode.EncodeList) {
            // For example, with the sub stream selected, only entries whose Stream is "2" are
            // changed.
            if (stream.equals(encode.Stream) == false) {
                continue;
            }

            // Spinner positions index the same lists the adapters show, so each stored value is
            // the exact string on screen.
            encode.EncodeFormat = m_codec_list.get(m_sp_codec.getSelectedItemPosition());
            encode.Resolution = m_resolution_list.get(m_sp_resolution.getSelectedItemPosition());
            encode.BitRateControl = m_bit_rate_control_list.get(m_sp_bit_rate_control.getSelectedItemPosition());

            if (m_txt_i_frame_interval.getText() != null) {
                // The I-frame interval field is stored into Initquant.
                // onSetCurrentDeviceMediaParam reads that same field back into it.
                encode.Initquant = m_txt_i_frame_interval.getText().toString();
            }

            if (m_txt_bit_rate.getText() != null) {
                encode.BitRate = m_txt_bit_rate.getText().toString();
            }

            // The frame rate is stored as the displayed text, for example "25" from a 5..25 list.
            encode.FrameRate = m_frame_rate_list.get(m_sp_frame_rate.getSelectedItemPosition());
        }

        //1.发送信令
        m_send_config = true;

        m_new_video_config.addHead(false);

        // The edited copy is serialized to XML text and sent with the set command.
        String video_config_str = m_new_video_config.toXMLString();
        int ret = XmlImpl.SetDevConfig(playerDevice, CMD_SET_VIDEO_CONFIG, video_config_str);
        // When the send fails, no dialog is shown and the screen stays open, so the user can try
        // again.
        if (ret != 0) {
            toast(R.string.dlg_set_media_param_fail_tip);

            return;
        }

        //2.回调的Handler中接受结果，刷新列表
        mTipDlg.setCallback(null);
        showTipDlg(R.string.dlg_set_media_param_tip, 20000, R.string.dlg_set_media_param_timeout_tip);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler is registered again on every resume, as well as in initWidget.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        // Unregisters this screen's handler and clears the device set in initWidget.
        LibImpl.getInstance().setMediaParamHandler(null);
        LibImpl.m_change_media_param_dev = null;

        super.onDestroy();

        // The dialog is dismissed here so it does not outlive the activity.
        mTipDlg.dismiss();
    }

    /**
     * msg.what carries the command number, msg.arg1 the error number with 0 meaning success, and
     * msg.obj the reply.
     */
    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped while another activity is on top.
        if (!isTopActivity(MediaParamUI.class.getName()))
            return;

        switch (msg.what) {
            case CMD_GET_MEDIA_CAPABILITY:
                // A reply that is already parsed is used as is. Otherwise its XML body is parsed
                // into a new capability object.
                Object caps = msg.obj instanceof NetSDK_Media_Capability ? msg.obj
                        : new NetSDK_Media_Capability().fromXML(replyBody(msg.obj));
                onGetMediaCapability(msg.arg1, (NetSDK_Media_Capability) caps);
                break;
            case CMD_GET_VIDEO_CONFIG:
                Object config = msg.obj instanceof NetSDK_Media_Video_Config ? msg.obj
                        : new NetSDK_Media_Video_Config().fromXML(replyBody(msg.obj));
                onGetVideoParam(msg.arg1, (NetSDK_Media_Video_Config) config);
                break;
            case CMD_SET_VIDEO_CONFIG:
                // Set replies are acted on only after saveData has sent a config from this
                // screen. Any other set reply is ignored.
                if (!m_send_config)
                    return;

                onSetVideoParam(msg.arg1);
                break;
        }
    }

    // A reply body comes as a String or wrapped in a MsgObject.
    private static String replyBody(Object obj) {
        // A MsgObject is unwrapped to its recvObj. Anything that is not a String in the end yields
        // null.
        if (obj instanceof LibImpl.MsgObject) obj = ((LibImpl.MsgObject) obj).recvObj;
        return obj instanceof String ? (String) obj : null;
    }

    /**
     * On success the dialog stays up, because the video config request sent below is still
     * pending.
     */
    private void onGetMediaCapability(int error_no, NetSDK_Media_Capability data) {
        if (error_no != 0 || data == null) {
            mTipDlg.dismiss();
            toast(R.string.dlg_get_media_param_fail_tip);
            finish();

            return;
        }

        // The caps must be stored before onChangeStream, which returns at once while m_media_caps
        // is null.
        m_media_caps = data;
        // m_video_config is still null at this point, so this only fills the codec and resolution
        // lists for the main stream. The call into onSetCurrentDeviceMediaParam returns early
        // until the video config reply arrives.
        onChangeStream(0);// update: m_codec_list, m_resolution_list

        //1.发送信令 Channel Video config
        // Second request in the load chain: capability first, then video config. Its reply is
        // handled in onGetVideoParam, which dismisses the dialog.
        int ret = XmlImpl.GetDevConfig(playerDevice, CMD_GET_VIDEO_CONFIG, "");
        // When this send fails, the screen closes while the load dialog is still showing.
        if (ret != 0) {
            toast(R.string.dlg_get_media_param_fail_tip);
            finish();

            return;
        }
    }

    /**
     * This holds the config last read from the device or last confirmed by a successful set.
     */
    NetSDK_Media_Video_Config m_video_config;
    /**
     * This holds the edited copy sent by saveData. It becomes m_video_config only when
     * onSetVideoParam sees success.
     */
    NetSDK_Media_Video_Config m_new_video_config;
    /**
     * These are the capability entries. Each one pairs a stream, codec and resolution with
     * bit-rate and frame-rate bounds.
     */
    NetSDK_Media_Capability m_media_caps;

    private void onGetVideoParam(int error_no, NetSDK_Media_Video_Config data) {
        // This reply ends the load chain, so the dialog is dismissed on every path.
        mTipDlg.dismiss();

        if (error_no != 0 || data == null) {
            toast(R.string.dlg_get_media_param_fail_tip);
            finish();

            return;
        }

        // The whole reply is logged as XML.
        Log.i("onGetVideoParam", "onGetVideoParam " + data.toXMLString());
        m_video_config = data;
        // The config is stored even when it has fewer than two encode entries.
        // onSetCurrentDeviceMediaParam repeats this check, so no values are shown from it.
        if (data.encode.EncodeList.size() < 2) {
            // The screen stays open with empty values rather than closing.
            toast(R.string.dlg_get_media_param_format_incorrect_tip);

            return;
        }

        // Now that the config is present, this rebuilds the main-stream lists and fills every
        // widget from the device's values.
        onChangeStream(0);// set current device param
    }

    private void onSetVideoParam(int error_no) {
        // The save dialog is dismissed whatever the result.
        mTipDlg.dismiss();

        if (error_no != 0) {
            // On failure the screen stays open with the user's edits, and m_video_config is
            // unchanged.
            toast(R.string.dlg_set_media_param_fail_tip);

            return;
        }

        // The sent config becomes the current one only after the device reports success.
        m_video_config = m_new_video_config;

        toast(R.string.dlg_set_media_param_succeed_tip);
        hideInputPanel(null);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the right title button is handled here. The left one has its own listener in
        // initWidget.
        int id = view.getId();
        if (id == R.id.btnRight) {
            onBtnFinish();
        }
    }

    private void onBtnFinish() {
        saveData();
    }

    /**
     * For example, caps for stream "0" with H264/1920x1080, H264/1280x720 and H265/1920x1080 give
     * a codec list of [H264, H265] and a resolution list of [1920x1080, 1280x720].
     */
    private void onChangeStream(int stream_type) {
        if (m_media_caps == null)
            return;

        // Both lists are emptied first, so values from the other stream never remain.
        m_codec_list.clear();
        m_resolution_list.clear();
        for (NetSDK_Media_Capability.VideoCap cap : m_media_caps.videoCaps) {
            // Caps are filtered by stream_type as 0/1, unlike encode Stream, which is 1-based.
            if (Global.StringToInt(cap.stream_type) != stream_type)
                continue;

            // Several caps can share a codec or resolution, so each value is listed once, in
            // first-seen order.
            if (m_codec_list.contains(cap.codec) == false)
                m_codec_list.add(cap.codec);

            if (m_resolution_list.contains(cap.resolution) == false)
                m_resolution_list.add(cap.resolution);
        }

        m_codec_adapter.notifyDataSetChanged();
        m_resolution_adapter.notifyDataSetChanged();

        // This reloads the device's values for the new stream into the widgets. It does nothing
        // until both caps and video config are present.
        onSetCurrentDeviceMediaParam();
    }

    AdapterView.OnItemSelectedListener m_onResolutionItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The position is passed on, but onChangeResolution reads the spinner's selected text
            // instead.
            onChangeResolution(i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * This finds the cap for the current stream and the shown resolution, so the bit-rate bounds
     * and frame-rate choices follow the resolution.
     */
    private void onChangeResolution(int position) {
        if (m_media_caps == null)
            return;

        NetSDK_Media_Capability.VideoCap cap_found = null;
        for (int i = 0; i < m_media_caps.videoCaps.size(); i++) {
            NetSDK_Media_Capability.VideoCap cap = m_media_caps.videoCaps.get(i);
            // The field is used here, not an argument, so a stream switch must set it first, as
            // the radio listener does.
            if (Global.StringToInt(cap.stream_type) != m_current_stream_type)
                continue;

            // The match uses the spinner's current text, compared without regard to case, not the
            // position argument. The first cap for the current stream with that resolution is
            // used.
            if (cap.resolution.compareToIgnoreCase(m_sp_resolution.getSelectedItem().toString()) != 0)
                continue;

            cap_found = cap;
            break;
        }

        // With no match, the previous range label and frame-rate list stay as they were.
        if (cap_found == null) {
            return;
        }

        refreshBitRateAndFrameRate(cap_found);
    }

    /**
     * This copies the device's stored values for the current stream into every widget. It needs
     * both the caps and the config.
     */
    private void onSetCurrentDeviceMediaParam() {
        if (m_video_config == null)
            return;

        if (m_video_config.encode.EncodeList.size() < 2) {
            Log.e(TAG, "onSetCurrentDeviceMediaParam, EncodeList is empty");
            return;
        }

        NetSDK_Media_Video_Config.EncodeConfig encode_config = null;
        // For example, an entry with Stream "2" gives 2 - 1 = 1 and matches the sub stream.
        for (NetSDK_Media_Video_Config.EncodeConfig encode : m_video_config.encode.EncodeList) {
            // UI stream type 0/1 maps to encode Stream "1"/"2". The loop has no break, so if
            // several entries share a Stream, the last one wins.
            if (Global.StringToInt(encode.Stream) - 1 != m_current_stream_type)
                continue;

            encode_config = encode;
        }

        if (encode_config == null) {
            return;
        }

        // A cap is needed for the bit-rate and frame-rate ranges. Without one matching the stored
        // resolution, no widget is updated.
        NetSDK_Media_Capability.VideoCap cap_found = null;
        for (int i = 0; i < m_media_caps.videoCaps.size(); i++) {
            NetSDK_Media_Capability.VideoCap cap = m_media_caps.videoCaps.get(i);
            if (Global.StringToInt(cap.stream_type) != m_current_stream_type)
                continue;

            // Case is ignored, so a stored "1920X1080" matches a cap's "1920x1080".
            if (cap.resolution.compareToIgnoreCase(encode_config.Resolution) != 0)
                continue;

            cap_found = cap;
            break;
        }

        if (cap_found == null) {
            return;
        }

        // onChangeStream has just rebuilt the codec and resolution lists for this stream, so
        // indexOf searches only this stream's values.
        m_sp_codec.setSelection(m_codec_list.indexOf(encode_config.EncodeFormat));
        m_sp_resolution.setSelection(m_resolution_list.indexOf(encode_config.Resolution));
        m_sp_bit_rate_control.setSelection(m_bit_rate_control_list.indexOf(encode_config.BitRateControl));

        // This must run before the frame-rate selection below. It replaces m_frame_rate_list with
        // the cap's range, and indexOf then searches the new list.
        refreshBitRateAndFrameRate(cap_found);

        // The text is set after refreshBitRateAndFrameRate, so the range check applies to the new
        // cap's bounds.
        m_txt_i_frame_interval.setText(encode_config.Initquant);
        // The device's bit rate is shown against the bounds that refreshBitRateAndFrameRate has
        // just set.
        m_txt_bit_rate.setText(encode_config.BitRate);

        // The frame rate is looked up in the list the cap produced, not in the fixed 1..30 list.
        m_sp_frame_rate.setSelection(m_frame_rate_list.indexOf(encode_config.FrameRate));
    }

    /**
     * The cap's bounds arrive as strings and are converted with Global.StringToInt before use.
     */
    private void refreshBitRateAndFrameRate(NetSDK_Media_Capability.VideoCap cap) {
        int min_bt = Global.StringToInt(cap.min_bit_rate);
        int max_bt = Global.StringToInt(cap.max_bit_rate);
        // saveData enforces these bounds through validate on the bit-rate field.
        m_txt_bit_rate.setRange(min_bt, max_bt);
        // The label shows the bounds enforced on the bit-rate field. For example, min 64 and max
        // 4096 show "(64-4096)".
        String range = "(" + min_bt + "-" + max_bt + ")";
        m_lab_bit_rate_range.setText(range);

        int min_frame = Global.StringToInt(cap.min_frame_rate);
        int max_frame = Global.StringToInt(cap.max_frame_rate);
        // The list is refilled in place, because m_frame_rate_adapter wraps this same list.
        m_frame_rate_list.clear();
        // The frame-rate choices become min..max inclusive. For example, min 5 and max 25 give 21
        // entries, "5" to "25". This replaces the fixed 1..30 list built in initWidget.
        for (int i = min_frame; i <= max_frame; i++) {
            m_frame_rate_list.add(Integer.toString(i));
        }
        // Callers that need a particular frame rate select it after this returns, as
        // onSetCurrentDeviceMediaParam does.
        m_frame_rate_adapter.notifyDataSetChanged();
    }
}
