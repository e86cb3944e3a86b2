/*
 * Holds process-wide static state that the rest of the app reads directly. The device list stores
 * each NVR channel as its own PlayerDevice sharing the NVR's getNvrId. Almost every lookup is a
 * linear scan that either matches m_devId exactly or groups entries by that NVR id. The lists are
 * CopyOnWriteArrayList, so loops run over snapshots and may remove entries while iterating. Alarm
 * counters are guarded by the class lock; the other fields are not.
 */
package com.ixletro.app.ixletro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.ixletro.app.ixletro.comm.SharePreferenceUtil;
import com.ixletro.app.ixletro.model.AlarmMessageDB;
import com.ixletro.app.ixletro.model.DBHelper;
import com.ixletro.app.ixletro.model.Device;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.model.SystemNotify;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.CloudAnd4gUtils;
import com.ixletro.app.ixletro.ui.LanSearchActivity;
import com.ixletro.app.ixletro.ui.UI_CONSTANT;
import com.ixletro.app.ixletro.ui.utils.LanguageUtil;

import ipc.android.sdk.com.NetSDK_IPC_ENTRY;
import ipc.android.sdk.com.TPS_THIRD_USER_INFO;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application-wide state: context and resources, preferences, database, the device list of the
 * signed-in account, LAN search results and small helpers.
 * Global.init(ctx) must run first (the base activity calls it in onCreate).
 * The device list is filled by MainActivity2.parseDevList through setDeviceList / addDevice.
 */
public class Global {
    private static final String TAG = "Global";

    /** Camera hotspot names start with this. */
    public static final String AP_SSID_PREFIX = "IPC-";
    /** Most devices one account may hold. */
    public static final int MAX_DEVICE_COUNTS = 64;

    public static Context m_ctx;
    public static Resources m_res;
    public static PackageInfo m_pkg_info;
    public static SQLiteOpenHelper m_db;
    public static AlarmMessageDB m_alarmMessage;
    /** General settings. */
    public static SharePreferenceUtil m_spu;
    /** Saved sign-in: keys "username", "password", "login_by_weixin" (boolean), "weixin_code". */
    public static SharePreferenceUtil m_spu_login;
    /** Router passwords by SSID. */
    public static SharePreferenceUtil m_spu_ssid_password;

    public static Bitmap m_camera_online_bmp;
    public static Bitmap m_camera_offline_bmp;
    public static Bitmap m_camera_unconnected_bmp;

    public static boolean isRefreshDevListOK = true;
    public static String m_str_dev_list = "";
    public static int m_loginType = 1;
    public static int m_mobile_net_sub_type_2;
    public static String m_apModeName = "";
    public static String srcQRCode = "";
    public static TPS_THIRD_USER_INFO m_third_userInfo;
    public static boolean m_has_system_notify;
    public static List<SystemNotify> mNotificationList = new ArrayList<>();
    public static List<LanDeviceInfo> m_modifyAliasDevList = new CopyOnWriteArrayList<>();

    /**
     * The account's devices, replaced wholesale by setDeviceList and edited by addDevice and
     * removeDevice. getDeviceList hands out this live list itself.
     */
    private static final List<PlayerDevice> m_devList = new CopyOnWriteArrayList<>();
    private static final List<LanDeviceInfo> m_lanSearchList = new CopyOnWriteArrayList<>();
    /**
     * NVR ids marked by addExpandedNvrID; the set is emptied by clearGlobalFlag.
     */
    private static final Set<String> m_expandedNvrIds = new HashSet<>();
    /**
     * Two counters that addAlarmNeedRefreshCounts raises together. Only the first has its own
     * clear; both are reset by clearGlobalFlag.
     */
    private static int m_alarmNeedRefreshCounts;
    private static int m_alarmReceivedCounts;
    /**
     * Cleared by clearCloudStorageDeviceAlarmContextFragment and set again once getDeviceAlarm has
     * issued its queries.
     */
    private static boolean m_cloudAlarmRefreshCompleted = true;

