/*
 * Shows live video of the device named by the "device_id" extra and lets the user steer it.
 * onCreate wires the renderer, the audio player, the buttons and the PTZ controls, draws the
 * stored presets and asks for the capability set. onResume registers m_handler with LibImpl and
 * starts the stream, and onStop ends it together with listen and talk. Adding a preset is a dialog
 * round trip: onAddPreset opens the dialog, AddPresetCommand sets the preset on the camera, and
 * action_addPresetSure or action_addPresetCancel keeps it in the static m_presets or clears it on
 * the camera.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audio.AudioPlayer;
import com.android.opengles.OpenglesRender;
import com.android.opengles.OpenglesView;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.LandscapePhysicalZoomView;
import com.ixletro.app.ixletro.ui.aid.WheelControl;
import com.ixletro.app.ixletro.ui.aid.ZoomSeekBarView;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

import android.widget.SeekBar;

import ipc.android.sdk.com.TPS_AddWachtRsp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Live view of one device: video, PTZ and zoom, presets with guard time, snapshot, listen and
 * talk, and the ways to playback, settings and (in AP mode) Wi-Fi setup.
 * PTZ requests go to FunclibAgent.PTZActionAgent[WithPte] as
 * {@code <PTZ Action="left|right|up|down|stop|zoomin|zoomout|setpreset|clearpreset|gotopreset|guard"
 * PresetIndex="n" GuardTime="s"/>}.
 */
public class PlayerActivity extends TpsBaseActivity {
    public static String TAG = "PlayerActivity";
    /**
     * onAddPreset refuses to add once a device holds this many presets.
     */
    public static final int MAX_PRESET_COUNTS = 8;

    /** Preset names per device id, kept while the app runs. */
    private static final HashMap<String, List<Preset>> m_presets = new HashMap<>();

    /**
     * index is the camera's preset number sent as PresetIndex. name is the button label, unique
     * per device. file is the picture path chosen in onAddPreset.
     */
    static class Preset {
        int index;
        String name;
        String file;
    }

