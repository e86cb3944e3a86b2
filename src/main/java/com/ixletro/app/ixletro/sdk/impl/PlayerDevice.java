/*
 * Wraps one SDK Device together with the app-side state for one device-list entry: LAN login,
 * video and audio output, alarm settings, sharee rights and firmware details. Type tests read
 * fields of the wrapped Device, capability tests search the capability string, and the NVR helpers
 * split the id at "-CH-" and find sibling channels in Global's device list. Cloud alarms load in
 * two steps: alarm_query_by_alarm_fragment requests one time span and remembers the oldest start,
 * and cloudEventsToAlarms turns the reply's event text into alarm records. Most methods
 * dereference m_dev, so a Device must be attached before they are called.
 */
package com.ixletro.app.ixletro.sdk.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.audio.AudioPlayer;
import com.android.opengles.OpenglesRender;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.CloudAlarmUtils;
import com.ixletro.app.ixletro.model.ComboInfo;
import com.ixletro.app.ixletro.model.ComboInfoCloud;
import com.ixletro.app.ixletro.model.DeviceCapabilitySet;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.model.TecentCloudStorage;
import com.ixletro.app.ixletro.ui.UI_CONSTANT;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.com.TPS_AlarmInfo_UI;
import ipc.android.sdk.com.TencentStorageVideoEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One entry of the device list: a camera, or one channel of an NVR.
 * An NVR channel has the id "nvrId-CH-n" (n from 1); every other id is a camera's cloud id.
 * Device types: DevType 101 is an IoT (Wi-Fi/4G/wired) camera, DevSubType 3 a 4G one and 4 a wired
 * one; other types are traditional IPCs.
 * Capability tests: is_X() is true when the 1020 capability set (m_capacity_set) contains "X"; the
 * one-key defence state (is_getOneKeyDefendStatus, is_OpenOneKeyDefendStatus) is an NVR channel's 2511/1492 replies.
 */
public class PlayerDevice {
    public static final String NVR_CHANNEL_TAG = "-CH-";

    public String m_devId = "";
    public Device m_dev;

    /** Capability set of the device (1020 reply body). */
    public String m_capacity_set = "";
    public DeviceCapabilitySet deviceCapabilitySet = new DeviceCapabilitySet();

    public ComboInfo m_4gComboInfo = new ComboInfo();
    public ComboInfoCloud m_CloudComboInfo = new ComboInfoCloud();

    /** Online state of the NVR (of the camera itself when not an NVR channel): 0 off, 1 on, 2 unconnected. */
    public int m_status_nvr;
    /** Ability string of the NVR channels, one hex digit per channel. */
    public String m_nvrIpcAbility1;
    public String m_nvrChannelPushRight = "";
    public boolean m_authFailure;

    public boolean m_is_lan_device;
    public long m_lan_login_id;
    public boolean m_is_cloud_replay;

    public OpenglesRender m_video;
    public AudioPlayer m_audio;
    public int m_stream_type = 1;
    public int m_frame_type;
    public boolean m_first_frame;

    public boolean m_alarmPush;
    public int m_alarm_enable;
    public boolean m_alarm_setting;
    public boolean m_isNotPlayDefendSound;
    public boolean m_isAutoWakeupDevice;
    public long m_bind_timestamp;
    public int netWorkMode = -1;
    public int wifiSignal;

    /** Sharee rights from the share tags LV, PB, SS, UP, RB (LibImpl 8306); m_hasRemoteAuthority false means the others do not apply. */
    public boolean m_hasRemoteAuthority;
    public boolean m_remotePreview = true;
    public boolean m_remotePlayback = true;
    public boolean m_remoteUpgrade = true;
    public boolean m_systemSettings = true;
    public boolean m_shutDownSystem = true;

    public boolean bIpcUpdate;
    public boolean bNvrUpdate;
    public String ipcIdentify = "";
    public String ipcFSVersion = "";
    public String nvrIdentify = "";
    public String nvrFSVersion = "";

    public PlayerDevice() {
    }

