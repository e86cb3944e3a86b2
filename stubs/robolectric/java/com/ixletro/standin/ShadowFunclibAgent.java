// Stand-in for the vendor cloud service and the cameras: a Robolectric shadow of the native SDK FunclibAgent.
package com.ixletro.standin;

import ipc.android.sdk.com.TPS_AlarmInfo;
import ipc.android.sdk.com.TPS_DeviceQRInfo;
import ipc.android.sdk.com.TPS_NotifyInfo;
import ipc.android.sdk.com.TPS_THIRD_USER_INFO;
import ipc.android.sdk.com.UserRight;
import ipc.android.sdk.impl.FunclibAgent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the vendor's cloud service and the cameras, reached through the native SDK
 * (libFunclib / libFunclibAgent, which cannot be had). A Robolectric shadow of
 * {@link FunclibAgent}: it skips the library load and implements in Java the natives that the
 * app's jobs call, answering through FunclibAgent's own private callbacks (msgRspCallBack,
 * fcSearchIotBindStateCallBack, StatusEventCallBackJNI[2], SearchDevStatusCallBackJNI,
 * AuxResponseCallBackJNI) so that the app's parsing runs. Every answer is computed from the
 * request and the state below; nothing is canned. Natives that no job reaches keep Robolectric's
 * default (0 / null, no callback). WeChat sign-in is not rebuilt (LoginByThirdSoftAgent: -214).
 *
 * <p>Reply conventions: a device command reply (id &lt; 8192) is the buffer
 * {@code "<Result>" + code + "</Result>\n" + body}, so cmdRspCB gets padding = code and
 * strBody = body. A LAN (direct-connect) command reply goes through AuxResponseCallBackJNI(loginId,
 * cmd, same text). LAN events go through StatusEventCallBackJNI(loginId, LOC_EVENT_*, ""), the
 * LAN bind result through StatusEventCallBackJNI2(loginId, 1100, TPS_NotifyInfo bytes).
 * Server notifications (id &gt;= 8192) carry String XML/JSON bytes or little-endian struct bytes.
 *
 * <p>Fixture API (tests and the start runner; all state is static and reset between tests):
 * <pre>
 *   String createAccount(String user, String pwd)            returns the user id
 *   CloudCamera addCamera(String sn, String verifyCode6, String devPwd)   fluent: name, type,
 *       owner, bindVer, share, online, capability, config, firmware, newerFirmware, channelAbility, plan, lan,
 *       waitingForWifi, ...; id() is the cloud id
 *       (an NVR, nvr(n), is listed as channels "id-CH-1".."id-CH-n"; observers isStreaming,
 *       headPosition, presets, guardTime, replayTime, talkBytes, reboots, configXml, ...)
 *   CloudCamera camera(String cloudId), cameraBySn(String sn)
 *   void addShareAuth(String tag, String name, String desc, int isDefault, int isMust)
 *   String lastVerifyCode(String account)    String lastSharingCode(String devId)
 *   String createSharingCode(String devId, String perms, String channels)
 *   void raiseAlarm(String devId, int type, int timestamp, String desc)
 *   String sharingCodePermissions(String code)
 *   void allowSpeedTest(String user)
 *   boolean accountExists(String user)       String passwordOf(String user)
 *   String phoneOf(String user), mailOf(String user), sessionUser(); void bindPhone(user, phone)
 *   List&lt;String&gt; pushList(String user), userLog()
 * </pre>
 */
@Implements(value = FunclibAgent.class, isInAndroidSdk = false)
public class ShadowFunclibAgent {

    static final Object LOCK = new Object();

    private static final class Account {
        String name;
        String pwd;
        String userId;
        String phone = "";
        String mail = "";
        final List<String> pushes = new ArrayList<>();
        String lastBound;
        boolean speedTest;
    }

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, CloudCamera> cameras = new LinkedHashMap<>();
    private static final Map<String, String> verifyCodes = new HashMap<>();
    /** code -> {devId, perms, channels, used} */
    private static final Map<String, String[]> shareCodes = new LinkedHashMap<>();
    private static final List<String[]> shareAuths = new ArrayList<>();
    /** LAN login id -> camera id */
    private static final Map<Long, String> lanLogins = new HashMap<>();
    /** LAN real-play handle -> camera id */
    private static final Map<Long, String> realPlays = new HashMap<>();
    private static final List<String> userLog = new ArrayList<>();
    private static FunclibAgent agent;
    private static String session;
    private static String server = "";
    private static String sessionId = "";
    private static boolean bindSearch;
    private static final List<String> bindSearchPending = new ArrayList<>();
    private static int nextCloudId = 100001;
    private static int nextUserId = 200001;
    private static long nextLoginId = 1;
    private static int nextLanIndex = 0;
    private static int speedTestRun;
    private static final Random random = new Random();
    /** ms a camera takes to join the router after hearing its credentials */
    private static final long JOIN_MS = 1500;

    /** get command -> set command pairs of the camera's configuration. */
    private static final int[][] PAIRS = {
            {502, 527}, {1109, 1110}, {1300, 1301}, {1107, 1108}, {1520, 1521}, {1103, 1104},
            {1522, 1523}, {1529, 1528}, {1531, 1530}, {1535, 1534}, {1412, 1413}, {1417, 1416},
            {1418, 1419}, {1420, 1421}, {1422, 1423}, {1429, 1430}, {1492, 1493}, {1494, 1495},
            {1496, 1497}, {1498, 1499}, {2511, 2531}, {2560, 2565}, {0x402, 0x145}, {197, 222}, {501, 526},
            {227, 227}, {1113, 1113},
    };

    private static Object lastApp;

    /**
     * The lock, after dropping the previous test's state: each test runs with a new Application,
     * so the state is reset even where Robolectric does not call the resetter of a config shadow.
     */
    static Object lock() {
        synchronized (LOCK) {
            Object app = RuntimeEnvironment.getApplication();
            if (app != lastApp) {
                lastApp = app;
                reset();
            }
        }
        return LOCK;
    }

    @Resetter
    public static void reset() {
        synchronized (lock()) {
            accounts.clear();
            cameras.clear();
            verifyCodes.clear();
            shareCodes.clear();
            shareAuths.clear();
            lanLogins.clear();
            realPlays.clear();
            userLog.clear();
            bindSearchPending.clear();
            // agent stays: FunclibAgent's singleton and the app's LibImpl, which registered it
            // once, outlive a test.
            session = null;
            server = "";
            sessionId = "";
            bindSearch = false;
            nextCloudId = 100001;
            nextUserId = 200001;
            nextLoginId = 1;
            nextLanIndex = 0;
            speedTestRun++;
            CameraAlgorithms.reset();
        }
    }

    // =============================== fixture API ===============================

    public static String createAccount(String user, String pwd) {
        synchronized (lock()) {
            Account a = new Account();
            a.name = user;
            a.pwd = pwd;
            a.userId = Integer.toString(nextUserId++);
            accounts.put(user, a);
            return a.userId;
        }
    }

    public static CloudCamera addCamera(String sn, String verifyCode, String devPwd) {
        synchronized (lock()) {
            CloudCamera c = new CloudCamera(Integer.toString(nextCloudId++), sn, verifyCode, devPwd);
            cameras.put(c.id, c);
            return c;
        }
    }

    public static CloudCamera camera(String cloudId) {
        synchronized (lock()) { return cameras.get(cloudId); }
    }

    public static CloudCamera cameraBySn(String sn) {
        synchronized (lock()) { return bySn(sn); }
    }

    /** Publishes an algorithm file in the vendor's store; returns its download URL. */
    public static String publishAlgorithm(String algorithmId, String version, byte[] data) {
        synchronized (lock()) { return CameraAlgorithms.publish(algorithmId, version, data); }
    }

    public static void addShareAuth(String tag, String name, String desc, int isDefault, int isMust) {
        synchronized (lock()) { shareAuths.add(new String[]{tag, name, desc, "" + isDefault, "" + isMust}); }
    }

    /** For tests only: the verify code last sent to this phone / mail / account. */
    public static String lastVerifyCode(String account) {
        synchronized (lock()) { return verifyCodes.get(account); }
    }

    /** For tests only: the latest invite code made for this camera. */
    public static String lastSharingCode(String devId) {
        synchronized (lock()) {
            String last = null;
            for (Map.Entry<String, String[]> e : shareCodes.entrySet()) {
                if (e.getValue()[0].equals(devId)) last = e.getKey();
            }
            return last;
        }
    }

    /** Fixture: an unused invite code for this camera, as its owner would have made it. */
    public static String createSharingCode(String devId, String perms, String channels) {
        synchronized (lock()) {
            String code = code6();
            shareCodes.put(code, new String[]{devId, perms, channels, "0"});
            return code;
        }
    }

    /** For tests only: the permission tags an invite code grants, or null for an unknown code. */
    public static String sharingCodePermissions(String code) {
        synchronized (lock()) {
            String[] s = shareCodes.get(code);
            return s == null ? null : s[1];
        }
    }