    /** Once per application (the saved language on every call); keeps the application context. */
    public static synchronized void init(Context ctx) {
        // This comparison runs before m_ctx is overwritten. A repeat call with the same
        // application reapplies the language and returns early, so preferences, database and
        // folders are built only once.
        boolean started = m_ctx != null && m_ctx == ctx.getApplicationContext();
        // Keeps the application context, so no activity is held. The passed context is used only
        // when it has no application context.
        m_ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        m_res = m_ctx.getResources();
        // the language chosen in SettingUI_Language applies from the (re)start, in-process too
        android.content.res.Configuration conf = m_res.getConfiguration();
        // Updates the shared Resources configuration in place, so strings loaded afterwards come
        // from the saved language.
        conf.setLocale(com.ixletro.app.ixletro.ui.utils.LanguageUtil.getSavedLocale());
        m_res.updateConfiguration(conf, m_res.getDisplayMetrics());
        if (started) {
            return;
        }
        try {
            m_pkg_info = m_ctx.getPackageManager().getPackageInfo(m_ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A placeholder with an empty version lets getAppVersion return "" if the package
            // lookup fails.
            m_pkg_info = new PackageInfo();
            m_pkg_info.versionName = "";
        }
        m_spu = new SharePreferenceUtil(m_ctx, "config");
        m_spu_login = new SharePreferenceUtil(m_ctx, "login");
        m_spu_ssid_password = new SharePreferenceUtil(m_ctx, "ssid_password");
        m_db = new DBHelper(m_ctx);
        m_alarmMessage = new AlarmMessageDB(m_db);
        // Three small solid-colour bitmaps are built once here and shared from then on.
        m_camera_online_bmp = solidBitmap(Color.rgb(0x3a, 0x7b, 0xd5));
        m_camera_offline_bmp = solidBitmap(Color.rgb(0x80, 0x80, 0x80));
        m_camera_unconnected_bmp = solidBitmap(Color.rgb(0xe0, 0x8a, 0x1e));
        // Folders are created eagerly, so the getters below normally return paths that already
        // exist.
        initDirs();
        com.ixletro.cloud.tuya.utils.FrescoManager.initFresco(m_ctx);
    }

    private static Bitmap solidBitmap(int color) {
        Bitmap bmp = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }

    /** Resets the session state after a logout or an account deletion. */
    public static void clearGlobalFlag() {
        // Empties the session lists and counters. The username stays saved, while the password and
        // third-party sign-in values are blanked.
        m_devList.clear();
        m_lanSearchList.clear();
        m_modifyAliasDevList.clear();
        m_expandedNvrIds.clear();
        m_str_dev_list = "";
        m_third_userInfo = null;
        m_alarmNeedRefreshCounts = 0;
        m_alarmReceivedCounts = 0;
        isRefreshDevListOK = true;
        // m_spu_login is null if init never ran, and the preference part is then skipped.
        if (m_spu_login != null) {
            m_spu_login.saveSharedPreferences("password", "");
            m_spu_login.saveSharedPreferences("login_by_weixin", false);
            m_spu_login.saveSharedPreferences("weixin_code", "");
        }
    }

    // ---------------- sign-in ----------------

    public static String getLoginUsername() {
        // All the sign-in getters and setters need init to have run, since m_spu_login is null
        // before it.
        return m_spu_login.loadStringSharedPreference("username");
    }

    public static String getLoginPassword() {
        return m_spu_login.loadStringSharedPreference("password");
    }

    public static void saveUsernamePassword(String username, String password) {
        m_spu_login.saveSharedPreferences("username", username);
        m_spu_login.saveSharedPreferences("password", password);
    }

    public static void modifyLoginPassword(String password) {
        m_spu_login.saveSharedPreferences("password", password);
    }

    public static boolean isLoginByWeixin() {
        return m_spu_login.loadBooleanSharedPreference("login_by_weixin");
    }

    public static String getWeixinLoginCode() {
        return m_spu_login.loadStringSharedPreference("weixin_code");
    }

    /** The account the local data (alarms, caches) belongs to. */
    public static String getUserId() {
        // Unlike the getters above, this returns "" when init has not run.
        return m_spu_login == null ? "" : getLoginUsername();
    }

    /** True until the user has accepted the privacy policy. */
    public static boolean isHintPrivacyPolicy() {
        // Any stored value other than 1 counts as not yet accepted.
        return m_spu.loadIntSharedPreference("privacy_policy_accepted") != 1;
    }

    public static void updateHintPrivacyPolicy() {
        m_spu.saveSharedPreferences("privacy_policy_accepted", 1);
    }

    public static String getAppVersion() {
        return m_pkg_info == null || m_pkg_info.versionName == null ? "" : m_pkg_info.versionName;
    }

    // ---------------- language and region ----------------

    private static boolean isChinese() {
        // the language init applied (the saved one, else the system's)
        Locale l = m_res == null ? Locale.getDefault() : m_res.getConfiguration().getLocales().get(0);
        // Only the language part is compared, so Chinese in any region counts.
        return l.getLanguage().equalsIgnoreCase("zh");
    }

    /** Language code for the device and the SDK: 1 Chinese, 0 English. */
    public static int getLanguage() {
        return isChinese() ? 1 : 0;
    }

    public static String getLanguageStr() {
        return isChinese() ? "zh" : "en";
    }

    public static String getPushLanguage() {
        return getLanguageStr();
    }

    public static String getShareListLanguage() {
        return getLanguageStr();
    }

    /** Language value of the camera's MiscConfig. */
    public static String getLanguageStrForBind() {
        return isChinese() ? "SimpChinese" : "English";
    }

    public static boolean isChinaMainland() {
        // The language comes from the resource configuration set by init, but the region from the
        // JVM default locale, so both must agree.
        return isChinese() && "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** Offset of the phone's time zone from UTC, in minutes. */
    public static int getTimeZone() {
        // getOffset at the current instant includes daylight saving. For example, UTC+8 gives
        // 28,800,000 ms / 60000 = 480, and UTC-3:30 gives -210.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /** Value-added services (4G plans, cloud storage purchases) are offered. */
    public static boolean isSupportVaServiceFunction() {
        return true;
    }

    // ---------------- folders ----------------

    private static String dir(String name) {
        // getExternalFilesDir returns null when shared storage is unavailable; app-private
        // internal storage is used then.
        File base = m_ctx.getExternalFilesDir(null);
        if (base == null) {
            base = m_ctx.getFilesDir();
        }
        File d = new File(base, name);
        // A failed mkdirs is only logged, and the path is returned anyway.
        if (!d.exists() && !d.mkdirs()) {
            Log.e(TAG, "mkdirs failed:" + d);
        }
        return d.getAbsolutePath();
    }

    public static void initDirs() {
        getSnapshotDir();
        getOldSnapshotDir();
        getSoundDir();
        getAlgorithmDir();
        getCloudAlarmImageDir();
    }

    public static String getSnapshotDir() {
        return dir("snapshot");
    }

    public static String getOldSnapshotDir() {
        return dir("snapshot_old");
    }

    public static String getSoundDir() {
        return dir("sound");
    }

    public static String getAlgorithmDir() {
        return dir("algorithm");
    }

    public static String getCloudAlarmImageDir() {
        return dir("cloud_alarm");
    }

    // ---------------- device list ----------------

    /** Replaces the device list (MainActivity2.parseDevList). */
    public static void setDeviceList(List<PlayerDevice> list) {
        // After replacing the list, the combined status of every NVR channel is recomputed.
        m_devList.clear();
        m_devList.addAll(list);
        updateNvrStatus();
    }

    /** Adds a device, replacing the one with the same id. */
    public static void addDevice(PlayerDevice dev) {
        // The lookup also matches by NVR id, so an id equal to an NVR id replaces that NVR's first
        // channel. The new entry is appended at the end of the list.
        PlayerDevice old = getDeviceById(dev.m_devId);
        if (old != null) {
            m_devList.remove(old);
        }
        m_devList.add(dev);
        updateNvrStatus();
    }

    /** Removes the device, or every channel when id is an NVR id. */
    public static void removeDevice(String id) {
        // The loop runs over a snapshot, so removing inside it is allowed. Matching the NVR id as
        // well removes every channel of that NVR. NVR status is not recomputed here.
        for (PlayerDevice d : m_devList) {
            if (d.m_devId.equals(id) || d.getNvrId().equals(id)) {
                m_devList.remove(d);
            }
        }
    }

    /** An NVR is online while one of its channels is. */
    private static void updateNvrStatus() {
        // Every NVR channel entry gets the same m_status_nvr: 1 if any entry with its NVR id
        // reports getOnLine() == 1, else 0. For example, channel 1 offline and channel 2 online
        // give 1 on both. The work grows with the square of the list size.
        for (PlayerDevice d : m_devList) {
            if (d.isNVR()) {
                int status = 0;
                for (PlayerDevice c : getDeviceByNvrId(d.getNvrId())) {
                    if (c.m_dev.getOnLine() == 1) {
                        status = 1;
                    }
                }
                d.m_status_nvr = status;
            }
        }
    }

    public static List<PlayerDevice> getDeviceList() {
        return m_devList;
    }

    public static int getDeviceListSize() {
        return m_devList.size();
    }

    /** Cameras and NVRs, an NVR counted once. */
    public static int getDeviceCounts() {
        // A set of NVR ids counts an NVR once: four channels plus two cameras give 3. LAN devices
        // are left out.
        Set<String> ids = new HashSet<>();
        for (PlayerDevice d : m_devList) {
            if (!d.m_is_lan_device) {
                ids.add(d.getNvrId());
            }
        }
        return ids.size();
    }

    public static boolean exceedDeviceCounts(int counts) {
        // True as soon as counts reaches the limit, so 64 devices held already reports the limit
        // as reached.
        return counts >= MAX_DEVICE_COUNTS;
    }

    /** The device with this id, or the first channel of the NVR with this id. */
    public static PlayerDevice getDeviceById(String id) {
        if (id == null) return null;
        for (PlayerDevice d : m_devList) {
            if (id.equals(d.m_devId)) {
                return d;
            }
        }
        // When no entry has this exact id, the id is treated as an NVR id and its first channel is
        // returned, or null if it has none.
        List<PlayerDevice> l = getDeviceByNvrId(id);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The camera with this cloud id, or the first channel of the NVR with this id. */
    public static PlayerDevice getIpcDeviceById(String id) {
        return getDeviceById(id);
    }

    public static PlayerDevice getDeviceByCloudId(String cloudId) {
        return getIpcDeviceById(cloudId);
    }

    public static String getCloudIdByDeviceId(String devId) {
        PlayerDevice dev = getDeviceById(devId);
        if (dev != null) {
            return dev.getNvrId();
        }
        // For an id not in the list, the part before the channel tag is returned. An id without
        // the tag comes back unchanged, and null gives "".
        int i = devId == null ? -1 : devId.indexOf(PlayerDevice.NVR_CHANNEL_TAG);
        return devId == null ? "" : (i < 0 ? devId : devId.substring(0, i));
    }

    /** The channels of an NVR (the camera itself for a camera id). */
    public static List<PlayerDevice> getDeviceByNvrId(String nvrId) {
        List<PlayerDevice> list = new ArrayList<>();
        for (PlayerDevice d : m_devList) {
            if (d.getNvrId().equals(nvrId)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The channels of an NVR; onlineOnly keeps the online ones. */
    public static List<PlayerDevice> getNvrDeviceList(String nvrId, boolean onlineOnly) {
        List<PlayerDevice> list = new ArrayList<>();
        for (PlayerDevice d : getDeviceByNvrId(nvrId)) {
            // Keeps only NVR entries, so a camera id gives an empty list and getNVRChannels
            // returns 0 for a camera.
            if (d.isNVR() && (!onlineOnly || d.isOnline())) {
                list.add(d);
            }
        }
        return list;
    }

    public static int getNVRChannels(PlayerDevice dev) {
        return dev == null ? 0 : getNvrDeviceList(dev.getNvrId(), false).size();
    }

    /** An NVR that has a single channel is shown like a camera. */
    public static boolean isShowOneChannel(PlayerDevice dev) {
        return dev != null && dev.isNVR() && getNVRChannels(dev) == 1;
    }

    /** Id of the first online channel of an NVR (the first channel if none is online); a camera's own id. */
    public static String getFirstOnlineDev(PlayerDevice dev) {
        if (dev == null) return "";
        if (!dev.isNVR()) return dev.m_devId;
        List<PlayerDevice> list = getNvrDeviceList(dev.getNvrId(), false);
        for (PlayerDevice d : list) {
            if (d.isOnline()) return d.m_devId;
        }
        // With no channel online, the first channel is returned; an NVR with no channel entries
        // returns its own id.
        return list.isEmpty() ? dev.m_devId : list.get(0).m_devId;
    }

    /** Channel number of "nvrId-CH-n"; 0 for a camera. */
    public static int getChannelId(String devId) {
        if (devId == null) return 0;
        int i = devId.indexOf(PlayerDevice.NVR_CHANNEL_TAG);
        // Parses the text after the tag; unreadable text gives 0, the same as a camera.
        return i < 0 ? 0 : StringToInt(devId.substring(i + PlayerDevice.NVR_CHANNEL_TAG.length()));
    }

    public static PlayerDevice getDeviceIDBySN(String sn) {
        for (PlayerDevice d : m_devList) {
            // Case is ignored, entries without device data are skipped, and the first match wins.
            if (d.m_dev != null && sn != null && sn.equalsIgnoreCase(d.m_dev.getDevSN())) {
                return d;
            }
        }
        return null;
    }

    /** The device reached through the camera hotspot of this name. */
    public static PlayerDevice getDeviceIDBySSID(String ssid) {
        for (PlayerDevice d : m_devList) {
            // A hotspot name may match either the device id or its serial number, both compared
            // without regard to case.
            if (ssid != null && (ssid.equalsIgnoreCase(d.m_devId)
                    || (d.m_dev != null && ssid.equalsIgnoreCase(d.m_dev.getDevSN())))) {
                return d;
            }
        }
        return null;
    }

    public static boolean isDeviceAddedBySn(String sn) {
        return getDeviceIDBySN(sn) != null;
    }

    public static boolean isCorrectSSID(String ssid) {
        if (ssid == null) return false;
        // Quotes are dropped first, since Android reports Wi-Fi SSIDs in double quotes. The prefix
        // check itself is case-sensitive.
        String s = ssid.replace("\"", "");
        return s.startsWith(AP_SSID_PREFIX);
    }

    public static PlayerDevice getDeviceByAlias(String alias) {
        for (PlayerDevice d : m_devList) {
            // Compares against the displayed alias, which for an NVR channel is the group name
            // plus the channel alias.
            if (alias != null && alias.equals(getDeviceAlias(d.m_devId))) {
                return d;
            }
        }
        return null;
    }

    /** Ids of the account's devices as m_devList holds them (an NVR by its channels' ids), each once. */
    public static List<String> getSelfDeviceIdAry() {
        List<String> ids = new ArrayList<>();
        for (PlayerDevice d : m_devList) {
            // contains keeps the first occurrence of each id, in list order.
            if (!ids.contains(d.m_devId)) {
                ids.add(d.m_devId);
            }
        }
        return ids;
    }

    public static List<PlayerDevice> getDeviceByDevAlarm() {
        List<PlayerDevice> list = new ArrayList<>();
        for (PlayerDevice d : m_devList) {
            if (d.isSupportAlarmPush()) {
                list.add(d);
            }
        }
        return list;
    }

    public static boolean hasShareDeviceInList() {
        for (PlayerDevice d : m_devList) {
            if (d.isSharer()) return true;
        }
        return false;
    }

    public static boolean hasCloudStorageDeviceInDeviceList() {
        for (PlayerDevice d : m_devList) {
            if (d.isCloudStorage()) return true;
        }
        return false;
    }

    public static boolean hasTuyaDeviceInDeviceList() {
        for (PlayerDevice d : m_devList) {
            if (d.isTuya()) return true;
        }
        return false;
    }

    /** 4G and cloud-storage devices whose plan is not activated, used up or ends soon; all or only devId. */
    public static List<PlayerDevice> getComboNearDeviceList(int type, String devId) {
        List<PlayerDevice> list = new ArrayList<>();
        for (PlayerDevice d : m_devList) {
            // The plans that need the user: the states the plan list offers a recharge for.
            boolean near = CloudAnd4gUtils.is4gNotActivationCard(d) || CloudAnd4gUtils.is4gComboExpiration(d)
                    || CloudAnd4gUtils.is4gComboNearExpiration(d) || CloudAnd4gUtils.isCloudComboNearExpiration(d);
            // A null or empty devId takes every matching device; otherwise only the entry with
            // exactly that id is taken.
            if (near && (TextUtils.isEmpty(devId) || d.m_devId.equals(devId))) {
                list.add(d);
            }
        }
        return list;
    }

    // ---------------- aliases ----------------

    public static String getDeviceAlias(String devId) {
        PlayerDevice dev = getDeviceById(devId);
        // An unknown id is shown as the id itself, and null as "".
        if (dev == null) return devId == null ? "" : devId;
        if (dev.isNVR()) {
            // An NVR channel is shown as the group name, a space, then the channel alias.
            return dev.m_dev.getDevGroupName() + " " + getNvrChannelAlias(devId);
        }
        return dev.m_dev.getDevName();
    }

    public static String getDeviceAliasForAlarm(String devId) {
        return getDeviceAlias(devId);
    }

    /** The locally saved name of a channel, else its channel label. */
    public static String getNvrChannelAlias(String channelDevId) {
        // Locally saved names are checked first: a stored Device whose getIp equals the channel id
        // and whose getUser is not empty.
        for (Device d : Device.findAll()) {
            if (channelDevId.equals(d.getIp()) && !TextUtils.isEmpty(d.getUser())) {
                return d.getUser();
            }
        }
        // Next comes the device's own name; as a last resort, text is cut from the id after the
        // position of the channel tag.
        PlayerDevice dev = getDeviceById(channelDevId);
        if (dev != null && !TextUtils.isEmpty(dev.m_dev.getDevName())) {
            return dev.m_dev.getDevName();
        }
        int i = channelDevId.indexOf(PlayerDevice.NVR_CHANNEL_TAG);
        return i < 0 ? channelDevId : channelDevId.substring(i + 1);
    }

    /** Channel alias for the sharing screens. */
    public static String getNvrChannelAlias2(String channelDevId) {
        return getNvrChannelAlias(channelDevId);
    }

    /** Saves a name for the device on this phone. */
    public static void setDeviceLocalAlias(PlayerDevice dev, String alias) {
        dev.m_dev.setDevName(alias);
        // Sets both the in-memory name and a stored Device record, so the new name shows at once
        // and is also found by the record lookup in getNvrChannelAlias.
        new Device(dev.m_devId, alias).save();
    }

    // ---------------- NVR channel abilities ----------------

    /** Bit of one channel's hex digit in an ability string. */
    public static boolean getNvrChanAbility2(String abilities, int index, int bit) {
        if (abilities == null || index < 0 || index >= abilities.length()) return false;
        // Character.digit gives -1 for a non-hex character, which the v > 0 test rejects. For
        // example, with "0A5" index 1 is 'A' = 10, so bit 2 is set (10 & 2 = 2) and bit 4 is not.
        int v = Character.digit(abilities.charAt(index), 16);
        return v > 0 && (v & bit) != 0;
    }

    public static boolean getNvrChanAbility(PlayerDevice dev, int bit) {
        // Channel n reads character n - 1. A camera id gives channel 0, which means index -1 and
        // therefore false.
        return dev != null && getNvrChanAbility2(dev.m_nvrIpcAbility1, getChannelId(dev.m_devId) - 1, bit);
    }

    public static void addExpandedNvrID(String nvrId) {
        m_expandedNvrIds.add(nvrId);
    }

    public static void removeExpandedNvrID(String nvrId) {
        m_expandedNvrIds.remove(nvrId);
    }

    public static boolean isExpandedNvrID(String nvrId) {
        return m_expandedNvrIds.contains(nvrId);
    }

    // ---------------- LAN search ----------------

    /** Called by LibImpl for each LAN search hit; a device seen again replaces its entry. */
    public static void addLanSearchEntry(LanDeviceInfo info) {
        for (LanDeviceInfo l : m_lanSearchList) {
            // Entries are matched by serial number. The old entry is dropped and the new one
            // appended, so each device appears once with its latest data.
            if (l.getEntry().getIpc_sn().equals(info.getEntry().getIpc_sn())) {
                m_lanSearchList.remove(l);
            }
        }
        m_lanSearchList.add(info);
    }

    public static void clearLanSearchList() {
        m_lanSearchList.clear();
    }

    /** Found devices, each marked when outside the subnet of ip, without a cloud id or already in the list. */
    public static List<LanDeviceInfo> getLanSearchList(String ip, int mask) {
        List<LanDeviceInfo> list = new ArrayList<>();
        for (LanDeviceInfo l : m_lanSearchList) {
            NetSDK_IPC_ENTRY e = l.getEntry();
            // The checks run in order and only the first that applies sets a mark: outside the
            // subnet, no cloud id, or already in the device list. Marks are set on the stored
            // entries themselves, and every entry is returned, marked or not.
            if (!LanSearchActivity.checkSameSegment(ip, e.getLanCfg().getIPAddress(), mask)) {
                l.setAdded(UI_CONSTANT.ADD_LAN_DEV_NOT_SAME_SEGMENT);
            } else if (TextUtils.isEmpty(e.getCloudId())) {
                l.setAdded(UI_CONSTANT.ADD_LAN_DEV_ID_NULL);
            } else if (getIpcDeviceById(e.getCloudId()) != null) {
                l.setAdded(UI_CONSTANT.ADD_LAN_DEV_ADDED);
            }
            list.add(l);
        }
        return list;
    }

    public static boolean isLanNVR(LanDeviceInfo info) {
        NetSDK_IPC_ENTRY e = info.getEntry();
        // Locale.US keeps the upper-casing independent of the phone's language, so "nvr" matches
        // on every phone.
        return e.getDeviceType().toUpperCase(Locale.US).contains("NVR");
    }

    public static void addModifyAliasDevListEntry(LanDeviceInfo info) {
        m_modifyAliasDevList.add(info);
    }

    public static List<LanDeviceInfo> getModifyAliasDevList() {
        return m_modifyAliasDevList;
    }

    public static void clearModifyAliasDevList() {
        m_modifyAliasDevList.clear();
    }

    // ---------------- alarms ----------------

    public static synchronized void addAlarmNeedRefreshCounts(int n) {
        // Both counters move together. For example, add 3, clear, then add 2 leaves 2 to refresh
        // and 5 received.
        m_alarmNeedRefreshCounts += n;
        m_alarmReceivedCounts += n;
    }

    public static synchronized int getAlarmNeedRefreshCounts() {
        return m_alarmNeedRefreshCounts;
    }

    public static synchronized void clearAlarmNeedRefreshCounts() {
        m_alarmNeedRefreshCounts = 0;
    }

    /** Alarms received in this session; the alarm page loads them from the newest end of the store. */
    public static synchronized int getAlarmCounts() {
        return m_alarmReceivedCounts;
    }

    /** Asks the cloud devices (or dev only) for their alarms. */
    public static void getDeviceAlarm(PlayerDevice dev, boolean isForward, int p0, int p1, int p2) {
        for (PlayerDevice d : m_devList) {
            // A null dev queries every cloud-storage device; otherwise only that same object is
            // queried, compared by reference.
            if ((dev == null || d == dev) && d.isCloudStorage()) {
                d.alarm_query_by_alarm_fragment(isForward);
            }
        }
        // The flag is set right after the queries are issued, not when their answers arrive.
        m_cloudAlarmRefreshCompleted = true;
    }

    public static boolean isDeviceCloudAlarmRefreshCompleted() {
        return m_cloudAlarmRefreshCompleted;
    }

    public static void clearCloudStorageDeviceAlarmContextFragment() {
        m_cloudAlarmRefreshCompleted = false;
    }

    // ---------------- strings, numbers and time ----------------

    /** 0 for null or unreadable text. */
    public static Integer StringToInt(String s) {
        return toInt(s, 0);
    }

    /** -1 for null or unreadable text: a value left out. */
    public static int StringToInt2(String s) {
        return toInt(s, -1);
    }

    private static int toInt(String s, int absent) {
        if (s == null) return absent;
        try {
            // Surrounding spaces are ignored, so " 42 " gives 42, while "4.2" or "" gives the
            // fallback value.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    public static float StringToFloat(String s) {
        if (s == null) return 0f;
        try {
            // Unreadable text gives 0, so a stored 0 and a bad value look the same.
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** "1" or "true" (any case). */
    public static boolean StringToBoolean(String s) {
        // " TRUE " and "1" are true, while "2", "yes" and null are false.
        return s != null && (s.trim().equals("1") || s.trim().equalsIgnoreCase("true"));
    }

    /** The text between the first begin and the next end; "" when absent. */
    public static String substring(String s, String begin, String end) {
        if (s == null) return "";
        int b = s.indexOf(begin);
        if (b < 0) return "";
        b += begin.length();
        // The end text is searched for only after the begin text. For example, s "a<x>b</x>" with
        // begin "<x>" and end "</x>" gives "b"; a missing begin or end gives "".
        int e = s.indexOf(end, b);
        return e < 0 ? "" : s.substring(b, e);
    }

    /** A schedule time as "HH:mm:ss"; null becomes "00:00:00". */
    public static String GetTimeString(String s) {
        if (TextUtils.isEmpty(s)) return "00:00:00";
        String[] p = s.trim().split(":");
        // Missing or unreadable parts become 0, and each part is zero-padded, so "8:5" gives
        // "08:05:00".
        return String.format(Locale.US, "%02d:%02d:%02d", StringToInt(p[0]),
                p.length > 1 ? StringToInt(p[1]) : 0, p.length > 2 ? StringToInt(p[2]) : 0);
    }

    public static Date getString2Date(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(s);
        } catch (ParseException | NullPointerException e) {
            // Unparseable or null input returns the current time rather than null.
            return new Date();
        }
    }

    /** Day of the week of the date, in the app's language. */
    public static String getWeek(Date date) {
        // Uses the saved app locale rather than the system one.
        return new SimpleDateFormat("EEEE", LanguageUtil.getSavedLocale()).format(date);
    }

    /** A server time (Beijing, "yyyy-MM-dd HH:mm:ss") in the phone's time zone. */
    public static String bjTimeToSystemTime(String bjTime) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The input is read as UTC+8 and formatted in the phone's default zone. For example, on a
        // phone at UTC+0, 10:00:00 becomes 02:00:00 on the same day.
        in.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Date d = in.parse(bjTime);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
        } catch (ParseException | NullPointerException e) {
            // Unparseable or null input is returned unchanged.
            return bjTime;
        }
    }

}