    /**
     * A null device id is stored as "", so the id helpers can always call contains and indexOf on
     * m_devId. m_status_nvr is copied once here and is not refreshed by this class.
     */
    public PlayerDevice(Device dev) {
        m_dev = dev;
        m_devId = dev.getDevId() == null ? "" : dev.getDevId();
        m_status_nvr = dev.getOnLine();
    }

    public String getDeviceName() {
        // An NVR channel is listed under its group name, so all channels of one NVR show the same
        // name.
        return isNVR() ? m_dev.getDevGroupName() : m_dev.getDevName();
    }

    public boolean isNVR() {
        return m_devId.contains(NVR_CHANNEL_TAG);
    }

    /** The NVR id of a channel, else the device id. */
    public String getNvrId() {
        // If the tag is absent, the whole id comes back. For "ABC-CH-2" the tag starts at 3, which
        // gives "ABC".
        int i = m_devId.indexOf(NVR_CHANNEL_TAG);
        return i < 0 ? m_devId : m_devId.substring(0, i);
    }

    /** "CH-n" of a channel, "" otherwise. */
    public String getNvrChannelId() {
        int i = m_devId.indexOf(NVR_CHANNEL_TAG);
        // The result starts one character past the tag's leading '-'. For "ABC-CH-2" that is
        // substring(4), which gives "CH-2".
        return i < 0 ? "" : m_devId.substring(i + 1);
    }

    public boolean isFirstChannel() {
        // Compares by identity. It is always true for a camera, because getFirstDevice returns
        // this for a camera.
        return getFirstDevice() == this;
    }

    /** The first channel of this NVR in the device list; this device when not an NVR channel. */
    public PlayerDevice getFirstDevice() {
        if (!isNVR()) {
            return this;
        }
        // Scans the global list in order and returns the first channel with the same NVR id. It
        // falls back to this when no entry matches, for example before the channel has been added
        // to the list.
        for (PlayerDevice d : Global.getDeviceList()) {
            if (d.isNVR() && d.getNvrId().equals(getNvrId())) {
                return d;
            }
        }
        return this;
    }

    public boolean isOnline() {
        // Returns false while no Device is attached, rather than reading one.
        return m_dev != null && m_dev.getOnLine() == Device.ONLINE;
    }

    /** 3 marks a low-power camera that is asleep. */
    public boolean isDeviceSleeping() {
        return isWifiIPC() && m_dev.getOnLine() == 3;
    }

    public boolean isAuthFailure() {
        return m_authFailure;
    }

    public boolean isBinder() {
        return m_dev.getIsBinder() == 1;
    }

    public boolean isSharer() {
        // A LAN device never counts as a sharer, even though it is not bound.
        return !m_is_lan_device && m_dev.getIsBinder() != 1;
    }

    /** BindVer 2: bound through the 2.0 scheme (sharing and transfer possible). */
    public boolean isBindMode() {
        return m_dev.getBindVer() == 2;
    }

    public boolean isBindModeSharer() {
        // True only for a 2.0-bound device that this account received by sharing rather than bound
        // itself.
        return isBindMode() && isSharer();
    }

    public boolean isWifiBinder() {
        return isWifiIPC() && isBinder();
    }

    public boolean isWifiIPC() {
        return m_dev.getDevType() == 101;
    }

    public boolean isTraditionalIPC() {
        return !isNVR() && !isWifiIPC();
    }

    public boolean is4g() {
        return m_dev.getDevSubType() == 3;
    }

    public boolean isPureWired() {
        return isWifiIPC() && m_dev.getDevSubType() == 4;
    }

    public boolean isAPMode() {
        return m_is_lan_device && m_devId.equals(Global.m_apModeName);
    }

    public boolean isTuya() {
        return m_dev.getSupplatform() == 1;
    }

    public boolean isCloudStorage() {
        // Either flag is enough. A device with the tencent_cloud_storage value-added service
        // counts even when SupportOss is not 1.
        return m_dev.getSupportOss() == 1 || isTencentCloudStorage();
    }

