/*
 * Hosts the device, alarm and more tabs and is the hub for device-list updates. LibImpl and other
 * screens post messages to m_handler, directly or through sendMessageToMain. handleMessage
 * reparses the device list (8195), refreshes both device fragments, forwards alarm and cloud
 * replies to the alarm tab, and starts the QR and 4G add flows. parseDevList, addLocalDevice and
 * deleteWifiCamera replace Global's device list and then post 119, so the views redraw on the main
 * thread. The list's row actions start here; their server calls run on worker threads and report
 * back through toasts or further messages.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alnozo.zxing.ui.CaptureTDCodeUI;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.wifi.WifiTools;
import com.ixletro.cloud.tuya.PlayerDeviceTuya;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.com.TPS_NotifyInfo_Ex;

/**
 * Main page with the device, alarm and "more" tabs. Other screens reach it through the static
 * m_this and sendMessageToMain.
 */
public class MainActivity2 extends FragmentActivity {
    private static final String TAG = "MainActivity2";

    /**
     * Null before onCreate and after onDestroy; sendMessageToMain then drops messages.
     */
    public static MainActivity2 m_this = null;
    /**
     * Set when the user leaves through Home or another task (onUserLeaveHint) and cleared in
     * onResume.
     */
    public static boolean mIsHomePressed = false;
    /** Set by WelcomeActivity when a push opened the app; handled once the page exists. */
    public static boolean g_isFromAlarm = false;
    public static String m_currentCameraIP = "";
    public static String m_currentCameraSSID = "";
    public static boolean m_is_deleted_local_wifi_device = false;

    public static final int TAB_DEVICE = 0;
    public static final int TAB_ALARM = 1;
    public static final int TAB_MORE = 2;

    private static final int REQUEST_QR_CODE_SCAN = 135;
    private static final int REQUEST_ADD_4G_DEVICE = 136;
    /**
     * Result code that onActivityResult expects from the 4G bind step before it scrolls to the
     * added camera.
     */
    private static final int RESULT_DEVICE_ADDED = 1004;

    private AlarmFragment2 mAlarmFragment;
    private int mCurrentTab = TAB_DEVICE;
    /**
     * Focus returns many times, so this keeps the post-login notices to one showing per activity
     * instance.
     */
    private boolean mLoginDialogsShown = false;
    private boolean mIsLoginSucceed = false;

