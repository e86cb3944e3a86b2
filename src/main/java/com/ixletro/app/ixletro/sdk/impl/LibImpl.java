/*
 * Bridges the native SDK to the app. The single instance registers as both FunclibAgent callback
 * receivers in init, then issues SDK calls for sign-in, device edits, playback and record search.
 * Device replies are tied to a device through m_requests, which XmlImpl fills via putRequest
 * before sending, and then pass through onCommandReply. Notifications pass through decodeNotify
 * and msgRspCB, which update Global and PlayerDevice state before posting. All delivery goes
 * through post, which runs the handlers on the main thread.
 */
package com.ixletro.app.ixletro.sdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.audio.AudioBuffer;
import com.android.opengles.FrameBuffer;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.NetworkUtils;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.model.DeviceCallBackMessageControl;
import com.ixletro.app.ixletro.model.DeviceResponseMessage;
import com.ixletro.app.ixletro.model.LanDeviceInfo;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.com.DeviceShareInfo;
import ipc.android.sdk.com.FRAME_EXTDATA;
import ipc.android.sdk.com.NetSDK_IPC_ENTRY;
import ipc.android.sdk.com.NetSDK_LightConfig;
import ipc.android.sdk.com.NetSDK_Media_Capability_Chan;
import ipc.android.sdk.com.NetSDK_Media_Video_Config_Chan;
import ipc.android.sdk.com.NetSDK_RecordConfig;
import ipc.android.sdk.com.NetSDK_USER_VIDEOINFO;
import ipc.android.sdk.com.TPS_AddWachtRsp;
import ipc.android.sdk.com.TPS_AlarmInfo;
import ipc.android.sdk.com.TPS_DeviceQRInfo;
import ipc.android.sdk.com.TPS_NotifyInfo;
import ipc.android.sdk.com.TPS_THIRD_USER_INFO;
import ipc.android.sdk.com.TPS_NotifyInfo_Ex;
import ipc.android.sdk.com.UserRight;
import ipc.android.sdk.impl.FunclibAgent;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app side of the SDK: owns the FunclibAgent callbacks and turns them into android.os.Message
 * for every handler registered with addHandler and for the media-param handler.
 * <ul>
 * <li>Device command reply (id &lt; 8192): the native buffer is "&lt;Result&gt;code&lt;/Result&gt;\n" + body;
 * what = cmd, arg1 = code, obj = parsed object / MsgObject / String body (see replyObject). The
 * device is the one of the last request of that cmd (XmlImpl), also used for
 * DeviceCallBackMessageControl.</li>
 * <li>Server notification (id &gt;= 8192): what = arg1 = id, obj = MsgObject{devID, recvObj}; recvObj is
 * the decoded little-endian payload: TPS_NotifyInfo (8236-8241, 8250, 8282, 8285), TPS_AddWachtRsp (8196), TPS_DeviceQRInfo
 * (8287), TPS_AlarmInfo (8202, also stored), UserRight (8193), TPS_NotifyInfo_Ex (8286, 8295-8300;
 * szDevId = serial number, devID = the device's id), else UTF-8 text. 8286 fills the plan
 * of that device and posts what = 8286, arg1 = result, obj = devId; for a device not in the list
 * it posts what = 9024, arg1 = result, obj = the TPS_NotifyInfo_Ex. Upload progress 8245 carries the percent in its
 * Progress field.</li>
 * <li>LAN events: what = event, arg1 = (int) loginId, obj = (Long) loginId; 1100 from
 * LocStatusEvent2 carries a TPS_NotifyInfo; 2515 from LocAUXResponse carries
 * MsgObject{recvObj = Long loginId, reserveObj = xml}; search hits go to Global.</li>
 * <li>Bind-state search: what = 60006, arg1 = bind state, arg2 = device type, obj = String info.</li>
 * </ul>
 */
public class LibImpl implements FunclibAgent.IFunclibAgentCB, FunclibAgent.IDirectConnectCB {
    private static final String TAG = "LibImpl";

    /**
     * Null until an 8193 notification with a full-size payload arrives; each later one replaces
     * it.
     */
    public static UserRight mUserRight;
    public static PlayerDevice m_change_media_param_dev;

    /**
     * Created lazily by getInstance; static methods such as sendMessage and startPlay reach the
     * instance state through it.
     */
    private static LibImpl m_this;
    /**
     * Holds capability sets from successful 1020 replies, keyed by device id and, for an NVR, also
     * by its NVR id; being static, it is shared by all callers, and delNVR removes the deleted
     * id's entry.
     */
    private static final Map<String, String> m_device_capacityset_map = new ConcurrentHashMap<>();
    /**
     * Set by putDeviceList; while it is non-null, lanDevId searches it instead of
     * Global.getDeviceList().
     */
    private static List<PlayerDevice> m_devList;

    /**
     * Copy-on-write, so post can iterate while other threads add or remove handlers; each
     * iteration sees a snapshot.
     */
    private final List<Handler> m_handlers = new CopyOnWriteArrayList<>();
    /**
     * Receives every message in addition to the registered handlers; it is set separately and
     * cleared by clearHandler.
     */
    private Handler m_mediaParamHandler;
    /**
     * Guarded by the synchronized init.
     */
    private boolean m_inited;
    /** cmd -> m_devId of the last request. */
    private final Map<Integer, String> m_requests = new ConcurrentHashMap<>();
    /** LAN real-play handles by device id. */
    private final Map<String, Long> m_realPlayHandles = new ConcurrentHashMap<>();
    /**
     * The device of the current upload; it is kept after the upload ends and serves as the device
     * of 1426 replies and of 8245-8247 notifications.
     */
    private String m_uploadDevId;
    /**
     * Cleared when 8246 or 8247 arrives, so a finished upload gets no further callbacks.
     */
    private XmlImpl.OnUploadFileListener m_uploadListener;

    /** Replies handed on as MsgObject{devID, recvObj = body}. */
    private static final Set<Integer> MSG_OBJECT_REPLIES = new HashSet<>(Arrays.asList(
            22, 1012, 1105, 1426, 1522, 1523, 1528, 1529, 1533, 1752));
    /** Notifications whose payload is a TPS_NotifyInfo. */
    private static final Set<Integer> NOTIFY_INFO_IDS = new HashSet<>(Arrays.asList(
            8236, 8237, 8238, 8239, 8240, 8241, 8250, 8282, 8285));

    /**
     * Carries the obj of many messages; devID is null when the device is unknown, and reserveObj
     * holds the xml for 2515 and the month for 3016.
     */
    public static class MsgObject {
        public String devID;
        public Object recvObj;
        public Object reserveObj;

        public MsgObject(String devID, Object recvObj) {
            this.devID = devID;
            this.recvObj = recvObj;
        }

        public MsgObject(String devID, Object recvObj, Object reserveObj) {
            this(devID, recvObj);
            this.reserveObj = reserveObj;
        }
    }

    /**
     * synchronized, so two threads calling at the same time cannot create two instances.
     */
    public static synchronized LibImpl getInstance() {
        if (m_this == null) {
            m_this = new LibImpl();
        }
        return m_this;
    }

    public FunclibAgent getFuncLib() {
        return FunclibAgent.getInstance();
    }

    /** Sets up the SDK once; later calls do nothing. */
    public synchronized void init() {
        // m_inited is set whatever initAgent returns; the return code only reaches the log.
        if (m_inited) {
            return;
        }
        FunclibAgent agent = FunclibAgent.getInstance();
        // The callbacks are set before initAgent, so anything the agent reports from then on
        // reaches this instance.
        agent.setIFunclibAgentCB(this);
        agent.setIDirectConnectCB(this);
        int ret = agent.initAgent();
        Log.i(TAG, "init ret:" + ret);
        m_inited = true;
    }

    // ---------------- handlers ----------------

    public void addHandler(Handler h) {
        // A null handler and one already present are ignored, so each handler gets one copy of
        // every message.
        if (h != null && !m_handlers.contains(h)) {
            m_handlers.add(h);
        }
    }

    public void removeHandler(Handler h) {
        m_handlers.remove(h);
    }

    public void clearHandler() {
        // Also drops the media-param handler, so nothing receives messages until handlers are
        // added again.
        m_handlers.clear();
        m_mediaParamHandler = null;
    }

    public void setMediaParamHandler(Handler h) {
        m_mediaParamHandler = h;
    }

    /** Posts the message to every registered handler and the media-param handler. */
    public static void sendMessage(int what, int arg1, int arg2, Object obj) {
        // A static entry for code that does not hold the instance; it creates the instance if none
        // exists yet.
        getInstance().post(what, arg1, arg2, obj);
    }

    /** Delivered on the main thread, to the handlers registered by then. */
    private void post(final int what, final int arg1, final int arg2, final Object obj) {
        // SDK callbacks arrive on other threads, so delivery is moved to the main looper; the
        // handler list is read only when the runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Handler h : m_handlers) {
                    // dispatchMessage runs the handler's code immediately inside this runnable
                    // instead of queueing it, so all handlers see the message in registration
                    // order within one turn of the main loop.
                    h.dispatchMessage(Message.obtain(h, what, arg1, arg2, obj));
                }
                Handler media = m_mediaParamHandler;
                // Skipped when the same handler is also registered, since it would otherwise
                // handle the message twice.
                if (media != null && !m_handlers.contains(media)) {
                    media.dispatchMessage(Message.obtain(media, what, arg1, arg2, obj));
                }
            }
        });
    }

    // ---------------- account and devices ----------------

    /** Signs in; 0 means sent, the device list follows as 8195. Saves the account on 0. */
    public int Login(String user, String pwd, String server, short port, Context ctx) {
        // init runs first so the callbacks are in place before the sign-in reply can arrive.
        init();
        int ret = getFuncLib().LoginAgent(server, user, pwd, port, "0", "");
        Log.i(TAG, "Login ret:" + ret);
        // The account is stored only when the request was sent, and the login_by_weixin flag is
        // cleared at the same time.
        if (ret == 0) {
            Global.m_spu_login.saveSharedPreferences("login_by_weixin", false);
            Global.saveUsernamePassword(user, pwd);
        }
        return ret;
    }

    /** The devices LAN replies are matched against (by m_lan_login_id). */
    public static void putDeviceList(List<PlayerDevice> list) {
        // The list object itself is kept, so lanDevId sees any later changes made to it.
        m_devList = list;
    }

    /** Renames the device (an NVR by its id) on the server; ConstantImpl.getModifyDevNameErrText codes. */
    public int saveDeviceAlias(String devId, String name, int loginType) {
        // Empty input returns 1 or 2 without calling the SDK.
        if (TextUtils.isEmpty(devId)) return 1;
        if (TextUtils.isEmpty(name)) return 2;
        int ret = getFuncLib().ModifyDevName(devId, name, 0);
        // The local list changes only when the server accepted the name: the device with this id
        // is renamed, and each NVR channel whose NVR id matches gets the name as its group name.
        if (ret == 0) {
            for (PlayerDevice d : Global.getDeviceList()) {
                if (d.m_devId.equals(devId)) {
                    d.m_dev.setDevName(name);
                } else if (d.isNVR() && d.getNvrId().equals(devId)) {
                    d.m_dev.setDevGroupName(name);
                }
            }
        }
        return ret;
    }

    public String getDeviceAlias(Device dev) {
        // A null device or a null name gives "".
        return dev == null || dev.getDevName() == null ? "" : dev.getDevName();
    }

    /**
     * Deletes the device whose name or id is given (all channels of an NVR); returns the server
     * code (ConstantImpl.getDelDeviceErrText).
     */
    public int delNVR(String name, boolean isDelLocal) {
        // name is used as the id unless a device's name or NVR id equals it; the first such device
        // supplies its NVR id, e.g. a channel named "Door" of NVR "N1" leads to DelDevice("N1").
        String id = name;
        for (PlayerDevice d : Global.getDeviceList()) {
            if (name.equals(d.m_dev.getDevName()) || name.equals(d.getNvrId())) {
                id = d.getNvrId();
                break;
            }
        }
        int ret = getFuncLib().DelDevice(id);
        // Local removal needs both server success and isDelLocal, and the cached capability set of
        // that id is removed with it.
        if (ret == 0 && isDelLocal) {
            Global.removeDevice(id);
            m_device_capacityset_map.remove(id);
        }
        return ret;
    }

    public boolean delDeviceStream(String devId) {
        PlayerDevice dev = Global.getDeviceById(devId);
        // A LAN device is removed locally and reports true without any SDK call; every other id,
        // unknown ones included, goes to DelDeviceStream, where 0 means true.
        if (dev != null && dev.m_is_lan_device) {
            // a camera's hotspot entry is local only
            com.ixletro.app.ixletro.ui.MainActivity2.deleteWifiCamera();
            return true;
        }
        return getFuncLib().DelDeviceStream(devId) == 0;
    }

    public static Map<String, String> getM_device_capacityset_map() {
        return m_device_capacityset_map;
    }

    /** The capability set (1020 reply) kept for the device. */
    public String getCapacitySet(PlayerDevice dev) {
        // Precondition: dev is not null. The device id is looked up first, then the NVR id that an
        // NVR's reply was also stored under, and finally the device's own m_capacity_set.
        String s = m_device_capacityset_map.get(dev.m_devId);
        if (s == null) {
            s = m_device_capacityset_map.get(dev.getNvrId());
        }
        return s == null ? dev.m_capacity_set : s;
    }

    /** Record days of a month (yyyyMM) of an NVR channel; the answer comes as a message. */
    public void searchNvrRecByMonth(PlayerDevice dev, String time, boolean bPrint) {
        if (dev == null) return;
        if (dev.isTuya()) {
            ((com.ixletro.cloud.tuya.PlayerDeviceTuya) dev).replay_queryByMonth(time, bPrint);
            return;
        }
        int ret;
        if (dev.m_is_cloud_replay) { // the days the cloud holds come as 8296
            ret = getFuncLib().IoTGetTencentCloudStorageDate(dev.m_dev.getDevSN());
        } else if (dev.m_is_lan_device) {
            ret = getFuncLib().LocSearchNVRRecByMonth(dev.m_lan_login_id, Global.getChannelId(dev.m_devId), time);
        } else {
            ret = getFuncLib().P2PSearchNvrRecByMonth(dev.m_devId, time);
        }
        // The SDK's return code is only logged; the record days arrive later as a reply or a
        // notification.
        Log.i(TAG, "searchNvrRecByMonth " + dev.m_devId + " " + time + " ret:" + ret);
    }

    /** Starts live video of the device; frames go to dev.m_video. 0 = started. */
    public static int startPlay(int index, PlayerDevice dev, int streamType, int frameType) {
        if (dev == null) return -1;
        // Reset here so mediaRecvCB posts 103 again for the first picture of this start.
        dev.m_first_frame = false;
        LibImpl lib = getInstance();
        if (dev.m_is_lan_device) {
            long handle = lib.getFuncLib().LocRealPlay(dev.m_lan_login_id, new NetSDK_USER_VIDEOINFO());
            // A handle of 0 or less means failure; a valid one is kept for stopPlay.
            if (handle <= 0) return -1;
            lib.m_realPlayHandles.put(dev.m_devId, handle);
            return 0;
        }
        // For a non-LAN device, AddWatchAgent's code is returned as it is.
        return lib.getFuncLib().AddWatchAgent(dev.m_devId, Global.getChannelId(dev.m_devId), streamType);
    }

    public static int stopPlay(int index, PlayerDevice dev) {
        if (dev == null) return -1;
        LibImpl lib = getInstance();
        // A stored handle selects the LAN stop, and removing it means that stop is used only once;
        // without a handle the device is stopped as a watch.
        Long handle = lib.m_realPlayHandles.remove(dev.m_devId);
        if (handle != null) {
            return lib.getFuncLib().LocStopRealPlay(handle);
        }
        return lib.getFuncLib().StopWatchAgent(dev.m_devId);
    }

    /** A 4G camera while the phone is not on Wi-Fi: tells the user to play it on Wi-Fi. */
    public static boolean toastHintFor4GDevice(PlayerDevice dev) {
        // Returns false for a missing device, a device that is not 4G, no context, or a phone on
        // Wi-Fi; returns true only after the hint has been shown.
        if (dev == null || !dev.is4g() || Global.m_ctx == null) return false;
        if (NetworkUtils.getNetworkState(Global.m_ctx) == NetworkUtils.NETWORK_WIFI) return false;
        Toast.makeText(Global.m_ctx, R.string.play_4g_device_on_wifi_hint, Toast.LENGTH_SHORT).show();
        return true;
    }

    /** A push alarm arrived (clicked = opened from the notification). */
    public void onMsgAlarmFromPush(boolean clicked, String title, String description) {
        Log.i(TAG, "onMsgAlarmFromPush clicked:" + clicked + " title:" + title + " desc:" + description);
        // An unclicked push only raises the unread count; a clicked one posts 138 to the main
        // page.
        if (!clicked) {
            Global.addAlarmNeedRefreshCounts(1);
        } else {
            // handled in-process: the running main page shows its alarm tab
            com.ixletro.app.ixletro.ui.MainActivity2.sendMessageToMain(138, 0, 0, null);
        }
    }

    /** Fills the 4G plan ("4g") or the cloud plan ("tencent_cloud_storage") of dev from the JSON info. */
    public void parseComboInfo(PlayerDevice dev, TPS_NotifyInfo_Ex info) {
        if (dev == null || info == null) return;
        try {
            // Missing keys take the opt defaults of 0 or "", except that the cloud plan uses -2
            // for status, 2 for type and 1 for realStatus; a parse error is logged, and fields set
            // before it keep their new values.
            JSONObject j = new JSONObject(info.getSzInfo());
            if ("tencent_cloud_storage".equals(info.getSzCallFlag())) {
                dev.m_CloudComboInfo.setExpireTime(j.optLong("expireTime"));
                dev.m_CloudComboInfo.setExpireTimeValue(j.optString("expireTimeValue"));
                dev.m_CloudComboInfo.setShiftDuration(j.optLong("shiftDuration"));
                dev.m_CloudComboInfo.setShiftDurationValue(j.optString("shiftDurationValue"));
                dev.m_CloudComboInfo.setStatus(j.optInt("status", -2));
                dev.m_CloudComboInfo.setStatusValue(j.optString("statusValue"));
                dev.m_CloudComboInfo.setType(j.optInt("type", 2));
                dev.m_CloudComboInfo.setTypeValue(j.optString("typeValue"));
                dev.m_CloudComboInfo.setRemind(j.optInt("remind"));
                dev.m_CloudComboInfo.setRealStatus(j.optInt("realStatus", 1));
            } else {
                // Any call flag other than the cloud one is read as a 4G plan.
                dev.m_4gComboInfo.setIccid(j.optString("iccid"));
                dev.m_4gComboInfo.setTstcard(j.optInt("tstcard"));
                dev.m_4gComboInfo.setRemind(j.optInt("remind"));
                dev.m_4gComboInfo.setOfflinebuy(j.optInt("offlinebuy"));
                dev.m_4gComboInfo.setStatus(j.optString("status"));
                dev.m_4gComboInfo.setCombo(j.optString("combo"));
                dev.m_4gComboInfo.setUsed(j.optDouble("used", 0));
                dev.m_4gComboInfo.setSurplus(j.optDouble("surplus", 0));
                dev.m_4gComboInfo.setTotal(j.optDouble("total", 0));
                dev.m_4gComboInfo.setEffect(j.optString("effect"));
                dev.m_4gComboInfo.setValid(j.optString("valid"));
                dev.m_4gComboInfo.setValidDays(j.optInt("validDays"));
                dev.m_4gComboInfo.setEndTime(j.optString("endTime"));
                dev.m_4gComboInfo.setSurplusTimeSeconds(j.optInt("surplusTimeSeconds"));
            }
        } catch (Exception e) {
            Log.e(TAG, "parseComboInfo " + info.getSzInfo(), e);
        }
    }

    /** Record days of a cloud device's day: what = 3001, arg1 = type, obj = MsgObject{devId, info}. */
    public void sendCommand_3001(String devId, int type, String info) {
        post(3001, type, 0, new MsgObject(devId, info));
    }

    /** Record days of a cloud device's month: what = 3016, obj = MsgObject{devId, info, yyyyMM[dd]}. */
    public void sendCommand_3016(String devId, int type, String yearMonth, String info) {
        post(3016, type, 0, new MsgObject(devId, info, yearMonth));
    }

    // ---------------- requests and replies ----------------

    /** Remembers which device the next reply of cmd belongs to (XmlImpl calls it before sending). */
    void putRequest(int cmd, String devId) {
        m_requests.put(cmd, devId);
    }

    void setUploadFileListener(String devId, XmlImpl.OnUploadFileListener listener) {
        // Replaces any earlier listener, so only one upload is tracked at a time.
        m_uploadDevId = devId;
        m_uploadListener = listener;
    }

    @Override
    public int cmdRspCB(int id, String strPadding, String strBody) {
        int result = 0;
        try {
            // For example, " 0 " parses to 0; a padding that is not a number is logged and result
            // stays 0, which is the same value as success.
            result = Integer.parseInt(strPadding.trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "cmdRspCB " + id + " result:" + strPadding);
        }
        // 1426 (face feature result) follows an upload, not a request of its own
        onCommandReply(id, result, strBody, id == 1426 ? m_uploadDevId : m_requests.get(id));
        // The SDK always gets 0 back.
        return 0;
    }

    /** Hands one device reply on to the screens and to DeviceCallBackMessageControl. */
    void onCommandReply(int cmd, int result, String body, String devId) {
        // Cached only for a successful reply with a known device; storing it under the NVR id as
        // well lets the other channels of that NVR find it through getCapacitySet.
        if (cmd == 1020 && result == 0 && devId != null) {
            m_device_capacityset_map.put(devId, body);
            PlayerDevice dev = Global.getDeviceById(devId);
            if (dev != null) {
                dev.m_capacity_set = body;
                dev.deviceCapabilitySet.setIpcCapabilityString(body, devId);
                if (dev.isNVR()) {
                    m_device_capacityset_map.put(dev.getNvrId(), body);
                }
            }
        }
        if ((cmd == 2511 || cmd == 1492) && devId != null) {
            // Runs before the post, so handlers that read the device find the new flag.
            onOneKeyDefend(cmd == 2511, body, devId);
        }
        post(cmd, result, 0, replyObject(cmd, body, devId));
        // A reply without a known device still reaches the screens, but not
        // DeviceCallBackMessageControl.
        if (devId != null) {
            DeviceCallBackMessageControl.getInstance().messageCallBack(devId, cmd, new DeviceResponseMessage(result, body));
        }
    }

    /** An NVR channel's offline push (2511, the channel its ChannelId names) or voice/light alarm (1492, the channel asked). */
    private static void onOneKeyDefend(boolean offlinePush, String body, String devId) {
        String ch = attr(body, "ChannelId");
        // For 2511 with a ChannelId, the channel's id is the NVR's cloud id + NVR_CHANNEL_TAG +
        // ChannelId, so ChannelId "3" picks channel 3 of that NVR; otherwise the device that was
        // asked is used.
        PlayerDevice dev = Global.getDeviceById(offlinePush && !ch.isEmpty()
                ? Global.getCloudIdByDeviceId(devId) + PlayerDevice.NVR_CHANNEL_TAG + ch : devId);
        if (dev != null) {
            dev.setOneKeyDefend(offlinePush, Global.StringToInt(attr(body, offlinePush ? "PushOfflineEnable" : "LightAudioAlarmEnable")));
        }
    }

    private static String attr(String xml, String name) {
        // Returns the value of the first name="..." pair in the text, or "" when there is none,
        // e.g. attr("<X Progress=\"42\"/>", "Progress") gives "42".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static Object replyObject(int cmd, String body, String devId) {
        try {
            switch (cmd) {
                case 1300:
                    return new NetSDK_LightConfig().fromXML(body);
                case 1103:
                    return new NetSDK_RecordConfig().fromXML(body);
                case 2560:
                    return new NetSDK_Media_Video_Config_Chan().fromXML(body);
                case 2561:
                    return new NetSDK_Media_Capability_Chan().fromXML(body);
                default:
                    break;
            }
        } catch (Exception e) {
            // A body that fails to parse gives the handlers a null obj, while the result code
            // still arrives in arg1.
            Log.e(TAG, "parse reply " + cmd, e);
            return null;
        }
        if (MSG_OBJECT_REPLIES.contains(cmd)) {
            // the version (1012) and face result (1426) replies name the unit (an NVR's cloud id)
            return new MsgObject((cmd == 1012 || cmd == 1426) && devId != null ? Global.getCloudIdByDeviceId(devId) : devId, body);
        }
        // Every other reply is passed on as its unchanged body text.
        return body;
    }

    private static ByteBuffer buffer(byte[] buf, int len) {
        // len is clamped to the array, so a length larger than the buffer reads only what is
        // there, e.g. len 300 on a 256-byte array reads 256 bytes; the structs are read
        // little-endian.
        ByteBuffer bb = ByteBuffer.wrap(buf, 0, Math.min(len, buf.length));
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb;
    }

    /** The payload of a notification: a struct for the ids that carry one, else text. */
    private static Object decodeNotify(int id, byte[] buf, int len) {
        // A null buffer gives a null payload.
        if (buf == null) return null;
        try {
            if (NOTIFY_INFO_IDS.contains(id)) {
                return TPS_NotifyInfo.createObjectByByteBuffer(buffer(buf, len));
            }
            switch (id) {
                case 8193:
                    // A buffer too short for 8193 or 8274 gives null instead of a partly read
                    // struct.
                    return len >= UserRight.SIZE ? UserRight.createObjectByByteBuffer(buffer(buf, len)) : null;
                case 8202:
                    return TPS_AlarmInfo.createObjectByByteBuffer(buffer(buf, len));
                case 8196: // watch answer
                    return TPS_AddWachtRsp.createObjectByByteBuffer(buffer(buf, len));
                case 8286: // plan
                case 8295: // cloud-storage detail
                case 8296: // cloud-storage days
                case 8297: // cloud-storage times of a day
                case 8298: // cloud-storage events
                case 8299: // event thumbnail URL
                case 8300: // signed video URL
                    return TPS_NotifyInfo_Ex.createObjectByByteBuffer(buffer(buf, len));
                case 8287:
                    return TPS_DeviceQRInfo.createObjectByByteBuffer(buffer(buf, len));
                case 8274:
                    return len >= TPS_THIRD_USER_INFO.SIZE ? TPS_THIRD_USER_INFO.createObjectByByteBuffer(buffer(buf, len)) : null;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            // A struct read that throws gives null; the text ids are not affected.
            Log.e(TAG, "decode " + id, e);
            return null;
        }
        // trim also strips trailing NUL padding, since String.trim removes every character at or
        // below U+0020.
        return new String(buf, 0, Math.min(len, buf.length), Charset.forName("UTF-8")).trim();
    }

    @Override
    public int msgRspCB(int id, byte[] buf, int len) {
        // devId comes from the payload; for a TPS_NotifyInfo_Ex the serial number is looked up in
        // the device list, so an unknown serial gives null.
        Object payload = decodeNotify(id, buf, len);
        String devId = null;
        if (payload instanceof TPS_NotifyInfo) {
            devId = ((TPS_NotifyInfo) payload).getSzDevId();
        } else if (payload instanceof TPS_DeviceQRInfo) {
            devId = ((TPS_DeviceQRInfo) payload).getSzDevId();
        } else if (payload instanceof TPS_NotifyInfo_Ex) {
            PlayerDevice d = Global.getDeviceIDBySN(((TPS_NotifyInfo_Ex) payload).getSzDevId());
            devId = d == null ? null : d.m_devId;
        }
        switch (id) {
            case 8193: // signed in: the account's rights
                if (payload instanceof UserRight) {
                    mUserRight = (UserRight) payload;
                }
                break;
            case 8195: // device list
                // Set for each 8195, and the notification is still posted.
                Global.isRefreshDevListOK = true;
                break;
            case 8274: // the account's name, bound phone / e-mail and status
                if (payload instanceof TPS_THIRD_USER_INFO) {
                    Global.m_third_userInfo = (TPS_THIRD_USER_INFO) payload;
                }
                break;
            case 8202: // alarm
                if (payload instanceof TPS_AlarmInfo) {
                    // The alarm's own device id replaces devId.
                    devId = ((TPS_AlarmInfo) payload).getSzDevId();
                    // The unread count rises only when the row was stored; without an open store,
                    // the alarm is still posted but not kept.
                    if (Global.m_alarmMessage != null && Global.m_alarmMessage.addAlarmMessage((TPS_AlarmInfo) payload) >= 0) {
                        Global.addAlarmNeedRefreshCounts(1);
                    }
                }
                break;
            case 8237: // NVR offline
                // Every channel of the NVR is set to 0.
                for (PlayerDevice d : Global.getDeviceByNvrId(devId)) d.m_status_nvr = 0;
                break;
            case 8238: // NVR channel offline / online / unconnected
            case 8239:
            case 8240: {
                PlayerDevice d = Global.getDeviceById(devId);
                // 8239 sets 1, 8238 sets 0 and 8240 sets 2.
                if (d != null) d.m_dev.setOnLine(id == 8239 ? 1 : (id == 8238 ? 0 : 2));
                break;
            }
            case 8241: // NVR channel abilities
                if (!(payload instanceof TPS_NotifyInfo)) break;
                for (PlayerDevice d : Global.getDeviceByNvrId(devId)) {
                    // The same ability text is copied to every channel of that NVR.
                    d.m_nvrIpcAbility1 = ((TPS_NotifyInfo) payload).getSzInfo();
                }
                break;
            case 8306: // rights of the devices shared with this account
                if (payload instanceof String) onSharePermissions((String) payload);
                break;
            case 8250: { // wrong device password
                PlayerDevice d = Global.getDeviceById(devId);
                // The flag is set here and never cleared in this class.
                if (d != null) d.m_authFailure = true;
                break;
            }
            case 8245: // upload progress
            case 8246: // upload failed
            case 8247: // upload done
                // These notifications carry no device of their own, so the current upload's device
                // is posted instead.
                devId = m_uploadDevId;
                onUpload(id, payload instanceof String ? (String) payload : "");
                break;
            case 8286: { // combo info
                // 8286 returns early: it posts its own message and skips the general post below,
                // and a payload that is not a TPS_NotifyInfo_Ex posts nothing.
                if (!(payload instanceof TPS_NotifyInfo_Ex)) return 0;
                TPS_NotifyInfo_Ex info = (TPS_NotifyInfo_Ex) payload;
                PlayerDevice d = Global.getDeviceIDBySN(info.getSzDevId());
                if (d == null) {
                    post(9024, info.getnResult(), 0, info);
                } else {
                    // A failed result leaves the plan as it was, but it is still posted with its
                    // code.
                    if (info.getnResult() == 0) {
                        parseComboInfo(d, info);
                    }
                    post(8286, info.getnResult(), 0, d.m_devId);
                }
                return 0;
            }
            default:
                break;
        }
        // Both what and arg1 carry the id.
        post(id, id, 0, new MsgObject(devId, payload));
        return 0;
    }

    /**
     * Sets each shared device's rights from its SharePermissions tags, e.g. "LV,PB,". An NVR channel
     * outside the share (ChannelBinary, one character a channel from CH-1) gets no rights.
     */
    private static void onSharePermissions(String xml) {
        // castList drops anything that is not a DeviceShareInfo.
        List<DeviceShareInfo> list = Tools.castList(new DeviceShareInfo().fromXML(xml.getBytes(), "xml"), DeviceShareInfo.class);
        for (DeviceShareInfo info : list) {
            for (PlayerDevice d : Global.getDeviceByNvrId(info.getDevID())) {
                // Channel ids start at 1, while hasChannelRight takes 0-based positions; wrapping
                // the tags in commas makes ",LV," match only a whole tag, so "LV,PB" becomes
                // ",LV,PB," and sets preview and playback but nothing else.
                String tags = info.hasChannelRight(Global.getChannelId(d.m_devId) - 1) ? "," + info.getSharePermissions() + "," : "";
                // Set even for a channel outside the share, whose rights then all read false.
                d.m_hasRemoteAuthority = true;
                d.m_remotePreview = tags.contains(",LV,");
                d.m_remotePlayback = tags.contains(",PB,");
                d.m_systemSettings = tags.contains(",SS,");
                d.m_remoteUpgrade = tags.contains(",UP,");
                d.m_shutDownSystem = tags.contains(",RB,");
            }
        }
    }

    private void onUpload(int id, String text) {
        XmlImpl.OnUploadFileListener l = m_uploadListener;
        // A notification that arrives with no listener set, or after it was cleared, is ignored.
        if (l == null) return;
        if (id == 8245) {
            l.onUploading(Global.StringToInt(attr(text, "Progress")));
        } else {
            // Cleared before the callback runs, so a new upload started from inside the callback
            // keeps its listener.
            m_uploadListener = null;
            if (id == 8247) {
                l.onUploadSuccess();
            } else {
                l.onUploadFailed();
            }
        }
    }

    /**
     * A frame of a watched stream: pBody is the stream's TPS_AddWachtRsp (device id, video size),
     * pBuff the decoded I420 picture, queued to the device's renderer, or (frame type 2) 16-bit
     * PCM for the device's audio player. The first picture after startPlay posts 103 (obj = device id).
     */
    @Override
    public int mediaRecvCB(byte[] pBody, int iBodyLen, byte[] pBuff, int iSize, int iFrameType, double iFrameTime) {
        // Precondition: pBody holds a TPS_AddWachtRsp, and the device is found by the id inside
        // it.
        TPS_AddWachtRsp head = (TPS_AddWachtRsp) TPS_AddWachtRsp.createObjectByByteBuffer(buffer(pBody, iBodyLen));
        PlayerDevice dev = Global.getDeviceById(head.getSzDevId());
        if (dev != null && iFrameType == 2) {
            // Arrays.copyOf takes the first iSize bytes and pads with zeros if iSize exceeds
            // pBuff; audio frames of an unknown device fall through to the check below and return
            // -1.
            if (dev.m_audio != null) dev.m_audio.addToBuf(new AudioBuffer(Arrays.copyOf(pBuff, iSize), iSize));
            return 0;
        }
        // Returns -1 when there is no device or no renderer.
        if (dev == null || dev.m_video == null) return -1;
        FrameBuffer frame = new FrameBuffer(head.getVideoParam().getWidth(), head.getVideoParam().getHeight());
        // The copy is clamped to the frame buffer, so a larger iSize cannot overrun it.
        System.arraycopy(pBuff, 0, frame.fData, 0, Math.min(iSize, frame.fData.length));
        dev.m_video.updateView(frame);
        // Posts 103 once per startPlay, since startPlay clears the flag.
        if (!dev.m_first_frame) {
            dev.m_first_frame = true;
            post(103, 0, 0, dev.m_devId);
        }
        return 0;
    }

    @Override
    public int fcLogCallBack(int level, String pLog) {
        Log.i(TAG, "fc:" + pLog);
        return 0;
    }

    @Override
    public int fcSearchIotBindStateCallBack(int iDeviceType, int iBindState, String pDevID, String pBuffer0) {
        // Only the state, the device type and the text are posted; pDevID is not.
        post(60006, iBindState, iDeviceType, pBuffer0);
        return 0;
    }

    // ---------------- LAN (direct connection) ----------------

    private static String lanDevId(long loginId) {
        // Only LAN devices are matched; the result is null when no login id matches, and the reply
        // then skips DeviceCallBackMessageControl.
        List<PlayerDevice> list = m_devList != null ? m_devList : Global.getDeviceList();
        for (PlayerDevice d : list) {
            if (d.m_is_lan_device && d.m_lan_login_id == loginId) {
                return d.m_devId;
            }
        }
        return null;
    }

    @Override
    public long LocAUXResponse(long iUserID, long iType, String pInfo) {
        if (iType == 2515) {
            // 2515 is passed on raw with the login id, and no result code is parsed.
            post(2515, 0, 0, new MsgObject(null, iUserID, pInfo));
        } else {
            // the same "<Result>code</Result>\n" + body as a P2P reply
            String text = pInfo == null ? "" : pInfo.trim();
            // "<Result>" is 8 chars and "</Result>" is 9, so "<Result>3</Result>\n<X/>" gives end
            // 9, code "3" and body "<X/>"; text without the prefix gives code 0 and the whole text
            // as body.
            int end = text.startsWith("<Result>") ? text.indexOf("</Result>") : -1;
            onCommandReply((int) iType, end < 0 ? 0 : Global.StringToInt(text.substring(8, end)),
                    end < 0 ? text : text.substring(end + 9).trim(), lanDevId(iUserID));
        }
        return 0;
    }

    @Override
    public long LocStatusEvent(long iUserID, long iEventType, String pInfo) {
        // arg1 is the login id cut to an int, while obj keeps the full long.
        post((int) iEventType, (int) iUserID, 0, iUserID);
        return 0;
    }

    @Override
    public long LocStatusEvent2(long iUserID, long iEventType, byte[] pInfo, int iLen) {
        // Only a 1100 event with data is decoded, with its result in arg1; a 1100 event without
        // data falls through to the general form.
        if (iEventType == 1100 && pInfo != null) {
            TPS_NotifyInfo info = (TPS_NotifyInfo) TPS_NotifyInfo.createObjectByByteBuffer(buffer(pInfo, iLen));
            post(1100, info.getnResult(), 0, info);
        } else {
            post((int) iEventType, (int) iUserID, 0, iUserID);
        }
        return 0;
    }

    @Override
    public long LocSearchIPC(long target, long id, NetSDK_IPC_ENTRY pEntry) {
        // The screens read the list on their own 118 (STEP2_Lan only when its search ends).
        Global.addLanSearchEntry(new LanDeviceInfo(id, pEntry));
        return 0;
    }

    @Override
    public long LocEncodeAudio(long p0, long p1, long p2) {
        return 0;
    }

    @Override
    public long LocException(long p0, long p1, long p2) {
        return 0;
    }

    @Override
    public long LocPlayActionEvent(long iUserID, long iChannel, long iActionType, String pInfo) {
        return 0;
    }

    @Override
    public long LocRealData(long hHandle, long iDataType, byte[] lpBuffer, long dwBufSize, FRAME_EXTDATA pExtData) {
        return 0;
    }

    @Override
    public long LocRecFileName(long p0, byte[] p1, long p2) {
        return 0;
    }

    @Override
    public long LocReplayData(long lFileHandle, long iDataType, byte[] lpBuffer, long dwBufSize, FRAME_EXTDATA pExtData) {
        return 0;
    }

    @Override
    public long LocSerialData(long p0, byte[] p1, long p2) {
        return 0;
    }

    @Override
    public long LocVoiceData(long p0, String p1, long p2, byte p3, FRAME_EXTDATA p4) {
        return 0;
    }
}