    public boolean isTencentCloudStorage() {
        String va = m_dev.getValueAddedServices();
        // This is a substring test, so the service name may appear anywhere in the value-added
        // list.
        return va != null && va.contains("tencent_cloud_storage");
    }

    public boolean isAutoLoadAlarm() {
        return isCloudStorage();
    }

    public boolean isSupportAlarmPush() {
        return m_dev.getSupportDevAlarm() == 1;
    }

    public boolean isNeedSyncPushList() {
        return isSupportAlarmPush();
    }

    public boolean isNeedDeletePushList() {
        // The two tests are always opposite. A device without alarm push has its push list deleted
        // instead of synced.
        return !isNeedSyncPushList();
    }

    /** 1 when replay is allowed. */
    public int isHasPlayBackRight() {
        // No remote authority means the sharee limits do not apply, so playback is allowed.
        // Because the right fields start true, everything is allowed until the share tags are
        // parsed.
        return !m_hasRemoteAuthority || m_remotePlayback ? 1 : 0;
    }

    public boolean isHasSettingRight() {
        return !m_hasRemoteAuthority || m_systemSettings;
    }

    public boolean isNotHasChannelRemotePreview() {
        // Preview is blocked only when the share tags apply and leave out LV.
        return m_hasRemoteAuthority && !m_remotePreview;
    }

    /** Start (seconds) of the oldest span the alarm tab asked the cloud for; 0 before the first. */
    private int m_cloudAlarmOldest;

    /**
     * Asks the cloud storage for the events of one span: the newest on a pull-down (isForward),
     * the one before the oldest asked on a pull-up. The reply 8298 echoes the call flag.
     * Overridden by cloud devices that load their own alarms.
     */
    public void alarm_query_by_alarm_fragment(boolean isForward) {
        // A pull-down, or the very first query, ends at the current time in seconds. A later
        // pull-up ends where the last oldest span began.
        int end = (isForward || m_cloudAlarmOldest == 0) ? (int) (System.currentTimeMillis() / 1000) : m_cloudAlarmOldest;
        int begin = end - UI_CONSTANT.GET_TENCENT_CLOUD_STORAGE_EVENTS_SIZE;
        // A pull-down after the first query leaves the oldest mark alone, so the next pull-up
        // continues below the pages already loaded. With a span of S and a first call at time T:
        // the first call requests T-S to T, a pull-up then requests T-2S to T-S, and another
        // requests T-3S to T-2S.
        if (!isForward || m_cloudAlarmOldest == 0) {
            m_cloudAlarmOldest = begin;
        }
        // begin is widened to long before it is multiplied by 1000, so the millisecond value
        // cannot overflow int.
        String callFlag = UI_CONSTANT.getCallFlag(true, new Date(begin * 1000L));
        // The return code is only logged here. The events arrive later in the 8298 reply, which
        // carries this callFlag.
        int ret = LibImpl.getInstance().getFuncLib().IoTGetTencentCloudStorageEvents(m_dev.getDevSN(), 0, begin, end, "", callFlag);
        Log.i("PlayerDevice", "IoTGetTencentCloudStorageEvents sn:" + m_dev.getDevSN() + " " + begin + "-" + end + " ret:" + ret);
    }

    /** The events of a cloud-storage reply (8298) as alarm records of this device. */
    public List<TPS_AlarmInfo_UI> cloudEventsToAlarms(String events) {
        List<TPS_AlarmInfo_UI> alarms = new ArrayList<>();
        // An unparsable reply gives an empty list, never null.
        List<TencentStorageVideoEvent> list = TecentCloudStorage.parseEventList(events);
        if (list == null) {
            return alarms;
        }
        for (TencentStorageVideoEvent e : list) {
            TPS_AlarmInfo_UI a = new TPS_AlarmInfo_UI();
            // getBytes uses the platform default charset.
            a.setSzDevId(m_devId.getBytes());
            a.setnTimestamp((int) e.getStartTime());
            // A missing event id is mapped as "" instead of passing null to the converter.
            a.setnType(TecentCloudStorage.transferToAlarmId(e.getEventId() == null ? "" : e.getEventId()));
            // The alarm tab shows the level of a cloud alarm as its duration.
            a.setnAlarmLevel((int) (e.getEndTime() - e.getStartTime()));
            a.setSzAttachmentImage(e.getThumbnail());
            a.setSzAttachmentVideo(e.getVideoLink());
            a.setnIsCloud(1);
            alarms.add(a);
        }
        return alarms;
    }