    /**
     * Bound to the main looper, so messages posted from worker threads and from LibImpl run
     * handleMessage on the UI thread.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MainActivity2.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // m_this and Global are set before super.onCreate and setContentView, which create the
        // fragments, so those fragments can already use them.
        m_this = this;
        Global.init(this);
        MyActivityManager.getInstance().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_main);

        findViewById(R.id.hub_tab_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_DEVICE);
            }
        });
        findViewById(R.id.hub_tab_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_ALARM);
            }
        });
        findViewById(R.id.hub_tab_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_MORE);
            }
        });

        // Registered before readIntent so replies to requests it starts, such as the push list,
        // reach this page.
        LibImpl.getInstance().addHandler(m_handler);
        readIntent(getIntent());

        // The push flag is consumed once; the alarm goes to LibImpl before the alarm tab is shown.
        if (g_isFromAlarm) {
            g_isFromAlarm = false;
            LibImpl.getInstance().onMsgAlarmFromPush(true, WelcomeActivity.gPushTitle, WelcomeActivity.gPushDescription);
            showTab(TAB_ALARM);
        }
        if (WelcomeActivity.gIsFromShare) {
            startShareActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent.
        setIntent(intent);
        readIntent(intent);
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // mIsLoginSucceed later lets onWindowFocusChanged show the post-login notices.
        if (intent.getIntExtra(Constant.EXTRA_LOGIN_SUCCEED, 0) == 1) {
            mIsLoginSucceed = true;
            // The push list of the account is fetched and synchronized with the devices (8275).
            PushUtils.getPushList();
        }
        // A camera just bound is offered for playing once the page shows.
        int bindCloudId = intent.getIntExtra(Constant.EXTRA_PLAY_BIND_DEVICE_CLOUD_ID, 0);
        if (bindCloudId != 0) {
            // DeviceFragment2 consumes the id on its next refresh, which refreshDeviceList below
            // triggers.
            DeviceFragment2.addedDeviceID = Integer.toString(bindCloudId);
        }
        String addedSn = intent.getStringExtra(Constant.DEVICE_INFO_KEY);
        if (!TextUtils.isEmpty(addedSn)) {
            scrollToDeviceBySn(addedSn);
        }
        // The extra defaults to true, so an intent without it starts a Wi-Fi camera scan.
        if (intent.getBooleanExtra(Constant.AUTO_SEARCH_WIFI_CAMERA, true)) {
            new WifiTools().scanWifiCamera();
        }
        refreshDeviceList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again because onDestroy of another instance may have cleared m_this.
        m_this = this;
        mIsHomePressed = false;
        refreshDeviceList();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        mIsHomePressed = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Popups need the window, so the notices after a login wait for the focus.
        if (hasFocus && mIsLoginSucceed && !mLoginDialogsShown) {
            mLoginDialogsShown = true;
            ActivityUtil.showHelpDialog_SystemNotify(this);
            // The bind help goes only to a third-party account bound to neither a mobile number
            // nor an email.
            if (Global.m_third_userInfo != null && !isUserBind()) {
                ActivityUtil.showHelpDialog_BindUser(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
        if (m_this == this) {
            m_this = null;
        }
    }

    public void showTab(int tab) {
        mCurrentTab = tab;
        // Tabs switch by visibility only, so every tab's fragment stays alive and keeps its state.
        findViewById(R.id.hub_tab_device_content).setVisibility(tab == TAB_DEVICE ? View.VISIBLE : View.GONE);
        findViewById(R.id.hub_tab_alarm_content).setVisibility(tab == TAB_ALARM ? View.VISIBLE : View.GONE);
        findViewById(R.id.hub_tab_more_content).setVisibility(tab == TAB_MORE ? View.VISIBLE : View.GONE);
        if (tab == TAB_MORE) {
            // The More tab re-reads its data each time it is shown.
            getMoreFragment().refreshUI();
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    // ---------------------------------------------------------------------------------------
    // Messages from the other screens and from LibImpl

    public static void sendMessageToMain(int what, int arg1, int arg2, Object obj) {
        // m_this is read once, so a concurrent onDestroy cannot null it between the check and the
        // use.
        MainActivity2 main = m_this;
        if (main == null) {
            Log.i(TAG, "sendMessageToMain without main page, what:" + what);
            return;
        }
        // The message is queued, never run inline, so callers on any thread get handleMessage on
        // the main thread after they return.
        Message msg = main.m_handler.obtainMessage(what, arg1, arg2, obj);
        main.m_handler.sendMessage(msg);
    }

    public static void sendMyToast(final Object text) {
        // Posting to the main looper lets worker threads toast; Global.m_ctx keeps the toast
        // independent of any screen still being alive.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An Integer is taken as a string resource id, any other non-null value is shown
                // by its toString, and null shows nothing.
                if (text instanceof Integer) {
                    Toast.makeText(Global.m_ctx, (Integer) text, Toast.LENGTH_SHORT).show();
                } else if (text != null) {
                    Toast.makeText(Global.m_ctx, text.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 109: // the device list changed on the server
            case 111: // alias changed, devices added: the list is fetched again
                refreshDevInfo();
                refreshDeviceList();
                break;
            case 119: // redraw the list
            case 8286: // plan info changed
            case 8241: // NVR channel abilities (one-key defence entry)
            case 2511: // an NVR channel's one-key defence state (offline push, voice/light alarm)
            case 1492:
            case 8306: // a sharee's rights
                refreshDeviceList();
                break;
            case 133: // alarms deleted
            case 134: // alarms cleared
                if (mAlarmFragment != null) {
                    mAlarmFragment.handleMessage(msg);
                }
                break;
            case 135: // scan the QR code of a device (arg1 1 = NVR) to add it again
                startActivityForResult(new Intent(this, CaptureTDCodeUI.class), REQUEST_QR_CODE_SCAN);
                break;
            case 136: // scanned QR code of a 4G camera
                addDeviceByQRCode((String) msg.obj);
                break;
            case 138: // a push alarm tapped while the page runs
                showTab(TAB_ALARM);
                break;
            case 1523: // reply of the alarm switch
                onAlarmSwitchReply(msg);
                break;
            case 137: // authorization failed: re-add a 4G camera (0, 1) or a Wi-Fi camera (1, 0)
                // arg2 == 1 picks the 4G re-add flow; any other value, 0 included, picks the Wi-Fi
                // flow.
                onAuthFailure(msg.arg2 == 1);
                break;
            case 1533: // ICCID of a 4G camera: its plan is asked with it
                // arg1 == 0 is taken as success. The ICCID is cut from the reply text, so a reply
                // containing ICCID="AB12" asks for the plan with AB12.
                if (msg.arg1 == 0 && msg.obj instanceof LibImpl.MsgObject) {
                    PlayerDevice dev = Global.getDeviceById(((LibImpl.MsgObject) msg.obj).devID);
                    Matcher m = Pattern.compile("ICCID=\"([^\"]*)\"").matcher(String.valueOf(((LibImpl.MsgObject) msg.obj).recvObj));
                    if (dev != null && m.find()) {
                        CloudAnd4gUtils.get4gComboInfo(dev, m.group(1));
                    }
                }
                break;
            case 8298: // cloud-storage events
            case 8299: // thumbnail URL of a cloud event
                onCloudAlarmReply(msg);
                break;
            default:
                break;
        }
        // The push list goes to PushUtils; a missing or non-string payload is passed as an empty
        // string.
        if (msg.what == 8275 && msg.obj instanceof LibImpl.MsgObject) {
            Object list = ((LibImpl.MsgObject) msg.obj).recvObj;
            PushUtils.onGetPushList(list instanceof String ? (String) list : "");
        }
        // Both what and arg1 must be 8195. An empty or missing payload parses as no server
        // devices, which leaves only the local Wi-Fi cameras.
        if (msg.arg1 == 8195 && msg.what == 8195) {
            LibImpl.MsgObject obj = (LibImpl.MsgObject) msg.obj;
            String devList = (obj == null || obj.recvObj == null) ? "" : (String) obj.recvObj;
            Global.m_str_dev_list = devList;
            parseDevList(devList);
            // A device added since the sign-in gets its push registration and sharee rights (8275).
            PushUtils.getPushList();
        }
    }

    /** Cloud-storage events (8298) and thumbnails (8299) the alarm tab asked for go to it. */
    private void onCloudAlarmReply(Message msg) {
        // Replies are dropped when there is no alarm tab or the payload is not a
        // TPS_NotifyInfo_Ex.
        if (mAlarmFragment == null || !(msg.obj instanceof LibImpl.MsgObject)
                || !(((LibImpl.MsgObject) msg.obj).recvObj instanceof TPS_NotifyInfo_Ex)) {
            return;
        }
        TPS_NotifyInfo_Ex info = (TPS_NotifyInfo_Ex) ((LibImpl.MsgObject) msg.obj).recvObj;
        String callFlag = info.getSzCallFlag();
        // The call flag holds the caller and the date. Only replies whose caller part is the alarm
        // tab's flag are taken, so replies to other screens pass by.
        if (!UI_CONSTANT.CALL_FLAG_ByAlarmFragment.equals(UI_CONSTANT.splitCallFlag(callFlag, UI_CONSTANT.CALL_FLAG_CALLER))) {
            return;
        }
        if (msg.what == 8299) {
            if (info.getnResult() == 0) {
                // A thumbnail is matched to its alarm by the date part of the call flag; a failed
                // lookup changes nothing.
                mAlarmFragment.updateThumbnailUrl(UI_CONSTANT.splitCallFlag(callFlag, UI_CONSTANT.CALL_FLAG_DATE), info.getSzInfo());
            }
            return;
        }
        // Events merge only for a known device and a successful reply, but updateCloudAlarmList
        // runs either way, so the tab redraws even after a failed reply.
        PlayerDevice dev = Global.getDeviceById(((LibImpl.MsgObject) msg.obj).devID);
        if (dev != null && info.getnResult() == 0) {
            mAlarmFragment.MergeMessage(dev.cloudEventsToAlarms(info.getSzInfo()));
        }
        mAlarmFragment.updateCloudAlarmList();
    }