    private String m_device_id;
    /**
     * Read from "player_caller". The two AP values make isAPMode true, which shows the Wi-Fi
     * button.
     */
    private int m_caller = UI_CONSTANT.PLAYER_CALLER_P2P;
    private PlayerDevice m_dev;
    private OpenglesRender m_render;
    private TextView m_tv_status;
    private AudioPlayer m_audio;
    private boolean m_is_listening = false;
    private boolean m_is_talking = false;
    private ProgressDialog mTipDlg;
    /**
     * -1 while no preset is pending. AddPresetCommand sets it, and action_addPresetSure or
     * action_addPresetCancel uses it up.
     */
    private int m_adding_preset_index = -1;
    /**
     * The pending preset's picture: the fresh snapshot or, when that failed, a fixed per-device
     * name in the snapshot folder.
     */
    private String m_adding_preset_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_live);
        m_device_id = getIntent().getStringExtra("device_id");
        m_caller = getIntent().getIntExtra("player_caller", UI_CONSTANT.PLAYER_CALLER_P2P);
        m_dev = Global.getDeviceById(m_device_id);
        if (m_dev == null) {
            finish();
            return;
        }
        mTipDlg = new ProgressDialog(this, R.string.player_loading);
        ((TextView) findViewById(R.id.player_title)).setText(LibImpl.getInstance().getDeviceAlias(m_dev.m_dev));
        m_tv_status = (TextView) findViewById(R.id.player_status);

        OpenglesView view = (OpenglesView) findViewById(R.id.player_video_view);
        m_render = new OpenglesRender(view, 0);
        m_render.setVideoMode(OpenglesRender.VIDEO_MODE_FIT);
        view.setRenderer(m_render);
        view.setRenderMode(0);

        m_audio = new AudioPlayer(0);
        m_audio.initAudioParameter(new AudioPlayer.MyAudioParameter(8000));
        initButtons();
        initPtz();
        refreshPresetList();
        // The capability set (reply 1020) tells whether the digital zoom shows, as the settings hub asks it.
        XmlImpl.DevSystemControl(m_dev.isNVR(), m_dev, 1020, "");
    }

    private boolean isAPMode() {
        return m_caller == UI_CONSTANT.PLAYER_CALLER_AP_FROM_WELCOME || m_caller == UI_CONSTANT.PLAYER_CALLER_AP_FROM_DEVICE_LIST;
    }

    private void initButtons() {
        findViewById(R.id.player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.player_btn_snapshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast tells only whether the renderer wrote the file, not its path.
                String file = snapshot();
                toast(file != null ? R.string.player_snapshot_ok : R.string.player_snapshot_failed);
            }
        });
        findViewById(R.id.player_btn_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListen(!m_is_listening);
            }
        });
        findViewById(R.id.player_btn_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTalk(!m_is_talking);
            }
        });
        findViewById(R.id.player_btn_playback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayerActivity.this, NvrRecord.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                startActivity(intent);
            }
        });
        // a sharee without the playback right gets no playback
        findViewById(R.id.player_btn_playback).setVisibility(m_dev.isHasPlayBackRight() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.player_btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playing camera or NVR channel; the NVR itself is set from the device list.
                Intent intent = new Intent(PlayerActivity.this, PlayerSettingActivity.class);
                intent.putExtra("device_setting_id", m_device_id);
                startActivity(intent);
            }
        });
        View wifi = findViewById(R.id.player_btn_wifi);
        // A camera in AP mode is offered the Wi-Fi setup over its LAN login.
        wifi.setVisibility(isAPMode() ? View.VISIBLE : View.GONE);
        wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayerActivity.this, WifiEtcUI_STEP1.class);
                intent.putExtra("caller", UI_CONSTANT.FROM_APPLAYER);
                intent.putExtra(UI_CONSTANT.WIFI_STEP1_BIND_LOGIN_ID, m_dev.m_lan_login_id);
                startActivity(intent);
            }
        });
        findViewById(R.id.player_btn_preset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddPreset();
            }
        });
    }

    private void initPtz() {
        // The wheel, the physical zoom and the preset button show only when getWithPTZ() is 1.
        // Their listeners are attached either way.
        boolean ptz = m_dev.m_dev.getWithPTZ() == 1;
        WheelControl wheel = (WheelControl) findViewById(R.id.player_ptz_wheel);
        LandscapePhysicalZoomView zoom = (LandscapePhysicalZoomView) findViewById(R.id.player_ptz_zoom);
        wheel.setVisibility(ptz ? View.VISIBLE : View.GONE);
        zoom.setVisibility(ptz ? View.VISIBLE : View.GONE);
        findViewById(R.id.player_btn_preset).setVisibility(ptz ? View.VISIBLE : View.GONE);
        wheel.setOnMyWheelMoveListener(new WheelControl.OnMyWheelMoveListener() {
            @Override
            public void onValueChanged(String ptzCommand) {
                // The wheel supplies the action text itself, so "left" becomes <PTZ
                // Action="left"/>.
                sendPtz("<PTZ Action=\"" + ptzCommand + "\"/>");
            }
        });
        zoom.setListener(new LandscapePhysicalZoomView.OnLandscapePhysicalZoomViewListener() {
            @Override
            public void onZoomChange(boolean isZoomIn) {
                sendPtz("<PTZ Action=\"" + (isZoomIn ? "zoomin" : "zoomout") + "\"/>");
            }

            @Override
            public void onZoomStop() {
                sendPtz("<PTZ Action=\"stop\"/>");
            }

            @Override
            public void onClick() {
            }
        });
        // Digital zoom scales the picture in the renderer (1x .. 4x).
        ZoomSeekBarView digital = (ZoomSeekBarView) findViewById(R.id.player_digital_zoom);
        // The bar stays hidden until a capability set exists. The 1020 reply calls showDigitalZoom
        // again.
        showDigitalZoom();
        digital.setMinAndMax(10, 40);
        digital.setOnZoomSeekBarChangeListener(new ZoomSeekBarView.OnZoomSeekBarChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Progress 10..40 gives a scale of 1.0..4.0. For example, 25 gives 2.5 in custom
                // mode, and only exactly 10 goes back to fit mode.
                m_render.bitmapScale = progress / 10.0f;
                m_render.setVideoMode(progress > 10 ? OpenglesRender.VIDEO_MODE_CUSTOM : OpenglesRender.VIDEO_MODE_FIT);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void showDigitalZoom() {
        boolean digitZoom = m_dev.deviceCapabilitySet != null && m_dev.deviceCapabilitySet.ipc_IsSupportDigitZoom();
        findViewById(R.id.player_digital_zoom).setVisibility(digitZoom ? View.VISIBLE : View.GONE);
    }

    private int sendPtz(String param) {
        // An NVR channel is steered through PTZActionAgentWithPte with the channel from Global,
        // and a camera through PTZActionAgent. A nonzero code is toasted and returned.
        int ret = m_dev.isNVR()
                ? LibImpl.getInstance().getFuncLib().PTZActionAgentWithPte(m_device_id, param, Global.getChannelId(m_device_id))
                : LibImpl.getInstance().getFuncLib().PTZActionAgent(m_device_id, param);
        Log.i(TAG, "PTZ " + param + " ret:" + ret);
        if (ret != 0) {
            toast(ConstantImpl.getTPSErrText(ret));
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        LibImpl.getInstance().addHandler(m_handler);
        startPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Streaming stops in onStop and restarts in onResume, so each return to this screen starts
        // a new stream.
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(m_handler);
        LibImpl.getInstance().setMediaParamHandler(null);
        super.onDestroy();
    }

    private void startPlay() {
        m_tv_status.setText(R.string.player_loading);
        m_tv_status.setVisibility(View.VISIBLE);
        m_dev.m_first_frame = false;
        // NvrRecord points m_video at its own renderer, so the renderer and audio are attached
        // again on every start, before LibImpl.startPlay. m_first_frame is cleared so the 103
        // message can hide the status.
        m_dev.m_video = m_render;
        m_dev.m_audio = m_audio;
        int ret = LibImpl.startPlay(0, m_dev, m_dev.m_stream_type, m_dev.m_frame_type);
        Log.i(TAG, "startPlay " + m_device_id + " ret:" + ret);
        if (ret != 0) {
            m_tv_status.setText(ConstantImpl.getTPSErrText(ret));
        }
    }

    private void stopPlay() {
        // onStop can follow the early finish in onCreate, when there is no device.
        if (m_dev == null) return;
        setListen(false);
        setTalk(false);
        LibImpl.stopPlay(0, m_dev);
    }

    private void onFirstFrame() {
        m_dev.m_first_frame = true;
        m_tv_status.setVisibility(View.GONE);
        findViewById(R.id.player_video_view).setVisibility(View.VISIBLE);
    }

    /** Saves the current picture into Global's snapshot folder; returns the file or null. */
    private String snapshot() {
        File dir = new File(Global.getSnapshotDir());
        // A missing folder is created, and if that fails null is returned. Files are named
        // "<device id>_<ms>.jpg".
        if (!dir.exists() && !dir.mkdirs()) return null;
        String file = new File(dir, m_device_id + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        return m_render.startShot(file) ? file : null;
    }

    private void setListen(boolean on) {
        // A call with the current state does nothing, so stopPlay can call it every time.
        if (on == m_is_listening) return;
        m_is_listening = on;
        if (on) {
            m_audio.startOutAudio();
        } else {
            m_audio.stopOutAudio();
        }
        ((Button) findViewById(R.id.player_btn_listen)).setText(on ? R.string.player_listen_stop : R.string.player_listen);
    }

    private void setTalk(boolean on) {
        if (on == m_is_talking) return;
        if (on) {
            // Talk starts only after the device accepts it. On an error code, the flag and the
            // button stay unchanged.
            int ret = m_dev.isNVR() ? LibImpl.getInstance().getFuncLib().StartTalkWithNVRAgent(m_device_id)
                    : LibImpl.getInstance().getFuncLib().StartTalkAgent(m_device_id);
            if (ret != 0) {
                toast(ConstantImpl.getTPSErrText(ret));
                return;
            }
            m_audio.addRecordCallback(new AudioPlayer.MyRecordCallback() {
                @Override
                public void recvRecordData(byte[] data, int len, int branchid) {
                    LibImpl.getInstance().getFuncLib().InputAudioDataAgent(m_device_id, data);
                }
            });
            m_audio.startTalk();
        } else {
            // Local capture stops and the callback is dropped before StopTalkAgent, so no
            // microphone data goes to the device after the stop.
            m_audio.stopTalk();
            m_audio.removeRecordCallback();
            LibImpl.getInstance().getFuncLib().StopTalkAgent(m_device_id);
        }
        m_is_talking = on;
        ((Button) findViewById(R.id.player_btn_talk)).setText(on ? R.string.player_talk_stop : R.string.player_talk);
    }

    // ---- presets (ActivityUtil.showHelpDialog_AddPreset / _SetGuardTime) ----

    private List<Preset> presets() {
        // The first request for a device creates and stores an empty list, so callers can add to
        // the returned list directly.
        List<Preset> list = m_presets.get(m_device_id);
        if (list == null) {
            list = new ArrayList<>();
            m_presets.put(m_device_id, list);
        }
        return list;
    }

    private void onAddPreset() {
        if (presets().size() >= MAX_PRESET_COUNTS) {
            toast(R.string.player_preset_full);
            return;
        }
        // A snapshot is taken before the dialog opens. If it fails, a fixed per-device path in the
        // snapshot folder is used instead.
        String file = snapshot();
        m_adding_preset_file = file != null ? file : new File(Global.getSnapshotDir(), m_device_id + "_preset.jpg").getAbsolutePath();
        mTipDlg.setTitle(T(R.string.player_loading));
        mTipDlg.show(3000);
        ActivityUtil.showHelpDialog_AddPreset(this, m_adding_preset_file);
    }

    /** Stores the current position under the first free preset index. */
    public void AddPresetCommand() {
        int index = 1;
        // Rescans from the start after each hit until the index is free. With presets 1, 2 and 4
        // it settles on 3. The index is kept so the later sure or cancel action knows which camera
        // preset it concerns.
        for (boolean used = true; used; ) {
            used = false;
            for (Preset p : presets()) {
                if (p.index == index) {
                    used = true;
                    index++;
                    break;
                }
            }
        }
        m_adding_preset_index = index;
        sendPtz("<PTZ Action=\"setpreset\" PresetIndex=\"" + index + "\"/>");
    }

    public boolean action_addPresetSure(String name) {
        // A name already used on this device returns false, and the preset stays pending. On
        // success the preset is stored, the pending index is cleared and the buttons are rebuilt.
        for (Preset p : presets()) {
            if (p.name.equals(name)) return false;
        }
        Preset p = new Preset();
        p.index = m_adding_preset_index;
        p.name = name;
        p.file = m_adding_preset_file;
        presets().add(p);
        m_adding_preset_index = -1;
        refreshPresetList();
        return true;
    }

    public void action_addPresetCancel() {
        // Only an index above 0 was sent as setpreset, so only then is the preset cleared on the
        // camera.
        if (m_adding_preset_index > 0) {
            sendPtz("<PTZ Action=\"clearpreset\" PresetIndex=\"" + m_adding_preset_index + "\"/>");
        }
        m_adding_preset_index = -1;
    }

    /** guardTime is the dialog's label, e.g. "40 s": its leading number is the seconds. */
    public void action_setGuardTime(String guardTime, String presetIndex) {
        String seconds = guardTime.trim().split(" ")[0];
        // presetIndex is the text the long-press handler formatted and is sent unchanged.
        sendPtz("<PTZ Action=\"guard\" PresetIndex=\"" + presetIndex + "\" GuardTime=\"" + seconds + "\"/>");
    }

    public void closeTipDialog() {
        if (mTipDlg != null && mTipDlg.isShowing()) {
            mTipDlg.dismiss();
        }
    }

    private void refreshPresetList() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.player_preset_list);
        // The buttons are rebuilt on every call. A tap moves to the preset, and a long press opens
        // the guard-time dialog for its index.
        layout.removeAllViews();
        for (final Preset p : presets()) {
            Button b = new Button(this);
            b.setText(p.name);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPtz("<PTZ Action=\"gotopreset\" PresetIndex=\"" + p.index + "\"/>");
                }
            });
            b.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Locale.US keeps the index in ASCII digits whatever the device language,
                    // since it goes back into the PTZ XML.
                    ActivityUtil.showHelpDialog_SetGuardTime(PlayerActivity.this, String.format(Locale.US, "%d", p.index));
                    return true;
                }
            });
            layout.addView(b);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // Replies that arrive while another screen is on top are dropped, not queued.
        if (!isTopActivity(PlayerActivity.class.getName())) return;
        switch (msg.what) {
            case 103: // first video frame
                onFirstFrame();
                break;
            case 1020: // capability set
                showDigitalZoom();
                break;
            case 8196: { // the camera's answer to the watch request, e.g. -1 when it is offline
                Object rsp = ((LibImpl.MsgObject) msg.obj).recvObj;
                // Only a nonzero result for the device id that equals getNvrId() changes the
                // status. Successes and other devices' answers are ignored.
                if (rsp instanceof TPS_AddWachtRsp && ((TPS_AddWachtRsp) rsp).getnResult() != 0
                        && m_dev.getNvrId().equals(((TPS_AddWachtRsp) rsp).getSzDevId())) {
                    m_tv_status.setText(ConstantImpl.getTPSErrText(((TPS_AddWachtRsp) rsp).getnResult()));
                }
                break;
            }
            default:
                break;
        }
    }
}