    private boolean cap(String name) {
        // Returns false for a null or empty set. This is a substring match, so a name also matches
        // any longer capability name that contains it.
        return m_capacity_set != null && m_capacity_set.contains(name);
    }

    public boolean hasHumanTrack() {
        return cap("HumanTrack");
    }

    public boolean is_AudioCfg_V1() {
        return cap("AudioCfg_V1");
    }

    public boolean is_Cross_Boundary_Detection() {
        return cap("Cross_Boundary_Detection");
    }

    public boolean is_Region_Detection() {
        return cap("Region_Detection");
    }

    public boolean is_LightBoard_DoublePWM_IPC() {
        return cap("LightBoard_DoublePWM_IPC");
    }

    public boolean is_LightBoard_LightCtrl_IPC() {
        return cap("LightBoard_LightCtrl_IPC");
    }

    public boolean is_LightBoard_SinglePWM_IPC() {
        return cap("LightBoard_SinglePWM_IPC");
    }

    public boolean is_NewVolSet() {
        return cap("NewVolSet");
    }

    /** Offline push (2511) and voice/light alarm (1492) values last read of the channel, 0 until read. */
    private int m_offlinePushEnable;
    private int m_voiceLightAlarmEnable;
    private boolean m_oneKeyDefendRead;

    /** A 2511 (offlinePush) or 1492 reply's value: the channel counts as read. */
    public void setOneKeyDefend(boolean offlinePush, int enable) {
        if (offlinePush) {
            // Each reply updates only its own value. The other value keeps whatever was read
            // before, or 0.
            m_offlinePushEnable = enable;
        } else {
            m_voiceLightAlarmEnable = enable;
        }
        // Either reply alone marks the state as read.
        m_oneKeyDefendRead = true;
    }

    /** On unless every value read is 0, as SettingUI_OneKeyDefense counts it. */
    public boolean is_OpenOneKeyDefendStatus() {
        // Before any reply, both values are 0, so the status reads as off.
        return m_offlinePushEnable != 0 || m_voiceLightAlarmEnable != 0;
    }

    public boolean is_getOneKeyDefendStatus() {
        return m_oneKeyDefendRead;
    }

    public boolean is_SUPPORT_IOALARM() {
        return cap("SUPPORT_IOALARM");
    }

    public boolean is_SUPPORT_LOWPOWER() {
        return cap("SUPPORT_LOWPOWER");
    }

    public boolean is_TransparentHuamAlarm() {
        return cap("TransparentHuamAlarm");
    }

    public boolean is_TransparentUploadAudioFile() {
        return cap("TransparentUploadAudioFile");
    }

    public boolean is_fw_update_v1_support() {
        return cap("fw_update_v1");
    }

    public boolean is_iot_ptz_track() {
        return cap("iot_ptz_track");
    }

    public boolean is_remote_reboot_support() {
        return cap("remote_reboot");
    }

    /** Shows the cached alarm picture, else the picture's url. */
    public static void showAlarmPictureCache(MessageList.Message msg, SimpleDraweeView view) {
        // The locally cached file is preferred. The remote URL is used only when the cached path
        // is empty or no file exists there.
        String path = CloudAlarmUtils.getLocalImagePath(msg);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            view.setImageURI(Uri.fromFile(new File(path)));
        } else if (!TextUtils.isEmpty(msg.m_alarm_attachment_url)) {
            // With neither a cached file nor a URL, the view is left unchanged.
            view.setImageURI(Uri.parse(msg.m_alarm_attachment_url));
        }
    }
}