    /** The camera raises an alarm: the cloud pushes it (8202, TPS_AlarmInfo) to the signed-in app. */
    public static void raiseAlarm(String devId, int type, int timestamp, String desc) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null || !visibleTo(c, session)) return;
            TPS_AlarmInfo a = new TPS_AlarmInfo();
            a.setSzDevId(devId.getBytes());
            a.setnTimestamp(timestamp);
            a.setnType(type);
            a.setnIsRaise(1);
            a.setSzDesc(desc.getBytes());
            msg(8202, a.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
        }
    }

    /** The account's rights include the Wi-Fi speed test (UserRight, sent at sign-in as 8193). */
    public static void allowSpeedTest(String user) {
        synchronized (lock()) { accounts.get(user).speedTest = true; }
    }

    public static boolean accountExists(String user) {
        synchronized (lock()) { return accounts.containsKey(user); }
    }

    public static String passwordOf(String user) {
        synchronized (lock()) { Account a = accounts.get(user); return a == null ? null : a.pwd; }
    }

    public static String phoneOf(String user) {
        synchronized (lock()) { Account a = accounts.get(user); return a == null ? null : a.phone; }
    }

    public static String mailOf(String user) {
        synchronized (lock()) { Account a = accounts.get(user); return a == null ? null : a.mail; }
    }

    /** Fixture: a phone number already bound to the account. */
    public static void bindPhone(String user, String phone) {
        synchronized (lock()) { accounts.get(user).phone = phone; }
    }

    public static String sessionUser() {
        synchronized (lock()) { return session; }
    }

    public static List<String> pushList(String user) {
        synchronized (lock()) { Account a = accounts.get(user); return a == null ? null : new ArrayList<>(a.pushes); }
    }

    public static List<String> userLog() {
        synchronized (lock()) { return new ArrayList<>(userLog); }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static int nextLanIndex() {
        return nextLanIndex++;
    }

    // =============================== delivery ===============================

    private static void call(String method, Class<?>[] types, Object... args) {
        FunclibAgent a = agent;
        if (a == null) {
            return;
        }
        try {
            Method m = FunclibAgent.class.getDeclaredMethod(method, types);
            m.setAccessible(true);
            m.invoke(a, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in callback " + method, e);
        }
    }

    private static void msg(int id, byte[] buf) {
        call("msgRspCallBack", new Class<?>[]{int.class, byte[].class, int.class}, id, buf, buf.length);
    }

    private static void notifyStr(int id, String text) {
        msg(id, text.getBytes());
    }

    /** Device command reply: padding = result code, body = the XML. */
    private static void reply(int cmd, int result, String body) {
        msg(cmd, replyText(result, body).getBytes());
    }

    private static String replyText(int result, String body) {
        return "<Result>" + result + "</Result>\n" + (body == null ? "" : body);
    }

    private static void aux(long loginId, long type, String text) {
        call("AuxResponseCallBackJNI", new Class<?>[]{long.class, long.class, String.class}, loginId, type, text);
    }

    private static void locEvent(long loginId, long type) {
        call("StatusEventCallBackJNI", new Class<?>[]{long.class, long.class, String.class}, loginId, type, "");
    }

    private static void bindState(int flag, int state, String devId, String info) {
        call("fcSearchIotBindStateCallBack", new Class<?>[]{int.class, int.class, String.class, String.class},
                flag, state, devId, info);
    }

    private static byte[] notifyInfo(String devId, int result, String info) {
        TPS_NotifyInfo n = new TPS_NotifyInfo(devId.getBytes(), result, info.getBytes());
        return n.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array();
    }

    /** TPS_NotifyInfo_Ex as its reader takes it: id[32], result, length, callFlag[256], info. */
    private static byte[] notifyInfoEx(String devId, int result, String callFlag, String info) {
        byte[] text = info.getBytes();
        ByteBuffer b = ByteBuffer.allocate(32 + 4 + 4 + 256 + text.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(fixed(devId, 32)).putInt(result).putInt(text.length).put(fixed(callFlag, 256)).put(text);
        return b.array();
    }

    private static byte[] fixed(String s, int len) {
        byte[] out = new byte[len];
        byte[] in = s == null ? new byte[0] : s.getBytes();
        System.arraycopy(in, 0, out, 0, Math.min(in.length, len));
        return out;
    }

    private static void later(final long ms, final Runnable r) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (lock()) {
                    r.run();
                }
            }
        }, "standin-cloud");
        t.setDaemon(true);
        t.start();
    }

    // =============================== helpers ===============================

    private static CloudCamera bySn(String sn) {
        for (CloudCamera c : cameras.values()) {
            if (c.sn.equalsIgnoreCase(sn == null ? "" : sn.trim())) return c;
        }
        return null;
    }

    /** A camera by cloud id or, failing that, by serial number. */
    private static CloudCamera dev(String idOrSn) {
        if (idOrSn == null) return null;
        CloudCamera c = cameras.get(idOrSn.trim().replaceFirst("-CH-\\d+$", ""));
        return c != null ? c : bySn(idOrSn);
    }

    /** n of an NVR channel id "nvrId-CH-n", else def. */
    private static int channelOf(String devId, int def) {
        int i = devId == null ? -1 : devId.indexOf("-CH-");
        return i < 0 ? def : Integer.parseInt(devId.substring(i + 4).trim());
    }

    private static Account me() {
        return session == null ? null : accounts.get(session);
    }

    private static Account findAccount(String key) {
        if (key == null || key.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (a.name.equals(key) || a.phone.equals(key) || a.mail.equals(key) || a.userId.equals(key)) return a;
        }
        return null;
    }

    private static boolean visibleTo(CloudCamera c, String user) {
        return user != null && (user.equals(c.owner) || c.sharers.containsKey(user));
    }

    /**
     * Whether a sharee's share holds channel ch. As DeviceShareInfo.hasChannelRight, only a type-201 NVR's
     * share holds channels apart: its channels ("2,3,") name it; "" names none.
     */
    private static boolean sharedChannel(CloudCamera c, String user, int ch) {
        String[] s = c.sharers.get(user);
        return s == null || c.type != 201 || c.channels == 0 || ("," + s[1]).contains("," + ch + ",");
    }

    private static String deviceList() {
        StringBuilder sb = new StringBuilder("<xml>");
        for (CloudCamera c : cameras.values()) {
            if (!visibleTo(c, session)) continue;
            boolean owner = session.equals(c.owner);
            String[] share = c.sharers.get(session);
            boolean chanLimited = !owner && share != null && c.type == 201 && c.channels > 0;
            // An NVR is listed as one device per channel, "nvrId-CH-n" named "CH-n", under the NVR's name (DevGroupName).
            for (int ch = c.channels > 0 ? 1 : 0; ch <= c.channels; ch++) {
            sb.append("<Device>")
                    .append(el("DevId", ch == 0 ? c.id : c.id + "-CH-" + ch)).append(el("DevSN", c.sn)).append(el("DevName", ch > 0 ? "CH-" + ch : c.name))
                    .append(el("DevGroupName", ch > 0 ? c.name : c.groupName)).append(el("DevType", "" + c.type))
                    .append(el("DevSubType", "" + c.subType)).append(el("OnLine", c.asleep ? "3" : c.online ? "1" : "0"))
                    .append(el("IsBinder", owner ? "1" : "0")).append(el("BindVer", "" + c.bindVer))
                    .append(el("LoginName", "admin")).append(el("LoginPassword", c.devPwd))
                    .append(el("IsAdminPwd", "0")).append(el("IsChannelPermission", chanLimited ? "1" : "0"))
                    .append(el("WithPTZ", c.withPtz ? "1" : "0")).append(el("DoubleStream", "1"))
                    .append(el("OSS", "0")).append(el("RecStatus", "0")).append(el("VisitStreamOption", "0"))
                    .append(el("updatetime", beijing(c.online ? c.bindTime : c.offlineSince)))
                    .append(el("devalarm", c.alarmPush ? "1" : "0")).append(el("supplatform", c.tuya ? "1" : "0"))
                    .append(el("va_services", String.join(",", c.plans.keySet())))
                    .append("</Device>");
            }
        }
        return sb.append("</xml>").toString();
    }

    private static String el(String tag, String v) {
        return "<" + tag + ">" + ConfigXml.esc(v) + "</" + tag + ">";
    }

    /** The device list's times are Beijing time (updatetime: since it went offline, else bound). */
    private static String beijing(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date(t));
    }

    private static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t == 0 ? System.currentTimeMillis() : t));
    }

    private static String code6() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    private static void bind(CloudCamera c, Account a) {
        c.owner = a.name;
        c.bindTime = System.currentTimeMillis();
        c.sharers.remove(a.name);
        a.lastBound = c.id;
    }

    private static void unbind(CloudCamera c) {
        c.owner = null;
        c.sharers.clear();
        c.bindTime = 0;
    }

    // =============================== init / session ===============================

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("Funclib") / ("FunclibAgent") are skipped: the stand-in has no library.
    }

    @Implementation
    protected int init(FunclibAgent cb) {
        synchronized (lock()) { agent = cb; }
        return 0;
    }

    @Implementation
    protected int initEx(FunclibAgent cb, int flag) {
        return init(cb);
    }

    @Implementation
    protected int initExSSL(FunclibAgent cb, int flag) {
        return init(cb);
    }

    @Implementation
    protected int LoginAgent(String srv, String user, String pwd, short port, String codeFlag, String param) {
        synchronized (lock()) {
            Account a = findAccount(user);
            if (a == null || !a.pwd.equals(pwd)) {
                notifyStr(8194, "<xml><err>-105</err></xml>");
                return -105;
            }
            session = a.name;
            server = srv == null ? "" : srv;
            sessionId = Long.toHexString(random.nextLong());
            msg(8274, userInfo(a));
            UserRight right = new UserRight();
            right.setShowSpeedTest(a.speedTest ? 1 : 0);
            msg(8193, right.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
            notifyStr(8195, deviceList());
            reportNvrAbilities();
            return 0;
        }
    }

    @Implementation
    protected int LoginByThirdSoftAgent(String s1, String s2, String s3, String s4, String s5, String s6) {
        return -214; // WeChat sign-in is not rebuilt here
    }

    @Implementation
    protected int LogoutAgent() {
        synchronized (lock()) {
            session = null;
            sessionId = "";
            return 0;
        }
    }

    @Implementation
    protected int RefreshDevInfo() {
        synchronized (lock()) {
            if (session == null) return -203;
            notifyStr(8195, deviceList());
            reportNvrAbilities();
            return 0;
        }
    }

    /**
     * A moment after the list, each NVR the account sees comes online and reports its channels'
     * abilities (8241): one hex digit a channel, bits as CloudCamera.channelAbility.
     */
    private static void reportNvrAbilities() {
        final String user = session;
        later(300, new Runnable() {
            @Override
            public void run() {
                if (user == null || !user.equals(session)) return;
                for (CloudCamera c : cameras.values()) {
                    if (c.channels == 0 || !c.online || !visibleTo(c, user)) continue;
                    StringBuilder bits = new StringBuilder();
                    for (int ch = 1; ch <= c.channels; ch++) {
                        Integer b = c.channelAbilities.get(ch);
                        bits.append(Integer.toHexString(b == null ? 0 : b));
                    }
                    msg(8241, notifyInfo(c.id, 0, bits.toString()));
                }
            }
        });
    }

    @Implementation
    protected int GetUserIDInfo(byte[] domain, byte[] sess, byte[] userId) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return -1;
            put(domain, server);
            put(sess, sessionId);
            put(userId, a.userId);
            return 0;
        }
    }

    @Implementation
    protected int GetH5AuthInfo(byte[] out) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return -1;
            put(out, "userid=" + a.userId + "&session=" + sessionId);
            return 0;
        }
    }

    /** 8274: the signed-in account's name, id and bindings (TPS_THIRD_USER_INFO). */
    private static byte[] userInfo(Account a) {
        TPS_THIRD_USER_INFO u = new TPS_THIRD_USER_INFO();
        u.setSzUserName(a.name.getBytes());
        u.setSzUserId(a.userId.getBytes());
        u.setnIsBindMobile(!a.phone.isEmpty());
        u.setszMobile(a.phone.getBytes());
        u.setnIsBindEmail(!a.mail.isEmpty());
        u.setszEmail(a.mail.getBytes());
        return u.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array();
    }

    private static void put(byte[] out, String s) {
        if (out == null) return;
        byte[] in = s.getBytes();
        java.util.Arrays.fill(out, (byte) 0);
        System.arraycopy(in, 0, out, 0, Math.min(in.length, out.length - 1));
    }

    // =============================== accounts ===============================

    @Implementation
    protected int RegisterAccountWithToken(String token, int type, String pwd) {
        synchronized (lock()) {
            int err;
            if (token == null || token.isEmpty()) {
                err = 1;
            } else if (findAccount(token) != null) {
                err = 3;
            } else {
                createAccount(token, pwd);
                if (token.contains("@")) accounts.get(token).mail = token; else accounts.get(token).phone = token;
                err = 0;
            }
            notifyStr(8305, "<xml><err>" + err + "</err><uname>" + ConfigXml.esc(token) + "</uname></xml>");
            return 0;
        }
    }

    @Implementation
    protected int ResetAccountPassWithToken(String token, int type, String pwd) {
        synchronized (lock()) {
            Account a = findAccount(token);
            if (a == null) return 3;
            a.pwd = pwd;
            return 0;
        }
    }

    @Implementation
    protected int ModifyUserPassword(String oldPwd, String newPwd) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return 3;
            if (oldPwd == null || oldPwd.isEmpty()) return 2;
            if (!oldPwd.equals(a.pwd)) return 1;
            a.pwd = newPwd;
            return 0;
        }
    }

    @Implementation
    protected int ModifyThirdLoginPassword(String user, String newPwd) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return -2125001;
            a.pwd = newPwd;
            return 0;
        }
    }

    @Implementation
    protected int ModifyThirdLoginUserName(String newName, String newPwd) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return -203;
            if (newName == null || newName.isEmpty()) return -216;
            Account other = accounts.get(newName);
            if (other != null && other != a) return -222;
            accounts.remove(a.name);
            for (CloudCamera c : cameras.values()) {
                if (a.name.equals(c.owner)) c.owner = newName;
                if (c.sharers.containsKey(a.name)) c.sharers.put(newName, c.sharers.remove(a.name));
            }
            a.name = newName;
            a.pwd = newPwd;
            accounts.put(newName, a);
            session = newName;
            return 0;
        }
    }

    /** type 0 phone / 1 mail (register or bind), 2 withdraw, 3 password reset (known accounts only). */
    @Implementation
    protected int GetVerifyNumber(int type, String account, String lang, int params) {
        synchronized (lock()) {
            if (account == null || account.isEmpty()) return 1;
            Account owner = findAccount(account);
            if (type == 2 || type == 3) {
                if (owner == null) return 5;
            } else if (owner != null && owner != me()) {
                return 4; // phone or mail already used by another account
            }
            verifyCodes.put(account, code6());
            return 0;
        }
    }

    /** 0: the code sent to this phone / mail is right and no account uses it; 1 wrong code; 3 taken. */
    @Implementation
    protected int CheckAccountRegByToken(String account, int type, String code) {
        synchronized (lock()) {
            String sent = verifyCodes.get(account);
            if (sent == null || !sent.equals(code)) return 1;
            return findAccount(account) != null ? 3 : 0;
        }
    }

    /** 0: the code sent to this account is right; 1 wrong code; 3 no such account. */
    @Implementation
    protected int CheckAccountResetPassByToken(String account, int type, String code) {
        synchronized (lock()) {
            String sent = verifyCodes.get(account);
            if (sent == null || !sent.equals(code)) return 1;
            return findAccount(account) == null ? 3 : 0;
        }
    }

    @Implementation
    protected int BindUser(int type, String account, String code, int unbindOld) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return 1;
            String sent = verifyCodes.get(account);
            if (sent == null || !sent.equals(code)) return 4;
            Account other = findAccount(account);
            if (other != null && other != a) return 3;
            if (type == 0) a.phone = account; else a.mail = account;
            verifyCodes.remove(account);
            return 0;
        }
    }

    @Implementation
    protected int BindMobileWithToken(String token, int type, String appId) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return 1;
            Account other = findAccount(token);
            if (other != null && other != a) return 3;
            a.phone = token;
            return 0;
        }
    }

    @Implementation
    protected int WithdrawUser(String code) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return 7;
            boolean ok = false;
            for (String key : new String[]{a.name, a.phone, a.mail}) {
                String sent = verifyCodes.get(key);
                if (!key.isEmpty() && sent != null && sent.equals(code)) ok = true;
            }
            if (!ok) return 6;
            return withdraw(a);
        }
    }

    @Implementation
    protected int WithdrawUserWithToken(String token, int type, String appId) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return 1;
            Account byToken = findAccount(token);
            if (byToken != a) return 4;
            return withdraw(a);
        }
    }

    private static int withdraw(Account a) {
        for (CloudCamera c : cameras.values()) {
            if (a.name.equals(c.owner)) return 5;
        }
        for (CloudCamera c : cameras.values()) c.sharers.remove(a.name);
        accounts.remove(a.name);
        session = null;
        return 0;
    }

    @Implementation
    protected int DeleteUserToken(String user, String token, int all) {
        synchronized (lock()) {
            Account a = findAccount(user);
            if (a == null) return -1;
            if (all != 0) {
                a.pushes.clear();
            } else {
                for (int i = a.pushes.size() - 1; i >= 0; i--) {
                    if (token != null && a.pushes.get(i).contains(token)) a.pushes.remove(i);
                }
            }
            return 0;
        }
    }

    // =============================== devices ===============================

    @Implementation
    protected int AddDeviceAgent(String devId, String user, String pwd, String param, int flag) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return 1;
            if (devId == null || devId.isEmpty()) return 2;
            CloudCamera c = dev(devId);
            if (c == null) return 8;
            if (a.name.equals(c.owner)) return 3;
            if (c.owner != null) return 4;
            if (!c.devPwd.equals(pwd)) return 5;
            bind(c, a);
            c.bindVer = 1;
            return 0;
        }
    }

    @Implementation
    protected int DelDevice(String devId) {
        synchronized (lock()) {
            Account a = me();
            CloudCamera c = dev(devId);
            if (a == null) return 1;
            if (c == null) return 3;
            if (a.name.equals(c.owner)) {
                unbind(c);
            } else if (c.sharers.remove(a.name) == null) {
                return 3;
            }
            return 0;
        }
    }

    @Implementation
    protected int DelDeviceStream(String devId) {
        synchronized (lock()) { return dev(devId) == null ? -103 : 0; }
    }

    @Implementation
    protected int ModifyDevName(String devId, String name, int channel) {
        synchronized (lock()) {
            if (devId == null || devId.isEmpty()) return 1;
            if (name == null || name.isEmpty()) return 2;
            CloudCamera c = dev(devId);
            if (c == null || !visibleTo(c, session)) return 3;
            c.name = name;
            return 0;
        }
    }

    @Implementation
    protected int ModifyDevPassword(String devId, String user, String pwd) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            if (!c.online) return -1;
            c.devPwd = pwd;
            return 0;
        }
    }

    @Implementation
    protected int TransferDevice(String devId, String target) {
        synchronized (lock()) {
            Account a = me();
            CloudCamera c = dev(devId);
            if (a == null || c == null || !a.name.equals(c.owner)) return 7;
            Account t = findAccount(target);
            if (t == null) return 5;
            if (t == a) return 6;
            unbind(c);
            bind(c, t);
            return 0;
        }
    }

    @Implementation
    protected int IoTUnbindDevice(String sn) {
        synchronized (lock()) {
            CloudCamera c = bySn(sn);
            if (c == null) return 6;
            if (c.owner == null) return 3;
            unbind(c);
            return 0;
        }
    }

    // ---- adding by serial number (4G and P2P cameras) ----

    @Implementation
    protected int IoTGetDevInfoAndConnectDev(String sn, String code) {
        synchronized (lock()) {
            if (me() == null) return -1206001;
            final CloudCamera c = bySn(sn);
            // unknown serial number, wrong verify code: the QR info (8287) carries the error too
            int err = c == null ? -1206003 : !c.verifyCode.equals(code) ? -1206004 : 0;
            TPS_DeviceQRInfo q = new TPS_DeviceQRInfo();
            q.setSzDevSN((c == null ? String.valueOf(sn) : c.sn).getBytes());
            q.setSzDevId(err != 0 ? new byte[0] : c.id.getBytes());
            q.setnType(err != 0 ? 0 : c.type);
            q.setnSubType(err != 0 ? 0 : c.subType);
            q.setnIsOnline(err == 0 && c.online ? 1 : 0);
            q.setnRetValue(err);
            msg(8287, q.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
            if (err != 0) return err;
            // The P2P link comes up a moment after the call has returned the id.
            later(300, new Runnable() {
                @Override
                public void run() {
                    msg(c.online ? 8285 : 8236, notifyInfo(c.id, c.online ? 0 : -1, c.sn));
                }
            });
            return Integer.parseInt(c.id);
        }
    }

    @Implementation
    protected int P2PIoTBindDevice(String devId, String user, String pwd) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            Account a = findAccount(user);
            if (c == null) return -103;
            if (a == null || !a.pwd.equals(pwd)) return -105;
            int flag = 0;
            if (c.owner != null && !c.owner.equals(a.name)) {
                flag = -1105008;
            } else {
                bind(c, a);
                c.bindVer = 2;
                c.waitingForWifi = false;
            }
            reply(22, 0, "<IOT_MESSAGE bindtype=\"2\" bindflag=\"" + flag + "\" sn=\"" + c.sn + "\"/>");
            return 0;
        }
    }

    @Implementation
    protected int IoTGetBindStatus(int type, String sn, String p2) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return -203;
            CloudCamera c;
            if (type == 1) {
                c = a.lastBound == null ? null : cameras.get(a.lastBound);
            } else {
                c = bySn(sn);
            }
            int err;
            int status = 0;
            if (c == null) {
                err = type == 1 ? -1205003 : -1205006;
            } else if (a.name.equals(c.owner)) {
                err = 0;
                status = 1;
            } else if (c.owner != null) {
                err = -1205008;
            } else {
                err = -1205003;
            }
            notifyStr(8273, "<xml><sn>" + (c == null ? ConfigXml.esc(sn) : c.sn) + "</sn><err>" + err
                    + "</err><status>" + status + "</status><id>" + (c == null ? "" : c.id)
                    + "</id><uname>" + (c == null || c.owner == null ? "" : ConfigXml.esc(c.owner))
                    + "</uname></xml>");
            return 0;
        }
    }

    // ---- Wi-Fi provisioning: sound wave / QR code heard by the cameras waiting for Wi-Fi ----

    @Implementation
    protected int IoTCreateSoundWave(String ssid, String pwd, String user, int lang, int tz, int lightWave, byte[] out) {
        String payload = "S=" + ssid + "\nP=" + pwd + "\nU=" + user + "\nL=" + lang + "\nT=" + tz;
        int len = encodeTones(payload.getBytes(), out);
        if (len > 0) {
            synchronized (lock()) { hearCredentials(ssid, pwd, user); }
        }
        return len;
    }

    @Implementation
    protected String IoTCreateQRCode(String ssid, String pwd, String user, int lang, int tz) {
        synchronized (lock()) { hearCredentials(ssid, pwd, user); }
        return "WIFI:S:" + ssid + ";P:" + pwd + ";U:" + user + ";L:" + lang + ";T:" + tz + ";;";
    }

    /** 16-bit mono PCM at 44100 Hz: each bit is 10 ms of a 1 kHz (0) or 2 kHz (1) tone. */
    private static int encodeTones(byte[] data, byte[] out) {
        if (out == null) return -1;
        int samplesPerBit = 441;
        int need = data.length * 8 * samplesPerBit * 2;
        if (need > out.length) return -2;
        int pos = 0;
        for (byte b : data) {
            for (int bit = 7; bit >= 0; bit--) {
                double f = ((b >> bit) & 1) == 1 ? 2000 : 1000;
                for (int i = 0; i < samplesPerBit; i++) {
                    short s = (short) (Math.sin(2 * Math.PI * f * i / 44100.0) * 12000);
                    out[pos++] = (byte) s;
                    out[pos++] = (byte) (s >> 8);
                }
            }
        }
        return pos;
    }

    private static void hearCredentials(final String ssid, final String pwd, String user) {
        final Account a = findAccount(user);
        if (a != null) {
            a.lastBound = null; // a new provisioning: nothing bound by it yet
        }
        for (final CloudCamera c : cameras.values()) {
            if (!c.waitingForWifi) continue;
            c.waitingForWifi = false;
            // The camera joins the router and binds a moment after it took the credentials.
            later(JOIN_MS, new Runnable() {
                @Override
                public void run() {
                    c.wifiSsid = ssid == null ? "" : ssid;
                    c.wifiPwd = pwd == null ? "" : pwd;
                    c.online = true;
                    if (a != null && c.owner == null) {
                        bind(c, a);
                        c.bindVer = 2;
                    }
                    bindSearchPending.add(c.id);
                    reportBindSearch();
                }
            });
        }
    }

    private static void reportBindSearch() {
        if (!bindSearch) return;
        List<String> ids = new ArrayList<>(bindSearchPending);
        bindSearchPending.clear();
        for (String id : ids) {
            final CloudCamera c = cameras.get(id);
            if (c == null) continue;
            // found, configuration sent, bound: one after the other; the first argument is the
            // bind flag the screens read (0 = configured ok)
            bindState(0, 0, c.id, "");
            later(JOIN_MS / 3, new Runnable() {
                @Override
                public void run() {
                    if (bindSearch) bindState(0, 1, c.id, "");
                }
            });
            later(JOIN_MS * 2 / 3, new Runnable() {
                @Override
                public void run() {
                    if (bindSearch && c.owner != null) bindState(0, 2, c.id, "");
                }
            });
        }
    }

    @Implementation
    protected int LocStartSearchIotBindingStatus() {
        synchronized (lock()) {
            bindSearch = true;
            reportBindSearch();
            return 0;
        }
    }

    @Implementation
    protected int LocStopSearchIotBindingStatus() {
        synchronized (lock()) {
            bindSearch = false;
            return 0;
        }
    }

    // =============================== sharing ===============================

    @Implementation
    protected int GetDeviceSharingCode(String devId, String appVer, String perms, String channels) {
        synchronized (lock()) {
            Account a = me();
            CloudCamera c = dev(devId);
            if (a == null || c == null || !a.name.equals(c.owner)) return 5;
            String code = code6();
            shareCodes.put(code, new String[]{c.id, perms == null ? "" : perms, channels == null ? "" : channels, "0"});
            notifyStr(8272, "<xml><devid>" + c.id + "</devid><code>" + code + "</code></xml>");
            return 0;
        }
    }

    @Implementation
    protected int AddDeviceBySharingCode(String devId, String code) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return 2;
            String[] s = shareCodes.get(code);
            CloudCamera c = dev(devId);
            if (s == null || c == null || !s[0].equals(c.id)) return 8;
            if ("1".equals(s[3])) return 9;
            if (visibleTo(c, a.name)) return 10;
            c.sharers.put(a.name, new String[]{s[1], s[2], now()});
            s[3] = "1";
            return 0;
        }
    }

    @Implementation
    protected int QuerySharingUserInfo(String devId) {
        synchronized (lock()) {
            Account a = me();
            CloudCamera c = dev(devId);
            if (a == null || c == null || !a.name.equals(c.owner)) return 5;
            StringBuilder sb = new StringBuilder("<xml><count>" + c.sharers.size() + "</count>");
            for (Map.Entry<String, String[]> e : c.sharers.entrySet()) {
                Account u = accounts.get(e.getKey());
                sb.append("<ls>").append(el("userid", u == null ? "" : u.userId))
                        .append(el("username", e.getKey())).append(el("addtm", e.getValue()[2])).append("</ls>");
            }
            notifyStr(8271, sb.append("</xml>").toString());
            return 0;
        }
    }

    private static String sharerName(CloudCamera c, String userId) {
        for (String name : c.sharers.keySet()) {
            Account u = accounts.get(name);
            if (name.equals(userId) || (u != null && u.userId.equals(userId))) return name;
        }
        return null;
    }

    @Implementation
    protected int GetSharingDeviceUserDetailInfo(String devId, String userId, String lang) {
        synchronized (lock()) {
            Account a = me();
            CloudCamera c = dev(devId);
            if (a == null || c == null || !a.name.equals(c.owner)) return 5;
            String name = sharerName(c, userId);
            if (name == null) return 7;
            String[] s = c.sharers.get(name);
            StringBuilder perms = new StringBuilder("[");
            for (String[] p : shareAuths) {
                if (perms.length() > 1) perms.append(',');
                boolean checked = ("," + s[0] + ",").contains("," + p[0] + ",");
                perms.append("{\"Name\":").append(q(p[1])).append(",\"Tag\":").append(q(p[0]))
                        .append(",\"Desc\":").append(q(p[2])).append(",\"Is_Must\":").append(p[4])
                        .append(",\"checked\":").append(checked ? 1 : 0).append('}');
            }
            perms.append(']');
            notifyStr(8290, "{\"err\":0,\"info\":{\"devid\":" + q(c.id) + ",\"share_added_user\":" + q(name)
                    + ",\"share_added_tm\":" + q(s[2]) + ",\"share_channel\":" + q(s[1]) + "},\"permissions\":"
                    + perms + "}");
            return 0;
        }
    }

    @Implementation
    protected int ModifySharingDeviceAuth(String devId, String userId, String perms, String channels) {
        synchronized (lock()) {
            Account a = me();
            CloudCamera c = dev(devId);
            if (a == null || c == null || !a.name.equals(c.owner)) return 5;
            String name = sharerName(c, userId);
            int err = 0;
            if (name == null) {
                err = 7;
            } else {
                String[] s = c.sharers.get(name);
                s[0] = perms == null ? "" : perms;
                s[1] = channels == null ? "" : channels;
            }
            notifyStr(8291, "{\"err\":" + err + "}");
            return 0;
        }
    }

    @Implementation
    protected int DeleteSharingDevice(String devId, String userId) {
        synchronized (lock()) {
            Account a = me();
            CloudCamera c = dev(devId);
            if (a == null || c == null) return 5;
            String name = sharerName(c, userId);
            if (name == null) return 7;
            if (!a.name.equals(c.owner) && !a.name.equals(name)) return 5;
            c.sharers.remove(name);
            return 0;
        }
    }

    /** The rights (share tags) of every device shared with the account (8306). */
    @Implementation
    protected int QueryAllDevSharingInfo(String userId) {
        synchronized (lock()) {
            Account a = findAccount(userId);
            if (a == null) return 2;
            StringBuilder sb = new StringBuilder("<xml>");
            for (CloudCamera c : cameras.values()) {
                String[] s = c.sharers.get(a.name);
                if (s == null) continue;
                // ChannelBinary: one character a channel from CH-1, "1" where the share holds it.
                StringBuilder bin = new StringBuilder();
                for (int ch = 1; ch <= c.channels; ch++) bin.append(sharedChannel(c, a.name, ch) ? '1' : '0');
                sb.append("<ls>").append(el("DevID", c.id)).append(el("DevTypeID", "" + c.type))
                        .append(el("DevChannelCount", "" + c.channels)).append(el("SharePermissions", s[0]))
                        .append(el("ChannelBinary", bin.toString())).append("</ls>");
            }
            notifyStr(8306, sb.append("</xml>").toString());
            return 0;
        }
    }

    @Implementation
    protected int GetShareAuthSetList(String lang, int devType) {
        synchronized (lock()) {
            StringBuilder sb = new StringBuilder("{\"err\":0,\"data\":[");
            for (int i = 0; i < shareAuths.size(); i++) {
                String[] p = shareAuths.get(i);
                if (i > 0) sb.append(',');
                sb.append("{\"Name\":").append(q(p[1])).append(",\"Tag\":").append(q(p[0])).append(",\"Desc\":")
                        .append(q(p[2])).append(",\"Default\":").append(p[3]).append(",\"Is_Must\":").append(p[4]).append('}');
            }
            notifyStr(8288, sb.append("]}").toString());
            return 0;
        }
    }

    @Implementation
    protected int GetDeviceBindUsersList(String sn) {
        synchronized (lock()) {
            if (me() == null) return 1;
            CloudCamera c = bySn(sn);
            if (c == null) return 2;
            StringBuilder sb = new StringBuilder("<xml>");
            if (c.owner != null) sb.append(bindUser(c.owner, fmt(c.bindTime)));
            for (Map.Entry<String, String[]> e : c.sharers.entrySet()) sb.append(bindUser(e.getKey(), e.getValue()[2]));
            notifyStr(8304, sb.append("</xml>").toString());
            return 0;
        }
    }

    private static String bindUser(String name, String time) {
        Account u = accounts.get(name);
        String uid = u == null ? "" : u.userId;
        return "<ls>" + el("D2UAddTM", time) + el("Dev2UserID", uid) + el("UserID", uid) + el("UserName", name) + "</ls>";
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\');
            sb.append(ch);
        }
        return sb.append('"').toString();
    }

    // =============================== push ===============================

    @Implementation
    protected int UpdatePushList(String xml) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return -203;
            Element root = ConfigXml.parse(xml);
            if (root == null) return -108;
            // the header (service, system, language, token) is kept with each device's entry
            String[][] head = {{"PushSvr", text(root, "pushsvr")}, {"OsType", text(root, "os")},
                    {"lan", text(root, "lan")}, {"token", text(root, "token")}};
            for (Element e : allByTag(root, "push")) {
                String did = text(e, "did");
                removePush(a, did);
                for (String[] h : head) e.appendChild(e.getOwnerDocument().createElement(h[0])).setTextContent(h[1]);
                a.pushes.add(ConfigXml.serialize(wrapOne(e)));
            }
            return 0;
        }
    }

    @Implementation
    protected int DeletePushList(String xml) {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return -203;
            Element root = ConfigXml.parse(xml);
            if (root == null) return -108;
            for (Element e : allByTag(root, "did")) removePush(a, e.getTextContent().trim());
            return 0;
        }
    }

    @Implementation
    protected int GetPushList() {
        synchronized (lock()) {
            Account a = me();
            if (a == null) return -203;
            StringBuilder sb = new StringBuilder("<xml><count>" + a.pushes.size() + "</count>");
            for (String p : a.pushes) sb.append(p);
            notifyStr(8275, sb.append("</xml>").toString());
            return 0;
        }
    }

    private static void removePush(Account a, String did) {
        for (int i = a.pushes.size() - 1; i >= 0; i--) {
            Element e = ConfigXml.parse(a.pushes.get(i));
            if (e != null && !allByTag(e, "push").isEmpty() && text(allByTag(e, "push").get(0), "did").equals(did)) {
                a.pushes.remove(i);
            }
        }
    }

    private static List<Element> allByTag(Element root, String tag) {
        List<Element> out = new ArrayList<>();
        org.w3c.dom.NodeList nl = root.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) out.add((Element) nl.item(i));
        return out;
    }

    private static String text(Element e, String tag) {
        List<Element> l = allByTag(e, tag);
        return l.isEmpty() ? "" : l.get(0).getTextContent().trim();
    }

    private static Element wrapOne(Element e) {
        Element w = ConfigXml.parse("");
        w.appendChild(w.getOwnerDocument().importNode(e, true));
        return w;
    }

    // =============================== firmware, plans, misc server ===============================

    @Implementation
    protected int GetUpdateFWInfo(String devId, String identify, String flag) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            String req = identify == null ? "" : identify;
            String[] fw = c.latestFw;
            if (fw != null && !fw[0].equals(req)) {
                notifyStr(8260, "<param device_identify=\"" + ConfigXml.esc(fw[0]) + "\" comment=\"" + ConfigXml.esc(fw[3])
                        + "\" req_identify=\"" + ConfigXml.esc(req) + "\" file_url=\"" + ConfigXml.esc(fw[1])
                        + "\" file_md5=\"" + ConfigXml.esc(fw[2]) + "\"/>");
            } else {
                // No newer firmware: the app takes req_identify equal to its identify as "update found".
                notifyStr(8260, "<param device_identify=\"" + ConfigXml.esc(req) + "\" comment=\"\" req_identify=\"\""
                        + " file_url=\"\" file_md5=\"\"/>");
            }
            return 0;
        }
    }

    @Implementation
    protected int IoTGetDevComboInfo(String sn, String type, String iccid) {
        synchronized (lock()) {
            CloudCamera c = bySn(sn);
            if (c == null) {
                msg(8286, notifyInfoEx(sn, -1206003, type, ""));
                return 0;
            }
            if (iccid != null && !iccid.isEmpty()) c.iccid = iccid;
            String info = c.plans.get(type);
            msg(8286, notifyInfoEx(c.sn, 0, type, info == null ? "" : info));
            return 0;
        }
    }

    @Implementation
    protected int IoTGetTencentCloudStorageDetail(String sn) {
        synchronized (lock()) {
            CloudCamera c = bySn(sn);
            if (c == null) return -103;
            msg(8295, notifyInfoEx(c.sn, 0, "", c.cloudStorageDetail == null ? "" : c.cloudStorageDetail));
            return 0;
        }
    }

    @Implementation
    protected int IoTGetTencentCloudStorageEventThumbnail(String sn, String name, String callFlag) {
        synchronized (lock()) {
            CloudCamera c = bySn(sn);
            if (c == null) return -103;
            String url = c.thumbnails.get(name);
            msg(8299, notifyInfoEx(c.sn, url == null ? -1 : 0, callFlag, url == null ? "" : url));
            return 0;
        }
    }

    @Implementation
    protected int IoTGetTencentCloudStorageEvents(String sn, int channel, int begin, int end, String token, String callFlag) {
        synchronized (lock()) {
            CloudCamera c = bySn(sn);
            if (c == null) return -103;
            StringBuilder sb = new StringBuilder("<events>");
            for (String[] e : c.cloudEvents) {
                long t = Long.parseLong(e[0]);
                if (t < begin || t > end) continue;
                sb.append("<item>").append(el("starttime", e[0])).append(el("endtime", e[1]))
                        .append(el("eventId", e[2])).append(el("thumbnail", e[3])).append(el("videoLink", e[4]))
                        .append("</item>");
            }
            msg(8298, notifyInfoEx(c.sn, 0, callFlag, sb.append("</events>").toString()));
            return 0;
        }
    }

    /** 8296: the days ("yyyy-MM-dd,...") the camera's cloud events start on. */
    @Implementation
    protected int IoTGetTencentCloudStorageDate(String sn) {
        synchronized (lock()) {
            CloudCamera c = bySn(sn);
            if (c == null) return -103;
            java.util.Set<String> days = new java.util.TreeSet<>();
            for (String[] e : c.cloudEvents) {
                days.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(e[0]) * 1000)));
            }
            msg(8296, notifyInfoEx(c.sn, 0, "", String.join(",", days)));
            return 0;
        }
    }

    /** 8297: the clips (times and video links) of the cloud events in the day from dayStart (s). */
    @Implementation
    protected int IoTGetTencentCloudStorageTime(String sn, String eventId, int channel, int dayStart, String callFlag) {
        synchronized (lock()) {
            CloudCamera c = bySn(sn);
            if (c == null) return -103;
            StringBuilder sb = new StringBuilder("<clips>");
            for (String[] e : c.cloudEvents) {
                long t = Long.parseLong(e[0]);
                if (t < dayStart || t >= dayStart + 86400L) continue;
                sb.append("<item>").append(el("starttime", e[0])).append(el("endtime", e[1]))
                        .append(el("videoLink", e[4])).append("</item>");
            }
            msg(8297, notifyInfoEx(c.sn, 0, callFlag, sb.append("</clips>").toString()));
            return 0;
        }
    }

    /**
     * 8300: a cloud event's video link signed until now + expired (s); Robolectric's MediaPlayer
     * can then open it for the clip's length. A link the cloud does not hold gets -1.
     */
    @Implementation
    protected int IoTGetTencentCloudStorageEncryptURL(String link, String callFlag, int expired) {
        synchronized (lock()) {
            for (CloudCamera c : cameras.values()) {
                for (String[] e : c.cloudEvents) {
                    if (!e[4].equals(link)) continue;
                    String url = link + (link.contains("?") ? "&" : "?") + "exper=" + (System.currentTimeMillis() / 1000 + expired);
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                            new ShadowMediaPlayer.MediaInfo((int) (Long.parseLong(e[1]) - Long.parseLong(e[0])) * 1000, 0));
                    msg(8300, notifyInfoEx(c.sn, 0, callFlag, url));
                    return 0;
                }
            }
            msg(8300, notifyInfoEx("", -1, callFlag, ""));
            return 0;
        }
    }

    /** "yyyyMM:flags", one '1' or '0' per day of the month, from the camera's recordings. */
    private static String recordMonth(CloudCamera c, String month) {
        String ym = month == null || month.length() < 6 ? "" : month.substring(0, 6);
        int days = 31;
        try {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.set(Integer.parseInt(ym.substring(0, 4)), Integer.parseInt(ym.substring(4, 6)) - 1, 1);
            days = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        } catch (RuntimeException e) {
            return ym + ":";
        }
        StringBuilder sb = new StringBuilder(ym + ":");
        for (int d = 1; d <= days; d++) {
            sb.append(c.recordDays.contains(ym + String.format(Locale.US, "%02d", d)) ? '1' : '0');
        }
        return sb.toString();
    }

    @Implementation
    protected int P2PSearchNvrRecByMonth(String devId, String month) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            if (!c.online) return -1;
            notifyStr(8270, recordMonth(c, month));
            return 0;
        }
    }

    @Implementation
    protected int LocSearchNVRRecByMonth(long loginId, long channel, String month) {
        synchronized (lock()) {
            CloudCamera c = lanCam(loginId);
            if (c == null) return -1;
            aux(loginId, 8270, replyText(0, recordMonth(c, month)));
            return 0;
        }
    }

    @Implementation
    protected int PostUserLog(String text, String appVer, int type) {
        synchronized (lock()) { userLog.add(text); }
        return 0;
    }

    // ---- speed test: a timed local transfer, reported as 8282 ----

    @Implementation
    protected int StartSpeedTest(final String dir, float p0, float p1, int lang) {
        final int run;
        final String srv;
        synchronized (lock()) {
            if (me() == null) return -203;
            run = ++speedTestRun;
            srv = server;
        }
        later(200, new Runnable() {
            @Override
            public void run() {
                if (run != speedTestRun) return;
                msg(8282, notifyInfo(srv, 3, ""));
                long t0 = System.nanoTime();
                File f = new File(dir == null ? System.getProperty("java.io.tmpdir") : dir, "speedtest.bin");
                byte[] block = new byte[64 * 1024];
                random.nextBytes(block);
                long bytes = 0;
                long delay;
                double low = Double.MAX_VALUE;
                double high = 0;
                try {
                    f.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(f);
                    delay = (System.nanoTime() - t0) / 1000000;
                    msg(8282, notifyInfo(srv, 0, delay + "ms"));
                    for (int i = 0; i < 16; i++) {
                        out.write(block);
                        bytes += block.length;
                        double secs = Math.max(1e-6, (System.nanoTime() - t0) / 1e9);
                        if (i % 4 == 3) {
                            double rate = bytes * 8 / secs / 1e6;
                            low = Math.min(low, rate);
                            high = Math.max(high, rate);
                            msg(8282, notifyInfo(srv, 2, String.format(Locale.US, "%.2f", rate)));
                        }
                    }
                    out.close();
                    f.delete();
                } catch (Exception e) {
                    msg(8282, notifyInfo(srv, -1, e.toString()));
                    return;
                }
                double secs = Math.max(1e-6, (System.nanoTime() - t0) / 1e9);
                double mbps = bytes * 8 / secs / 1e6;
                // QoS as SpeedTestResult reads it: quality and stability 0 bad, 1 common, 2 good
                msg(8282, notifyInfo(srv, 5, String.format(Locale.US,
                        "<QoSInfo quality=\"%d\" delay=\"%d\" speed=\"%.2f\" stability=\"%d\"/>",
                        mbps >= 4 ? 2 : mbps >= 1 ? 1 : 0, delay, mbps, high < 2 * low ? 2 : high < 4 * low ? 1 : 0)));
                msg(8282, notifyInfo(srv, 4, ""));
            }
        });
        return 0;
    }

    @Implementation
    protected int StopSpeedTest() {
        synchronized (lock()) { speedTestRun++; }
        return 0;
    }

    // =============================== device commands (P2P) ===============================

    private static int getFor(int setCmd) {
        for (int[] p : PAIRS) if (p[1] == setCmd) return p[0];
        return -1;
    }

    private static boolean isGet(int cmd) {
        for (int[] p : PAIRS) if (p[0] == cmd) return true;
        return false;
    }

    private static String key(CloudCamera c, int pte, int cmd) {
        return pte + ":" + cmd;
    }

    /** Runs one command on a camera; returns {result, body}. */
    private static Object[] command(CloudCamera c, int pte, int cmd, String xml, boolean iot) {
        String in = xml == null ? "" : xml;
        // The app puts the download URL into 1059 unescaped (a raw '&'); the camera takes it.
        if (cmd == 1059) return CameraAlgorithms.download(c, in);
        if (!in.trim().isEmpty() && !ConfigXml.isWellFormed(in)) return new Object[]{-108, ""};
        String sel = ConfigXml.attr(in, "ChannelId");
        if (c.channels > 0 && sel.matches("\\d+")) pte = Integer.parseInt(sel);
        switch (cmd) {
            case 1020:
                return new Object[]{0, c.capability};
            case 1012:
                return new Object[]{0, "<RESPONSE_PARAM DeviceIdentify=\"" + ConfigXml.esc(c.fwIdentify)
                        + "\" FileSystemVersion=\"" + ConfigXml.esc(c.fwVersion) + "\""
                        // the channel asked for, if any; without one the unit itself answers
                        + (sel.isEmpty() ? "" : " ChannelId=\"" + ConfigXml.esc(sel) + "\"") + "/>"};
            case 1002:
                c.config.clear();
                c.sharers.clear();
                return new Object[]{0, ""};
            case 1005: {
                if (!in.isEmpty()) {
                    String tz = ConfigXml.attr(in, "TimeZone");
                    String t = ConfigXml.attr(in, "Time");
                    if (!tz.isEmpty()) {
                        c.config.put(key(c, pte, 197), ConfigXml.merge(c.config.get(key(c, pte, 197)),
                                "<TimeConfig TimeZone=\"" + ConfigXml.esc(tz) + "\"/>"));
                    }
                    try {
                        c.clockOffset = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(t).getTime()
                                - System.currentTimeMillis();
                    } catch (java.text.ParseException e) {
                        return new Object[]{-108, ""};
                    }
                }
                return new Object[]{0, ""};
            }
            case 1004: {
                // The camera's clock: its local time as last set (1005), running since.
                String[] f = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.US)
                        .format(new Date(System.currentTimeMillis() + c.clockOffset)).split(",");
                return new Object[]{0, "<RESPONSE_PARAM TimeZone=\"" + ConfigXml.esc(ConfigXml.attr(c.config.get(key(c, pte, 197)), "TimeZone"))
                        + "\" UTCTime=\"\" Year=\"" + f[0] + "\" Month=\"" + f[1] + "\" Day=\"" + f[2] + "\" Hour=\"" + f[3]
                        + "\" Minute=\"" + f[4] + "\" Second=\"" + f[5] + "\"/>"};
            }
            case 1007:
            case 0x403:
                c.reboots++;
                return new Object[]{0, ""};
            case 1090: {
                // The app sends the download URL percent-encoded; the camera decodes it.
                String url;
                try {
                    url = java.net.URLDecoder.decode(ConfigXml.attr(in, "url"), "UTF-8");
                } catch (Exception e) {
                    return new Object[]{-108, ""};
                }
                if (c.latestFw == null) return new Object[]{-1, ""};
                c.upgradeProgress = 0;
                c.upgradeOk = c.latestFw[1].equals(url);
                return new Object[]{0, ""};
            }
            case 1092: {
                if (c.upgradeProgress < 0) return new Object[]{0, "<RESPONSE_PARAM Progress=\"0\" State=\"0\"/>"};
                if (!c.upgradeOk) return new Object[]{0, "<RESPONSE_PARAM Progress=\"0\" State=\"4\"/>"};
                c.upgradeProgress = Math.min(100, c.upgradeProgress + 25);
                int state = c.upgradeProgress < 50 ? 1 : c.upgradeProgress < 100 ? 2 : 3;
                if (state == 3) {
                    c.fwIdentify = c.latestFw[0];
                    c.fwVersion = c.latestFw[4];
                    c.latestFw = null;
                    c.upgradeProgress = -1;
                }
                return new Object[]{0, "<RESPONSE_PARAM Progress=\"" + (state == 3 ? 100 : c.upgradeProgress)
                        + "\" State=\"" + state + "\"/>"};
            }
            case 1524: {
                // a camera without a SIM card sends no ICCID
                String base = "<RESPONSE_PARAM DevTime=\"" + now() + "\" SoftVersion=\"" + ConfigXml.esc(c.fwVersion)
                        + "\" Devsn=\"" + c.sn + "\"" + (c.iccid.isEmpty() ? "" : " ICCID=\"" + ConfigXml.esc(c.iccid) + "\"") + "/>";
                String stored = c.config.get(key(c, pte, 1524));
                return new Object[]{0, stored == null ? base : ConfigXml.merge(base, stored)};
            }
            case 1533:
                return new Object[]{0, "<RESPONSE_PARAM ICCID=\"" + ConfigXml.esc(c.iccid) + "\"/>"};
            case 1102: {
                String ssid = ConfigXml.attr(in, "RouterSSID");
                if (!ssid.isEmpty()) c.wifiSsid = ssid;
                String wifis = c.config.get(key(c, pte, 1101));
                if (!ssid.isEmpty() && wifis != null) {
                    // the Wi-Fi list (1101) marks the network now in use
                    Element list = ConfigXml.parse(wifis);
                    org.w3c.dom.NodeList ws = list.getElementsByTagName("Wifi");
                    for (int i = 0; i < ws.getLength(); i++) {
                        Element w = (Element) ws.item(i);
                        w.getElementsByTagName("Used").item(0).setTextContent(
                                ssid.equals(w.getElementsByTagName("SSID").item(0).getTextContent()) ? "1" : "0");
                    }
                    c.config.put(key(c, pte, 1101), ConfigXml.serialize(list));
                }
                return new Object[]{0, ""};
            }
            case 1106: {
                String sd = c.config.get(key(c, pte, 1105));
                // a camera without a card (SDCardState -1) has nothing to format
                if (sd == null || "-1".equals(ConfigXml.attr(sd, "SDCardState"))) return new Object[]{-1, ""};
                // A formatted card is empty again.
                c.config.put(key(c, pte, 1105), ConfigXml.merge(sd, "<REQUEST_PARAM SDCardState=\"0\" SDCardRemainSpace=\""
                        + ConfigXml.esc(ConfigXml.attr(sd, "CardInfo")) + "\"/>"));
                return new Object[]{0, ""};
            }
            case 1060:
                return CameraAlgorithms.progress(c);
            case 1061:
                return CameraAlgorithms.uninstall(c, in);
            case 1421: {
                if ("1".equals(ConfigXml.attr(in, "AlarmAudioOperation"))) {
                    String stored = c.config.get(key(c, pte, 1420));
                    if (stored == null) return new Object[]{-1, ""};
                    c.config.put(key(c, pte, 1420), ConfigXml.removeWhere(stored, "AlarmAudio", "AlarmAudioIndex",
                            ConfigXml.attr(in, "AlarmAudioIndex")));
                    return new Object[]{0, ""};
                }
                break;
            }
            case 1419: {
                String merged = ConfigXml.merge(c.config.get(key(c, pte, 1418)), in);
                if (merged == null) return new Object[]{-108, ""};
                c.config.put(key(c, pte, 1418), merged);
                FaceScenes.setEnables(c, pte, in);
                return new Object[]{0, ""};
            }
            case 1422: {
                String scene = FaceScenes.get(c, pte, in);
                return scene == null ? new Object[]{-15, ""} : new Object[]{0, scene};
            }
            case 1423:
                return new Object[]{FaceScenes.set(c, pte, in), ""};
            default:
                break;
        }
        int getCmd = getFor(cmd);
        if (getCmd >= 0 && (getCmd != cmd || !in.trim().isEmpty())) {
            String merged = ConfigXml.merge(c.config.get(key(c, pte, getCmd)), in);
            if (merged == null) return new Object[]{-108, ""};
            c.config.put(key(c, pte, getCmd), merged);
            return new Object[]{0, ""};
        }
        String stored = c.config.get(key(c, pte, cmd));
        if (stored != null) {
            return new Object[]{0, iot ? ConfigXml.renameFlatRoot(stored, "RESPONSE_PARAM") : stored};
        }
        if (iot) return new Object[]{0, isGet(cmd) || in.trim().isEmpty() ? "<RESPONSE_PARAM/>" : ""};
        return new Object[]{-15, ""};
    }

    private static int p2p(String devId, int cmd, String xml, int pte, boolean iot) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            if (!c.online) return -1;
            Object[] r = command(c, c.channels > 0 ? (pte > 0 ? pte : channelOf(devId, 0)) : 0, cmd, xml, iot);
            reply(cmd, (Integer) r[0], (String) r[1]);
            return 0;
        }
    }

    @Implementation
    protected int GetP2PDevConfig(String devId, int cmd, String xml) {
        return p2p(devId, cmd, xml, 0, false);
    }

    @Implementation
    protected int GetP2PDevConfigWithPte(String devId, int cmd, String xml, int pte) {
        return p2p(devId, cmd, xml, pte, false);
    }

    @Implementation
    protected int SetP2PDevConfig(String devId, int cmd, String xml) {
        return p2p(devId, cmd, xml, 0, false);
    }

    @Implementation
    protected int SetP2PDevConfigWithPte(String devId, int cmd, String xml, int pte) {
        return p2p(devId, cmd, xml, pte, false);
    }

    @Implementation
    protected int P2PDevSystemControl(String devId, int cmd, String xml) {
        return p2p(devId, cmd, xml, 0, false);
    }

    @Implementation
    protected int P2PDevSystemControlWithPte(String devId, int cmd, String xml, int pte) {
        return p2p(devId, cmd, xml, pte, false);
    }

    @Implementation
    protected int P2PIoTSystemControl(String devId, int cmd, String xml) {
        return p2p(devId, cmd, xml, 0, true);
    }

    @Implementation
    protected int P2PIoTSystemControlWithPte(String devId, int cmd, String xml, int pte) {
        return p2p(devId, cmd, xml, pte, true);
    }

    @Implementation
    protected int ResumeDevCom() {
        return 0;
    }

    // ---- live view: the camera answers 8196 with its stream state ----

    /** Size of the live picture: a small I420 frame of one colour per camera. */
    private static final int FRAME_W = 64;
    private static final int FRAME_H = 36;

    /**
     * TPS_AddWachtRsp: device id, result, video size, audio (8 kHz 16-bit mono PCM). Answers the
     * watch and heads each frame.
     */
    private static byte[] streamHead(String devId, int result) {
        ByteBuffer b = ByteBuffer.allocate(444).order(ByteOrder.LITTLE_ENDIAN);
        b.put(fixed(devId, 32)).putInt(result);
        b.position(72);
        b.putInt(0).put(fixed("I420", 32)).putInt(FRAME_W).putInt(FRAME_H).putInt(25);
        b.position(444 - 56);
        b.putInt(0).put(fixed("PCM", 32)).putInt(8000).putInt(16).putInt(1).putInt(128000).putInt(25);
        return b.array();
    }

    /** The camera's picture: its colour (from its id) in every pixel, planar Y, U, V. */
    private static byte[] picture(CloudCamera c) {
        int h = c.id.hashCode();
        byte[] f = new byte[FRAME_W * FRAME_H * 3 / 2];
        java.util.Arrays.fill(f, 0, FRAME_W * FRAME_H, (byte) (48 + (h & 0x7f)));
        java.util.Arrays.fill(f, FRAME_W * FRAME_H, FRAME_W * FRAME_H * 5 / 4, (byte) (h >> 8));
        java.util.Arrays.fill(f, FRAME_W * FRAME_H * 5 / 4, f.length, (byte) (h >> 16));
        return f;
    }

    /** The camera's sound for one 40 ms frame: a tone of 250 to 1000 Hz (from its id), little-endian. */
    private static byte[] sound(CloudCamera c) {
        int hz = 250 * (1 + (c.id.hashCode() & 3));
        ByteBuffer b = ByteBuffer.allocate(640).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 320; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return b.array();
    }

    /**
     * While on (the watched or the replayed channels) holds the channel, sends its picture (frame
     * type 0) and sound (frame type 2) through mediaRecvCallBack, 25 a second.
     */
    private static void stream(final CloudCamera c, final String devId, final int channel, final java.util.Set<Integer> on) {
        final byte[] head = streamHead(devId, 0);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    byte[] frame;
                    synchronized (lock()) {
                        if (cameras.get(c.id) != c || !on.contains(channel)) return;
                        frame = picture(c);
                    }
                    byte[] sound = sound(c);
                    Class<?>[] types = {byte[].class, int.class, byte[].class, int.class, int.class, double.class};
                    call("mediaRecvCallBack", types, head, head.length, frame, frame.length, 0, System.currentTimeMillis() / 1000.0);
                    call("mediaRecvCallBack", types, head, head.length, sound, sound.length, 2, System.currentTimeMillis() / 1000.0);
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "standin-stream");
        t.setDaemon(true);
        t.start();
    }

    private static int watch(String devId, int channel) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            int ch = channelOf(devId, channel);
            if (!visibleTo(c, session)) return -1;
            if (!sharedChannel(c, session, ch)) return -199;
            if (c.online && c.streams.add(ch)) stream(c, devId, ch, c.streams);
            msg(8196, streamHead(c.id, c.online ? 0 : -1));
            return 0;
        }
    }

    @Implementation
    protected int AddWatchAgent(String devId, int channel, int stream) {
        return watch(devId, channel);
    }

    @Implementation
    protected int StopWatchAgent(String devId) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            c.streams.remove(channelOf(devId, 0));
            return 0;
        }
    }

    /** LAN real play: a play handle (> 0) for a logged-in camera, else 0. */
    @Implementation
    protected long LocRealPlay(long loginId, ipc.android.sdk.com.NetSDK_USER_VIDEOINFO info) {
        synchronized (lock()) {
            CloudCamera c = lanCam(loginId);
            if (c == null) return 0;
            c.streams.add(0);
            long handle = nextLoginId++;
            realPlays.put(handle, c.id);
            return handle;
        }
    }

    @Implementation
    protected int LocStopRealPlay(long handle) {
        synchronized (lock()) {
            String id = realPlays.remove(handle);
            if (id == null) return -1;
            cameras.get(id).streams.remove(0);
            return 0;
        }
    }

    // ---- talk: the phone's voice goes to the camera while a session is open ----

    private static int talk(String devId, boolean on) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            if (on && !c.online) return -1;
            c.talking = on;
            c.talkBytes = 0;
            return 0;
        }
    }

    @Implementation
    protected int StartTalkAgent(String devId) {
        return talk(devId, true);
    }

    @Implementation
    protected int StartTalkWithNVRAgent(String devId) {
        return talk(devId, true);
    }

    @Implementation
    protected int StopTalkAgent(String devId) {
        return talk(devId, false);
    }

    @Implementation
    protected int InputAudioDataAgent(String devId, byte[] data) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null || !c.talking) return -1;
            c.talkBytes += data.length;
            return 0;
        }
    }

    // ---- PTZ: "<PTZ Action PresetIndex GuardTime/>" moves the head and keeps its presets ----

    private static int ptz(String devId, String param, int pte) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            if (!c.online) return -1;
            if (!c.withPtz || !ConfigXml.isWellFormed(param)) return -108;
            int ch = pte > 0 ? pte : channelOf(devId, 0);
            String action = ConfigXml.attr(param, "Action");
            String index = ConfigXml.attr(param, "PresetIndex");
            int[] pos = c.ptzPosition(ch);
            switch (action) {
                case "left": pos[0]--; break;
                case "right": pos[0]++; break;
                case "up": pos[1]++; break;
                case "down": pos[1]--; break;
                case "zoomin": pos[2]++; break;
                case "zoomout": pos[2]--; break;
                case "stop": break;
                case "setpreset":
                    if (index.isEmpty()) return -108;
                    c.presets.put(ch + ":" + index, pos.clone());
                    break;
                case "clearpreset":
                    if (c.presets.remove(ch + ":" + index) == null) return -1;
                    break;
                case "gotopreset": {
                    int[] p = c.presets.get(ch + ":" + index);
                    if (p == null) return -1;
                    System.arraycopy(p, 0, pos, 0, 3);
                    break;
                }
                case "guard": {
                    if (!c.presets.containsKey(ch + ":" + index)) return -1;
                    c.guards.put(ch + ":" + index, ConfigXml.attr(param, "GuardTime"));
                    break;
                }
                default:
                    return -108;
            }
            return 0;
        }
    }

    @Implementation
    protected int PTZActionAgent(String devId, String param) {
        return ptz(devId, param, 0);
    }

    @Implementation
    protected int PTZActionAgentWithPte(String devId, String param, int pte) {
        return ptz(devId, param, pte);
    }

    // ---- replay of the camera's (or NVR channel's) records ----

    @Implementation
    protected int P2PNvrReplayByTime(String devId, String time, int channel) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            if (!c.online) return -1;
            String day = time == null ? "" : time.replaceAll("[^0-9]", "");
            // nothing recorded then: the replay can't play
            if (day.length() < 8 || !c.recordDays.contains(day.substring(0, 8))) return -114;
            if (c.replays.put(channel, time) == null) stream(c, channel > 0 ? c.id + "-CH-" + channel : c.id, channel, c.replays.keySet());
            return 0;
        }
    }

    @Implementation
    protected int P2PControlNVRReplay(String devId, int type, int channel, String op) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            if (!c.replays.containsKey(channel)) return -1;
            if ("stop".equals(op)) c.replays.remove(channel);
            return 0;
        }
    }

    // ---- file upload to the camera ----

    @Implementation
    protected int SetUploadFile(String devId, int type, String path, String name) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            if (path == null || !new File(path).isFile()) return -2;
            c.pendingUpload = new String[]{"" + type, path, name == null ? "" : name, "" + channelOf(devId, 0)};
            return 0;
        }
    }

    @Implementation
    protected int StartUploadFile(String devId) {
        synchronized (lock()) {
            final CloudCamera c = dev(devId);
            if (c == null) return -103;
            if (c.pendingUpload == null) return -1;
            final String[] up = c.pendingUpload;
            later(100, new Runnable() {
                @Override
                public void run() {
                    if (c.pendingUpload != up) return;
                    c.pendingUpload = null;
                    byte[] data;
                    try {
                        data = Files.readAllBytes(new File(up[1]).toPath());
                    } catch (Exception e) {
                        data = null;
                    }
                    if (data == null || !c.online) {
                        notifyStr(8246, "<RESPONSE_PARAM DevId=\"" + c.id + "\" ErrorCode=\"" + (data == null ? -2 : -1) + "\"/>");
                        return;
                    }
                    for (int p = 25; p <= 100; p += 25) {
                        notifyStr(8245, "<RESPONSE_PARAM DevId=\"" + c.id + "\" Progress=\"" + p + "\"/>");
                    }
                    c.uploads.add(new File(up[1]).getName());
                    c.uploadData.add(data);
                    if ("8".equals(up[0])) {
                        CameraAlgorithms.uploaded(c, data);
                    } else if ("2".equals(up[0]) && !up[2].isEmpty()) {
                        addAlarmAudio(c, Integer.parseInt(up[3]), up[2]);
                    }
                    notifyStr(8244, "<RESPONSE_PARAM DevId=\"" + c.id + "\" ErrorCode=\"0\"/>");
                    notifyStr(8247, "<RESPONSE_PARAM DevId=\"" + c.id + "\" ErrorCode=\"0\"/>");
                    if ("4".equals(up[0])) {
                        // A face picture: the camera reports its feature extraction.
                        reply(1426, 0, "<FACE_FEATURE_RESULT ErrorCode=\"" + (data.length > 0 ? 0 : 1) + "\"/>");
                    }
                }
            });
            return 0;
        }
    }

    /** A named alarm sound (upload type 2) joins the alarm audio list (1420) of the camera or NVR channel. */
    private static void addAlarmAudio(CloudCamera c, int pte, String name) {
        String list = c.config.get(key(c, pte, 1420));
        int index = 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("AlarmAudioIndex=\"(\\d+)\"").matcher(list == null ? "" : list);
        while (m.find()) index = Math.max(index, Integer.parseInt(m.group(1)) + 1);
        c.config.put(key(c, pte, 1420), (list == null ? "" : list) + "<AlarmAudio AlarmAudioIndex=\"" + index
                + "\" AlarmAudioName=\"" + ConfigXml.esc(name) + "\" AlarmAudioEnable=\"0\"/>");
    }

    @Implementation
    protected int StopUploadFile(String devId) {
        synchronized (lock()) {
            CloudCamera c = dev(devId);
            if (c == null) return -103;
            c.pendingUpload = null;
            return 0;
        }
    }

    // =============================== LAN (direct connect) ===============================

    private static CloudCamera lanAt(String ip, int port) {
        for (CloudCamera c : cameras.values()) {
            if (c.lanIp != null && c.lanIp.equals(ip) && c.lanPort == port) return c;
        }
        return null;
    }

    @Implementation
    protected long LocLoginDev(String ip, int port, String user, String pwd) {
        synchronized (lock()) {
            long id = nextLoginId++;
            CloudCamera c = lanAt(ip, port);
            if (c == null) {
                locEvent(id, 2);
                return id;
            }
            locEvent(id, 1);
            if (!"admin".equals(user) || !c.devPwd.equals(pwd)) {
                locEvent(id, 31);
                return id;
            }
            lanLogins.put(id, c.id);
            locEvent(id, 4);
            return id;
        }
    }

    @Implementation
    protected int LocLogOutDev(long loginId) {
        synchronized (lock()) { return lanLogins.remove(loginId) == null ? -1 : 0; }
    }

    private static CloudCamera lanCam(long loginId) {
        String id = lanLogins.get(loginId);
        return id == null ? null : cameras.get(id);
    }

    @Implementation
    protected int LocGetDevConfig(long loginId, long cmd) {
        synchronized (lock()) {
            CloudCamera c = lanCam(loginId);
            if (c == null) return -1;
            if (cmd == 2515) {
                aux(loginId, cmd, replyText(0, "<CloudConfig CloudPasswd=\"" + ConfigXml.esc(c.devPwd)
                        + "\" FactoryResetNotify=\"" + (c.factoryResetNotify ? 1 : 0) + "\"/>"));
                return 0;
            }
            Object[] r = command(c, 0, (int) cmd, "", false);
            aux(loginId, cmd, replyText((Integer) r[0], (String) r[1]));
            return 0;
        }
    }

    private static int locCommand(long loginId, long cmd, String xml, boolean iot) {
        synchronized (lock()) {
            CloudCamera c = lanCam(loginId);
            if (c == null) return -1;
            Object[] r = command(c, 0, (int) cmd, xml, iot);
            aux(loginId, cmd, replyText((Integer) r[0], (String) r[1]));
            return 0;
        }
    }

    @Implementation
    protected int LocSetDevConfig(long loginId, long cmd, String xml) {
        return locCommand(loginId, cmd, xml, false);
    }

    @Implementation
    protected int LocSystemControl(long loginId, long cmd, String xml) {
        return locCommand(loginId, cmd, xml, false);
    }

    @Implementation
    protected int LocIoTSystemControl(long loginId, long cmd, String xml) {
        return locCommand(loginId, cmd, xml, true);
    }

    @Implementation
    protected int LocIoTBindDevice(long loginId, String ssid, String wifiPwd, String user, String pwd) {
        synchronized (lock()) {
            CloudCamera c = lanCam(loginId);
            if (c == null) return -1;
            Account a = findAccount(user);
            int result;
            if (a == null || !a.pwd.equals(pwd)) {
                result = -1;
            } else if (c.owner != null && !c.owner.equals(a.name)) {
                result = -1;
            } else {
                if (ssid != null && !ssid.isEmpty()) {
                    c.wifiSsid = ssid;
                    c.wifiPwd = wifiPwd == null ? "" : wifiPwd;
                }
                c.waitingForWifi = false;
                c.online = true;
                bind(c, a);
                c.bindVer = 2;
                result = 0;
            }
            byte[] info = notifyInfo(c.id, result, result == 0 ? c.sn : "");
            call("StatusEventCallBackJNI2", new Class<?>[]{long.class, long.class, byte[].class, int.class},
                    loginId, 1100L, info, info.length);
            return 0;
        }
    }

    @Implementation
    protected int LocStartSearchDev() {
        synchronized (lock()) {
            for (CloudCamera c : cameras.values()) {
                if (c.lanIp == null) continue;
                byte[] entry = LanEntries.entry(c);
                call("SearchDevStatusCallBackJNI", new Class<?>[]{long.class, long.class, byte[].class},
                        0L, (long) c.lanIndex, entry);
            }
            return 0;
        }
    }

    @Implementation
    protected int LocStartSearchIotIPC() {
        return LocStartSearchDev();
    }

    @Implementation
    protected int LocModifyIPC(long index, byte[] entry, String user) {
        synchronized (lock()) {
            for (CloudCamera c : cameras.values()) {
                if (c.lanIp != null && c.lanIndex == index) {
                    return LanEntries.apply(c, entry) ? 0 : -1;
                }
            }
            return -1;
        }
    }

    /** Finds a free address in the LAN cameras' subnet instead of pinging the real network. */
    @Implementation
    protected int LocGetOneIPAddress(StringBuffer buffer) {
        synchronized (lock()) {
            String prefix = null;
            List<String> used = new ArrayList<>();
            for (CloudCamera c : cameras.values()) {
                if (c.lanIp == null) continue;
                used.add(c.lanIp);
                if (prefix == null) prefix = c.lanIp.substring(0, c.lanIp.lastIndexOf('.') + 1);
                if (!c.lanGateway.isEmpty()) used.add(c.lanGateway);
            }
            if (prefix == null) return -1;
            for (int b4 = 254; b4 > 1; b4--) {
                if (!used.contains(prefix + b4)) {
                    buffer.append(prefix).append(b4);
                    return 0;
                }
            }
            return -1;
        }
    }
}
