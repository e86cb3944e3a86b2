/*
 * Robolectric tests of the app core, driven through LibImpl, XmlImpl and Global with accounts and
 * cameras registered through ShadowFunclibAgent. Each test registers what it needs and signs in.
 * It then calls the core and checks the return values, the messages that reach the screen handler,
 * and what Global holds. Messages arrive only when idle() runs the main looper, so every request
 * is followed by idle() before its reply is read. start rebuilds the core's state before each
 * test, and restore puts back the default time zone and locale that one test changes.
 */
package com.ixletro.app.ixletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixletro.app.ixletro.model.DeviceCallBackMessageControl;
import com.ixletro.app.ixletro.model.DeviceResponseMessage;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.com.NetSDK_LightConfig;
import ipc.android.sdk.com.TPS_AlarmInfo;
import ipc.android.sdk.com.TPS_AlarmInfo_UI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The core's rules: sign-in and the device list, device requests and replies, helpers, the alarm store. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    static final String USER = "core_user";
    static final String PWD = "core_pwd1";

    /** Every message the screens would get, in order. */
    private final List<Message> got = new ArrayList<>();
    /**
     * Added to LibImpl in start, it receives what the core posts to its handlers. Each message is
     * copied because the looper recycles a Message once handleMessage returns, so got would
     * otherwise hold reused objects.
     */
    private final Handler screen = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            got.add(copy);
        }
    };
    /**
     * Saved before each test so restore can undo the changes made by
     * numberAndTimeHelpersFollowTheirRules.
     */
    private TimeZone zone;
    private Locale locale;

    @Before
    public void start() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        Global.init(RuntimeEnvironment.getApplication());
        LibImpl.getInstance().init();
        // Handlers left from an earlier test are dropped before screen is added, so only this
        // test's messages land in got.
        LibImpl.getInstance().clearHandler();
        MainActivity2.m_this = null;
        // Each test starts with an empty device list and no MainActivity2 instance.
        Global.setDeviceList(new ArrayList<PlayerDevice>());
        LibImpl.getInstance().addHandler(screen);
        // The account every test signs in with.
        ShadowFunclibAgent.createAccount(USER, PWD);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static void idle() {
        // Runs everything queued on the main looper; this is when posted messages reach screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message of that id. */
    private Message last(int what) {
        // Scans all of got so the newest message of that id wins; null when none came.
        Message m = null;
        for (Message g : got) {
            if (g.what == what) m = g;
        }
        return m;
    }

    /** Signs in; the 8195 list goes to MainActivity2.parseDevList as the splash screen hands it on. */
    private String signIn() {
        // Login must return 0, and the list message is read only after idle().
        assertEquals(0, LibImpl.getInstance().Login(USER, PWD, "www.vendor.example", (short) 80, RuntimeEnvironment.getApplication()));
        idle();
        Message list = last(8195);
        assertNotNull("no device list", list);
        // The list arrives as XML in the MsgObject's recvObj.
        String xml = (String) ((LibImpl.MsgObject) list.obj).recvObj;
        MainActivity2.parseDevList(xml);
        return xml;
    }

    @Test
    public void signInDeliversTheDeviceListAndGlobalHoldsTheDevicesWithTheirFlags() {
        // An owned camera registered with a cloud storage plan and bindVer 2.
        CloudCamera wifi = ShadowFunclibAgent.addCamera("COREWIFI00000001", "111111", "pw").name("Hall").type(101, 0)
                .owner(USER).bindVer(2).plan("tencent_cloud_storage", "{}");
        ShadowFunclibAgent.createAccount("friend", "friend1");
        // A camera of the other account, shared with USER and offline.
        CloudCamera lte = ShadowFunclibAgent.addCamera("CORE4G0000000001", "222222", "pw").name("Gate").type(101, 3)
                .owner("friend").share(USER, "A,", "").online(false);
        CloudCamera nvr = ShadowFunclibAgent.addCamera("CORENVR000000001", "333333", "pw").name("Yard").nvr(2).owner(USER);
        // Owned by friend and not shared, so it must not show in USER's list.
        ShadowFunclibAgent.addCamera("COREOTHER0000001", "444444", "pw").owner("friend");
        CloudCamera sleepy = ShadowFunclibAgent.addCamera("CORESLEEP0000001", "555555", "pw").name("Porch").type(101, 0)
                .owner(USER).asleep();
        CloudCamera tuya = ShadowFunclibAgent.addCamera("CORETUYA00000001", "666666", "pw").name("Shed").owner(USER).tuya();

        signIn();
        Message list = last(8195);
        assertEquals(8195, list.arg1);
        assertEquals(USER, Global.getLoginUsername());
        assertEquals(PWD, Global.getLoginPassword());

        // The list holds six entries, the four single cameras plus one per NVR channel (CH-1 and
        // CH-2), and getDeviceCounts gives 5 for them.
        assertEquals(6, Global.getDeviceListSize());
        assertEquals(5, Global.getDeviceCounts());
        PlayerDevice hall = Global.getDeviceById(wifi.id());
        // Flags follow the registration: owning makes a binder and a share makes a sharer. A
        // second type value of 0 makes a Wi-Fi camera and 3 makes a 4G one.
        assertTrue(hall.isWifiIPC() && hall.isOnline() && hall.isBinder() && !hall.isSharer() && hall.isBindMode());
        assertTrue(hall.isCloudStorage() && !hall.is4g() && !hall.isNVR() && !hall.isTuya());
        PlayerDevice gate = Global.getDeviceById(lte.id());
        assertTrue(gate.is4g() && !gate.isOnline() && gate.isSharer() && !gate.isBinder() && !gate.isCloudStorage());
        PlayerDevice porch = Global.getDeviceById(sleepy.id());
        // A sleeping camera counts as not online and gets m_status_nvr 3.
        assertTrue(porch.isDeviceSleeping() && !porch.isOnline() && !porch.isTuya());
        assertEquals(3, porch.m_status_nvr);
        PlayerDevice shed = Global.getDeviceById(tuya.id());
        assertTrue(shed.isTuya() && shed.isOnline() && !shed.isDeviceSleeping());
        // A camera registered with tuya() is built as PlayerDeviceTuya.
        assertTrue(shed instanceof com.ixletro.cloud.tuya.PlayerDeviceTuya);

        // A channel's id is the NVR's id plus -CH-n. The channel number, channel id and NVR id are
        // all read back from it, and the NVR's name carries over to the channel.
        PlayerDevice ch2 = Global.getDeviceById(nvr.id() + "-CH-2");
        assertTrue(ch2.isNVR() && !ch2.isWifiIPC() && !ch2.isTraditionalIPC());
        assertEquals(nvr.id(), ch2.getNvrId());
        assertEquals("CH-2", ch2.getNvrChannelId());
        assertEquals(2, Global.getChannelId(ch2.m_devId));
        assertEquals(2, Global.getNVRChannels(ch2));
        assertEquals("Yard", ch2.getDeviceName());
        assertEquals(1, ch2.m_status_nvr);
        // Looking up the NVR's own id gives its first channel.
        assertEquals(nvr.id() + "-CH-1", Global.getIpcDeviceById(nvr.id()).m_devId);
        assertFalse(ch2.isFirstChannel());
        assertTrue(Global.getIpcDeviceById(nvr.id()).isFirstChannel());
        assertTrue(Global.hasShareDeviceInList() && Global.hasCloudStorageDeviceInDeviceList());

        // a later list keeps each device's object (what was read into it) with the new values
        wifi.name("Hallway");
        signIn();
        assertSame(hall, Global.getDeviceById(wifi.id()));
        assertEquals("Hallway", hall.m_dev.getDevName());
    }

    @Test
    public void aWrongPasswordIsRefusedWithItsError() {
        // The same account with a wrong password.
        int ret = LibImpl.getInstance().Login(USER, "not-it", "www.vendor.example", (short) 80, RuntimeEnvironment.getApplication());
        idle();
        // Login returns -105 at once. After idle a 8194 message has come but no 8195 list, and no
        // password is stored.
        assertEquals(-105, ret);
        assertNotNull(last(8194));
        assertNull(last(8195));
        assertEquals("", Global.getLoginPassword());
    }

    @Test
    public void aConfigSetIsReadBackByTheScreensAsTheyReadEachReply() {
        // A camera with one stored config under 1300.
        CloudCamera cam = ShadowFunclibAgent.addCamera("CORECFG000000001", "111111", "pw").type(101, 0).owner(USER)
                .config(1300, "<LightConfig LightMode=\"0\" LightVal=\"30\" LightModeRange=\"0,2\"/>");
        signIn();
        PlayerDevice dev = Global.getDeviceById(cam.id());

        // parsed object
        assertEquals(0, XmlImpl.SetDevConfig(dev, 1301, "<LightConfig LightMode=\"2\" LightVal=\"70\"/>"));
        idle();
        assertEquals(0, last(1301).arg1);
        assertEquals(0, XmlImpl.GetDevConfig(dev, 1300, ""));
        idle();
        assertEquals(0, last(1300).arg1);
        NetSDK_LightConfig light = (NetSDK_LightConfig) last(1300).obj;
        assertEquals("2", light.LightMode);
        assertEquals("70", light.LightVal);

        // String body
        XmlImpl.IoTSystemControl(false, dev, 1521, "<IotLightControl IotLightMode=\"3\"/>");
        XmlImpl.IoTSystemControl(false, dev, 1520, "");
        idle();
        // 1521 sets and 1520 reads; the 1520 reply is the raw response XML.
        assertTrue((String) last(1520).obj, ((String) last(1520).obj).contains("<RESPONSE_PARAM IotLightMode=\"3\""));

        // MsgObject with the device's id
        XmlImpl.IoTSystemControl(false, dev, 1528, "<IotDriveAway IotAlarmTime=\"20\"/>");
        XmlImpl.IoTSystemControl(false, dev, 1529, "");
        idle();
        // The 1529 reply wraps its XML in a MsgObject whose devID is the camera's id.
        LibImpl.MsgObject drive = (LibImpl.MsgObject) last(1529).obj;
        assertEquals(cam.id(), drive.devID);
        assertTrue((String) drive.recvObj, ((String) drive.recvObj).contains("IotAlarmTime=\"20\""));

        // a callback-style request gets its reply once
        final List<DeviceResponseMessage> replies = new ArrayList<>();
        DeviceCallBackMessageControl.DeviceMessageCallback cb = new DeviceCallBackMessageControl.DeviceMessageCallback() {
            @Override
            public void completeCallBack(DeviceResponseMessage m) {
                replies.add(m);
            }
        };
        XmlImpl.system_config_get_message(dev, 1300, "", cb);
        idle();
        // A second 1300 reply, this time from a plain get, must not reach the callback, so replies
        // stays at one and holds the 70 set earlier.
        XmlImpl.GetDevConfig(dev, 1300, "");
        idle();
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).getXmlBody().contains("LightVal=\"70\""));
    }

    @Test
    public void anNvrChannelsConfigGoesToThatChannel() {
        // Each channel of a two-channel NVR has its own stored 1300 config.
        CloudCamera nvr = ShadowFunclibAgent.addCamera("CORENVRCFG000001", "111111", "pw").nvr(2).owner(USER)
                .config(1, 1300, "<LightConfig LightMode=\"0\" LightVal=\"10\"/>")
                .config(2, 1300, "<LightConfig LightMode=\"0\" LightVal=\"20\"/>");
        signIn();
        PlayerDevice ch2 = Global.getDeviceById(nvr.id() + "-CH-2");
        XmlImpl.SetDevConfigWithPte(ch2, 1301, "<LightConfig LightMode=\"1\" LightVal=\"90\"/>");
        idle();
        assertEquals(0, last(1301).arg1);
        // The set through CH-2 changed only channel 2; channel 1 keeps 10.
        assertTrue(nvr.configXml(2, 1300).contains("LightVal=\"90\""));
        assertTrue(nvr.configXml(1, 1300).contains("LightVal=\"10\""));

        // A get through CH-1 reads channel 1's config.
        XmlImpl.GetDevConfigWithPte(Global.getDeviceById(nvr.id() + "-CH-1"), 1300, "");
        idle();
        assertEquals("10", ((NetSDK_LightConfig) last(1300).obj).LightVal);
    }

    @Test
    public void aLanDevicesRequestGoesThroughTheLocalConnection() {
        // A camera reachable on the LAN with the address, port and password that the local login
        // below uses.
        CloudCamera cam = ShadowFunclibAgent.addCamera("CORELAN000000001", "111111", "lanpwd").type(101, 0)
                .lan("10.1.2.3", 8091, "10.1.2.1", "IPC", 0)
                .config(1300, "<LightConfig LightMode=\"0\" LightVal=\"40\"/>");
        // reached as a hotspot device, a name the cloud does not know
        Device d = new Device();
        d.setDevId("IPC-HOTSPOT");
        d.setDevName("IPC-HOTSPOT");
        d.setOnLine(Device.ONLINE);
        PlayerDevice dev = new PlayerDevice(d);
        dev.m_is_lan_device = true;
        // The cloud does not know this device id, so the local login is the only way to the
        // camera. The camera's stored config changing shows the request went through
        // m_lan_login_id.
        dev.m_lan_login_id = LibImpl.getInstance().getFuncLib().LocLoginDev("10.1.2.3", 8091, "admin", "lanpwd");
        Global.addDevice(dev);

        assertEquals(0, XmlImpl.SetDevConfig(dev, 1301, "<LightConfig LightMode=\"1\" LightVal=\"55\"/>"));
        idle();
        assertTrue(cam.configXml(1300).contains("LightVal=\"55\""));
        assertEquals(0, XmlImpl.GetDevConfig(dev, 1300, ""));
        idle();
        assertEquals(0, last(1300).arg1);
        assertEquals("55", ((NetSDK_LightConfig) last(1300).obj).LightVal);

        // the callback-style set and get go the same way, and the reply reaches the callback
        final List<DeviceResponseMessage> replies = new ArrayList<>();
        // The set has no callback. The get queued after it must see the set's 66 in its single
        // reply.
        XmlImpl.system_config_set_message(dev, 1301, "<LightConfig LightMode=\"1\" LightVal=\"66\"/>", null);
        XmlImpl.system_config_get_message(dev, 1300, "", new DeviceCallBackMessageControl.DeviceMessageCallback() {
            @Override
            public void completeCallBack(DeviceResponseMessage m) {
                replies.add(m);
            }
        });
        idle();
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).getXmlBody(), replies.get(0).getXmlBody().contains("LightVal=\"66\""));
    }

    @Test
    public void numberAndTimeHelpersFollowTheirRules() {
        // UTC and US defaults fix the day names and the zone conversion; restore resets them.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        // StringToInt trims spaces and gives 0 for text that is not a whole number; StringToInt2
        // gives -1 for null.
        assertEquals(Integer.valueOf(12), Global.StringToInt(" 12 "));
        assertEquals(Integer.valueOf(0), Global.StringToInt("12a"));
        assertEquals(-1, Global.StringToInt2(null));

        // Missing parts are zero-padded to HH:mm:ss, and null gives midnight.
        assertEquals("07:05:00", Global.GetTimeString("7:5"));
        assertEquals("00:00:00", Global.GetTimeString(null));
        assertEquals("07:05:09", XmlImpl.transferToStandardZeroTimeFormat("7:5:9"));
        // 24:00 wraps to 00:00:00, and a missing seconds part becomes 00.
        assertEquals("00:00:00", XmlImpl.transferToStandardZeroTimeFormat("24:00"));
        assertEquals("23:59:00", XmlImpl.transferToStandardZeroTimeFormat("23:59"));

        Calendar c = Calendar.getInstance();
        c.setTime(Global.getString2Date("2024-02-29 10:20:30", "yyyy-MM-dd HH:mm:ss"));
        // The string is parsed with the given pattern, and a leap day is accepted.
        assertEquals(Arrays.asList(2024, Calendar.FEBRUARY, 29, 10, 20, 30), Arrays.asList(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        // getWeek gives the day name, here in English.
        assertEquals("Thursday", Global.getWeek(c.getTime()));
        // Beijing is UTC+8
        assertEquals("2024-03-01 02:00:00", Global.bjTimeToSystemTime("2024-03-01 10:00:00"));
        // In UTC, 10:00 becomes 02:00 on the same day; unparsable input comes back unchanged.
        assertEquals("bad", Global.bjTimeToSystemTime("bad"));
    }

    @Test
    public void alarmsAreStoredAndPagedFilteredMarkedAndDeleted() {
        String a = ShadowFunclibAgent.addCamera("COREALARM0000001", "111111", "pw").owner(USER).id();
        String b = ShadowFunclibAgent.addCamera("COREALARM0000002", "222222", "pw").owner(USER).id();
        signIn();
        // Three alarms: two on a and one on b, at timestamps 1000, 2000 and 3000.
        ShadowFunclibAgent.raiseAlarm(a, 1, 1000, "motion");
        ShadowFunclibAgent.raiseAlarm(b, 2, 2000, "sound");
        ShadowFunclibAgent.raiseAlarm(a, 1, 3000, "motion");
        idle();
        // The last alarm raised reaches screen as a 8202 MsgObject for its device.
        LibImpl.MsgObject pushed = (LibImpl.MsgObject) last(8202).obj;
        assertEquals(a, pushed.devID);
        assertEquals(3000, ((TPS_AlarmInfo) pushed.recvObj).getnTimestamp());
        // All three are counted and stored.
        assertEquals(3, Global.getAlarmNeedRefreshCounts());
        assertEquals(3, Global.m_alarmMessage.getAlarmCounts());

        List<String> both = Arrays.asList(a, b);
        // Results come newest first. A page of 2 from offset 0 gives the two newest, and from
        // offset 2 the third. A list with one id gives only that device's alarms.
        assertEquals(Arrays.asList(a + "@3000", b + "@2000"), rows(Global.m_alarmMessage.getAlarmMessage(both, 2, 0)));
        assertEquals(Collections.singletonList(a + "@1000"), rows(Global.m_alarmMessage.getAlarmMessage(both, 2, 2)));
        assertEquals(Collections.singletonList(b + "@2000"), rows(Global.m_alarmMessage.getAlarmMessage(Collections.singletonList(b), 10, 0)));
        TPS_AlarmInfo_UI newest = Global.m_alarmMessage.getAlarmMessage(both, 1, 0).get(0);
        // A stored alarm starts with nIsRaise 0 and keeps its type.
        assertEquals(0, newest.getnIsRaise());
        assertEquals(1, newest.getnType());

        // Marking a's alarm at 3000 as read changes only that row; the next row, b at 2000, still
        // has 0.
        assertEquals(1, Global.m_alarmMessage.updateAlarmMessage(message(a, 3000, 1)));
        assertEquals(1, Global.m_alarmMessage.getAlarmMessage(both, 1, 0).get(0).getnIsRaise());
        assertEquals(0, Global.m_alarmMessage.getAlarmMessage(both, 1, 1).get(0).getnIsRaise());

        // another account on this phone sees none of them
        Global.saveUsernamePassword("someone_else", "x");
        // The count belongs to the signed-in user; switching back lets the later steps find the
        // three alarms again.
        assertEquals(0, Global.m_alarmMessage.getAlarmCounts());
        Global.saveUsernamePassword(USER, PWD);

        // With false, only the alarm with that device and timestamp is deleted.
        assertEquals(1, Global.m_alarmMessage.deleteAlarmMessage(message(a, 1000, 0), false));
        assertEquals(Arrays.asList(a + "@3000", b + "@2000"), rows(Global.m_alarmMessage.getAlarmMessage(both, 10, 0)));
        Global.m_alarmMessage.addAlarmMessage(alarm(a, 4000));
        // With true, every alarm of the device goes whatever its timestamp: a's 3000 and 4000 are
        // deleted and b's alarm stays.
        assertEquals(2, Global.m_alarmMessage.deleteAlarmMessage(message(a, 0, 0), true));
        assertEquals(Collections.singletonList(b + "@2000"), rows(Global.m_alarmMessage.getAlarmMessage(both, 10, 0)));
        // clearAlarmMessage leaves none.
        Global.m_alarmMessage.clearAlarmMessage();
        assertEquals(0, Global.m_alarmMessage.getAlarmCounts());
    }

    /**
     * Rows as devId@timestamp, so lists compare as strings in order.
     */
    private static List<String> rows(List<TPS_AlarmInfo_UI> list) {
        List<String> out = new ArrayList<>();
        for (TPS_AlarmInfo_UI i : list) out.add(i.getSzDevId() + "@" + i.getnTimestamp());
        return out;
    }

    /**
     * Builds what the update and delete calls get: a device id, an alarm timestamp and a read
     * flag.
     */
    private static MessageList.Message message(String devId, int timestamp, int readed) {
        MessageList.Message m = new MessageList.Message();
        m.m_dev_id = devId;
        m.m_alarm_timestamp = timestamp;
        m.m_readed = readed;
        return m;
    }

    /**
     * A type-1 motion alarm for inserting directly with addAlarmMessage.
     */
    private static TPS_AlarmInfo alarm(String devId, int timestamp) {
        TPS_AlarmInfo i = new TPS_AlarmInfo();
        i.setSzDevId(devId.getBytes());
        i.setnTimestamp(timestamp);
        i.setnType(1);
        i.setSzDesc("motion".getBytes());
        return i;
    }
}