    private void refreshDevInfo() {
        // RefreshDevInfo runs off the main thread, and its return value is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                Log.i(TAG, "RefreshDevInfo ret:" + ret);
            }
        }).start();
    }

    /**
     * Both fragments refresh through their static hooks, which do nothing while a fragment is not
     * set up.
     */
    private void refreshDeviceList() {
        DeviceListFragment2.refresh();
        DeviceFragment2.refresh();
    }

    private void onAuthFailure(final boolean is4g) {
        MyTipDialog.popDialog(this, R.string.hub_auth_failure_readd, R.string.sure, R.string.cancel,
                new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        Intent intent;
                        if (is4g) {
                            intent = new Intent(MainActivity2.this, AddDeviceEntryActivity.class);
                            intent.putExtra("caller", UI_CONSTANT.FROM_RETRY_ADD_4G_DEVICE);
                        } else {
                            intent = new Intent(MainActivity2.this, AddDeviceEntryWirelessActivity.class);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * A 4G camera's QR code holds its 16-character serial number and its 6-digit verify code;
     * both go to the bind-by-serial step.
     */
    private void addDeviceByQRCode(String tdcode) {
        String sn = null;
        String code = null;
        if (tdcode != null) {
            // Splits on runs of non-alphanumeric characters and takes the first 16-character part
            // as the serial and the first all-digit 6-character part as the code. For example,
            // "SN:ABCD1234EFGH5678;VC:123456" gives the parts SN, ABCD1234EFGH5678, VC and 123456.
            for (String part : tdcode.split("[^0-9A-Za-z]+")) {
                if (sn == null && part.length() == 16) {
                    sn = part;
                } else if (code == null && part.length() == 6 && part.matches("[0-9]+")) {
                    code = part;
                }
            }
        }
        // Both parts are required; a null text or a missing part only shows a toast.
        if (sn == null || code == null) {
            Toast.makeText(this, R.string.hub_qr_code_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, WifiEtcUI_STEP3_FourG.class);
        intent.putExtra(UI_CONSTANT.WIFI_STEP_BIND_SERIAL_NUMBER, sn);
        intent.putExtra(UI_CONSTANT.WIFI_STEP_BIND_VERIFY_CODE, code);
        startActivityForResult(intent, REQUEST_ADD_4G_DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanned text is parsed as a 4G camera code; a finished 4G bind scrolls the list to the
        // camera by its serial.
        if (requestCode == REQUEST_QR_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            addDeviceByQRCode(data.getStringExtra("td_code_result"));
        } else if (requestCode == REQUEST_ADD_4G_DEVICE && resultCode == RESULT_DEVICE_ADDED && data != null) {
            // The camera is already in the list: show it.
            scrollToDeviceBySn(data.getStringExtra(Constant.DEVICE_INFO_KEY));
        }
    }

    private void scrollToDeviceBySn(String sn) {
        if (sn == null) {
            return;
        }
        for (PlayerDevice dev : Global.getDeviceList()) {
            // Serials are compared ignoring case; devices without m_dev are skipped, and the first
            // match wins.
            if (dev.m_dev != null && sn.equalsIgnoreCase(dev.m_dev.getDevSN())) {
                DeviceListFragment2.setDeviceListPosition(dev.m_devId);
                return;
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Device list

    /**
     * Parses the device list of message 8195 and hands the devices to Global. Cameras found on the
     * phone's Wi-Fi (local devices) are kept.
     */
    public static void parseDevList(String devList) {
        List<PlayerDevice> players = new ArrayList<PlayerDevice>();
        if (!TextUtils.isEmpty(devList)) {
            // Any result of fromXML that is not a List leaves only the local devices below.
            Object parsed = new Device().fromXML(devList.getBytes(), "xml");
            if (parsed instanceof List) {
                for (Object o : (List<?>) parsed) {
                    if (o instanceof Device) {
                        Device d = (Device) o;
                        // A listed device keeps its object (what was read into it) and takes the new values.
                        PlayerDevice dev = Global.getDeviceById(d.getDevId());
                        if (dev == null) {
                            // A new device whose supplatform is 1 gets the PlayerDeviceTuya
                            // subclass.
                            dev = d.getSupplatform() == 1 ? new PlayerDeviceTuya(d) : new PlayerDevice(d);
                        } else {
                            dev.m_dev = d;
                            dev.m_status_nvr = d.getOnLine();
                        }
                        players.add(dev);
                    }
                }
            }
        }
        // Local Wi-Fi cameras are not in the server's list, so they are carried over from the
        // previous list and appended after the server's devices.
        for (PlayerDevice dev : Global.getDeviceList()) {
            if (dev.m_is_lan_device) {
                players.add(dev);
            }
        }
        Global.setDeviceList(players);
        // Set even for an empty or unparsable list.
        Global.isRefreshDevListOK = true;
        // The plans of the 4G and cloud-storage cameras (8286) feed the plan-expiry notice.
        for (PlayerDevice dev : players) {
            CloudAnd4gUtils.getComboInfo(dev);
        }
        Log.i(TAG, "parseDevList devices:" + players.size());
        // Posting 119 instead of refreshing directly lets this static method run on any thread;
        // the fragments then redraw on the main thread.
        sendMessageToMain(119, 0, 0, null);
    }

    /**
     * Adds a camera whose access point the phone sees (or is joined to) as a local device.
     */
    public static void addLocalDevice(String ssid, int signalLevel) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        // The SSID serves as id, name and serial, so the same access point seen again only updates
        // the existing entry's signal instead of adding a second entry.
        PlayerDevice dev = Global.getDeviceById(ssid);
        if (dev == null) {
            Device d = new Device();
            d.setDevId(ssid);
            d.setDevName(ssid);
            d.setDevSN(ssid);
            d.setOnLine(Device.ONLINE);
            dev = new PlayerDevice(d);
            dev.m_is_lan_device = true;
            dev.m_status_nvr = 1;
            // Global's list is copied and extended, then set back, rather than changed in place.
            List<PlayerDevice> list = new ArrayList<PlayerDevice>(Global.getDeviceList());
            list.add(dev);
            Global.setDeviceList(list);
        }
        dev.wifiSignal = signalLevel;
        sendMessageToMain(119, 0, 0, null);
    }

    /** Drops the local Wi-Fi cameras, e.g. once one of them is bound to the account. */
    public static void deleteWifiCamera() {
        // Every device that is not local is kept, and the new list replaces Global's.
        List<PlayerDevice> list = new ArrayList<PlayerDevice>();
        for (PlayerDevice dev : Global.getDeviceList()) {
            if (!dev.m_is_lan_device) {
                list.add(dev);
            }
        }
        Global.setDeviceList(list);
        m_is_deleted_local_wifi_device = true;
        sendMessageToMain(119, 0, 0, null);
    }

    public static boolean isUserBind() {
        return Global.m_third_userInfo != null
                && (Global.m_third_userInfo.getnIsBindMobile() || Global.m_third_userInfo.getnIsBindEmail());
    }

    /**
     * True (and the help shown) when the device password is too simple to be accepted: one
     * repeated character, or a run of consecutive digits.
     */
    public static boolean addDeviceFailureDialog_PasswordSimply(String pwd) {
        if (pwd == null || pwd.length() == 0) {
            return false;
        }
        // (.)\1* matches one character, alone or repeated, such as "aaaa". The contains checks
        // catch any run of the ascending or descending digit strings, such as "3456" or "9876".
        boolean simple = pwd.matches("(.)\\1*")
                || "01234567890".contains(pwd) || "09876543210".contains(pwd);
        if (simple) {
            // The help shows on the screen that asked, e.g. the LAN search.
            Context top = MyActivityManager.getInstance().getCurrentActivity();
            // Falls back to m_this when the current screen is not an Activity.
            ActivityUtil.showHelpDialog_LoginFailure(top instanceof Activity ? (Activity) top : m_this,
                    UI_CONSTANT.SHOW_ADD_DEVICE_SIMPLY_PASSWORD);
        }
        return simple;
    }

    // ---------------------------------------------------------------------------------------
    // Row actions of the device list

    public void playVideo(String devId) {
        PlayerDevice dev = Global.getDeviceById(devId);
        if (dev == null) {
            return;
        }
        Intent intent;
        if (dev.m_is_lan_device) {
            // A camera seen as an access point is played through its hotspot.
            intent = new Intent(this, WifiPlayDeviceUI.class);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, devId);
            startActivity(intent);
            return;
        }
        intent = new Intent(this, PlayerActivity.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, devId);
        intent.putExtra("player_caller", UI_CONSTANT.PLAYER_CALLER_P2P);
        startActivityForResult(intent, 0);
    }

    public void playVideoEx(String devId) {
        refreshDeviceList();
        playVideo(devId);
    }

    public void deleteDevice(final String devId) {
        final PlayerDevice dev = Global.getDeviceById(devId);
        if (dev == null) {
            return;
        }
        MyTipDialog.popDialog(this, R.string.hub_delete_device_sure, R.string.sure, R.string.cancel,
                new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        // A local camera is only removed from the list; nothing is sent to the
                        // server.
                        if (dev.m_is_lan_device) {
                            deleteWifiCamera();
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Deletes by getNvrId(). The push list is synchronized only after
                                // a successful delete, and only for devices with alarm push.
                                final int ret = LibImpl.getInstance().delNVR(dev.getNvrId(), true);
                                if (ret == 0 && dev.isSupportAlarmPush()) {
                                    int ret1 = PushUtils.synchronizePushList_Delete(dev);
                                    Log.e("SPush", "synchronizePushList_Delete from MainActivity2 Did=" + dev.getNvrId() + " ret=" + ret1);
                                }
                                // The result is handled on the main thread; message 109 then
                                // fetches and redraws the list.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ret != 0) {
                                            sendMyToast(ConstantImpl.getDelDeviceErrText(ret));
                                            return;
                                        }
                                        sendMyToast(R.string.hub_delete_device_ok);
                                        if (mAlarmFragment != null) {
                                            mAlarmFragment.deleteDevice(dev.getNvrId());
                                        }
                                        sendMessageToMain(109, 0, 0, null);
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    public void openShareDevice(String devId) {
        Intent intent = new Intent(this, ShareDeviceActivity.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, devId);
        startActivity(intent);
    }

    /**
     * Switches the alarm of a camera on or off (IoT 1523). True when the request was sent; the
     * row shows the pending state until the reply arrives.
     */
    public boolean openAlarmDevice(String devId) {
        PlayerDevice dev = Global.getDeviceById(devId);
        // m_alarm_setting marks a request still waiting for its reply, so another tap sends
        // nothing until onAlarmSwitchReply clears it.
        if (dev == null || dev.m_alarm_setting) {
            return false;
        }
        // The list shows 0 as "alarm off", so the request turns the alarm on from 0.
        String enable = (dev.m_alarm_enable == 0) ? "1" : "0";
        String xml = "<HumanAlarmConfig><HumanAlarm Enable=\"" + enable + "\"/></HumanAlarmConfig>";
        // A nonzero return means the request was not sent; the pending flag stays false, so the
        // user can retry.
        if (XmlImpl.IoTSystemControl(false, dev, 1523, xml) != 0) {
            sendMyToast(R.string.dlg_set_config_info_failed_tip);
            return false;
        }
        dev.m_alarm_setting = true;
        return true;
    }

    /** Reply of the alarm switch sent by openAlarmDevice. */
    private void onAlarmSwitchReply(Message msg) {
        if (!(msg.obj instanceof LibImpl.MsgObject)) {
            return;
        }
        PlayerDevice dev = Global.getDeviceById(((LibImpl.MsgObject) msg.obj).devID);
        // A reply with no pending request is ignored, so only the first reply to a request changes
        // the state.
        if (dev == null || !dev.m_alarm_setting) {
            return;
        }
        dev.m_alarm_setting = false;
        if (msg.arg1 == 0) {
            // The state flips only on success: 0 becomes 1 and any nonzero value becomes 0, the
            // same value openAlarmDevice requested.
            dev.m_alarm_enable = (dev.m_alarm_enable == 0) ? 1 : 0;
        } else {
            sendMyToast(R.string.dlg_set_config_info_failed_tip);
        }
        refreshDeviceList();
    }

    public void openSettingDevice(String devId) {
        PlayerDevice dev = Global.getDeviceById(devId);
        if (dev == null) {
            return;
        }
        if (dev.isNVR()) {
            // the NVR settings check remote reboot against its capability set (1020)
            XmlImpl.DevSystemControl(true, dev, 1020, "");
        }
        Intent intent = new Intent(this, dev.isNVR() ? PlayerSettingActivity_NVR.class : PlayerSettingActivity.class);
        intent.putExtra("device_setting_id", devId);
        startActivity(intent);
    }

    public void onModifyDeviceAlias(final PlayerDevice dev) {
        if (dev == null) {
            return;
        }
        // An NVR is renamed by its group name and its NVR id; a camera by its own name and device
        // id.
        final boolean isGroup = dev.isNVR();
        String oldName = isGroup ? dev.m_dev.getDevGroupName() : dev.m_dev.getDevName();
        MyTipDialog.popEditDialog(this, R.string.hub_rename_device, R.string.device_name, oldName, 16, "", "", 0,
                R.string.sure, R.string.cancel, new MyTipDialog.IEditDialogMethod() {
                    @Override
                    public void sure(final String name, String pass) {
                        if (TextUtils.isEmpty(name)) {
                            sendMyToast(R.string.md_error_name_null);
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String id = isGroup ? dev.getNvrId() : dev.m_devId;
                                int ret = LibImpl.getInstance().saveDeviceAlias(id, name, Global.m_loginType);
                                if (ret != 0) {
                                    sendMyToast(ConstantImpl.getModifyDevNameErrText(ret));
                                    return;
                                }
                                // The local object changes only after the server accepted the
                                // name; message 111 then fetches the list again.
                                if (isGroup) {
                                    dev.m_dev.setDevGroupName(name);
                                } else {
                                    dev.m_dev.setDevName(name);
                                }
                                sendMyToast(R.string.dlg_dev_alias_success_tip);
                                sendMessageToMain(111, 0, 0, dev);
                            }
                        }).start();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    public void openRechargeDevice(String devId) {
        Intent intent = new Intent(this, WebView4G.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, devId);
        intent.putExtra("caller", 0);
        startActivity(intent);
    }

    public void openRechargeCloudStorage(String devId) {
        Intent intent = new Intent(this, WebViewCS.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, devId);
        startActivity(intent);
    }

    /** Opens a share link that reached WelcomeActivity. */
    public void startShareActivity() {
        // Cleared first, so the link opens only once even if onCreate runs again.
        WelcomeActivity.gIsFromShare = false;
        Intent intent = new Intent(this, ShareDeviceLinkAddActivity.class);
        intent.putExtra("share_link", WelcomeActivity.gShareLink);
        startActivity(intent);
    }

    /** Signs out at the server and forgets the saved password and the account's alarm messages. Runs on a worker thread. */
    public void logout() {
        // The saved password is emptied but the name is kept, so LoginActivity fills in the name
        // next time.
        LibImpl.getInstance().getFuncLib().LogoutAgent();
        Global.saveUsernamePassword(Global.getLoginUsername(), "");
        // The static alarm list is cleared so the next account starts without these alarms.
        AlarmFragment2.m_data.m_lstMessage.clear();
    }

    public MoreFragment2 getMoreFragment() {
        return (MoreFragment2) getSupportFragmentManager().findFragmentById(R.id.hub_more_fragment);
    }

    public AlarmFragment2 getAlarmFragment() {
        return mAlarmFragment;
    }

    /**
     * The alarm fragment registers itself here; until then alarm messages and cloud replies are
     * dropped.
     */
    public void setAlarmFragment(AlarmFragment2 fragment) {
        mAlarmFragment = fragment;
    }
}
