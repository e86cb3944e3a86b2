/*
 * Searches the local network for cameras. Depending on the "caller" extra, it either lets the user
 * pick one to log into and bind (caller 0) or binds every unbound IoT camera it finds, one after
 * another (caller 1). startScan starts a library search and posts message 118 ten seconds later;
 * handleMessage then fills the list through getData and, for caller 1, calls startBindIotIpc. For
 * each device, connectCameraAp logs in, message 4 triggers connectCameraToBind, getBindStatus
 * polls on a worker thread, and bind-status messages (8273) reach parseBindStatus.
 * curBindingDevIndex, mGetTimes, mIsThreadEnd and mBindPollId are shared between the UI thread and
 * the poll thread so that only one device advances at a time, and message 9014 ends the run in the
 * alias-editing step.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter_Lan;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.cloud.tuya.utils.TuyaSDK;
import com.alnozo.system.MediaPlayer;

import ipc.android.sdk.com.TPS_NotifyInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 局域网搜索
 */
public class WifiEtcUI_STEP2_Lan extends TpsBaseActivity {

    /**
     * Read from the "caller" extra in onCreate: 0 searches with LocStartSearchDev and binds a
     * tapped row, 1 searches with LocStartSearchIotIPC and binds every unbound IoT camera itself.
     * Any other value takes neither branch in startScan, the buttons or onDestroy.
     */
    private int m_caller = 0;

    TextView metWifiSearch;
    TextView metWifiError;
    private ProgressBar lanCameraWaiting;

    ListView mlvDevicewifiList;
    /**
     * Static, so it is shared by every instance of this activity; startScan checks it for null
     * before resetting it.
     */
    static WifiListAdapter_Lan mWifiListAdapter;
    /**
     * The one progress dialog slot; code that shows a new dialog first dismisses a showing one so
     * two are never stacked.
     */
    private ProgressDialog mTipDlg;

    /**
     * Keeps startScan from starting a second search until message 118 clears it.
     */
    boolean m_scanning = false;

    /**
     * Set in onCreate and cleared to null in onDestroy.
     */
    public static WifiEtcUI_STEP2_Lan instance;
    TextView metWifiHelp;

    boolean mIsGotoStep4 = false;//是否已经跳转第四步配网了
    /**
     * Reset to zero only in onCreate, so a rescan does not restart it; parseBindStatus advances it
     * on success and the poll thread advances it after a failed or timed-out device.
     */
    private int curBindingDevIndex = 0;// 正在绑定设备的下标
    private boolean mIsThreadEnd = false;//线程是否结束
    /**
     * Read by the poll thread while getData clears and refills it on the UI thread, so a
     * copy-on-write list is used for the sharing.
     */
    private final CopyOnWriteArrayList<LanDeviceInfo> data = new CopyOnWriteArrayList<>();// 数据
    /**
     * The three counters number the aliases getData gives to cameras, such as a label followed by
     * 1, 2 and so on. They are never reset, so a second scan keeps counting from where the first
     * stopped.
     */
    private int wireCameraNum;
    private int wirelessCameraNum;
    private int mobile4GCameraNum;
    /**
     * Handle returned by LocLoginDev. handleMessage accepts messages whose arg1 equals its int
     * cast, and the bind and logout calls use it.
     */
    long m_lan_login_id = 0;
    /**
     * Poll round counter, shared with the poll thread; setting it to 20 ends the loop and makes
     * the thread move on to the next device.
     */
    int mGetTimes = 0;
    /**
     * Each getBindStatus call increments it, so a thread started for an earlier device sees a
     * different number and quits.
     */
    private volatile int mBindPollId = 0;// 当前绑定状态查询线程的编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step2_lan);
        instance = this;

        mlvDevicewifiList = findViewById(R.id.lvDeviceWifiList_step2_lan);

        m_caller = getIntent().getIntExtra("caller", 0);

        // Clear the binding progress so each opening of this screen starts from the first device.
        mIsThreadEnd = false;
        curBindingDevIndex = 0;
        mIsGotoStep4 = false;

        // Empties the alias list, so its size later counts only devices bound on this screen; the
        // back button, the finish dialog and startBindIotIpc all branch on that size.
        Global.clearModifyAliasDevList();

        initWidget();

        // Only caller 1 starts MediaPlayer here; the back key, the back button in caller 1 and
        // gotoNextStepForSuccess stop it.
        if (m_caller == 1) {
            MediaPlayer.playWiFiEtc(6);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers m_handler on every resume; onDestroy removes it.
        LibImpl.getInstance().addHandler(m_handler);
        Log.e("WifiEtc", "WifiEtcUI_STEP2 onResume");
    }

    @Override
    protected void onStop() {
        // Dismisses a showing progress dialog so it isn't left attached to a window that is
        // leaving the screen.
        if (mTipDlg != null && mTipDlg.isShowing())
            mTipDlg.dismiss();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops whichever search startScan began for this caller before the handler is removed.
        if (m_caller == 0) {
            LibImpl.getInstance().getFuncLib().LocStopSearchDev();
        } else if (m_caller == 1) {
            LibImpl.getInstance().getFuncLib().LocStopSearchIotIPC();
        }
        LibImpl.getInstance().removeHandler(m_handler);
        instance = null;
    }

    private void initWidget() {

        LibImpl.getInstance().addHandler(m_handler);

        MyRelativeLayout btnLeft_rl = findViewById(R.id.btnLeft_rl);
        btnLeft_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caller 0 just closes. Caller 1 also refreshes device info on a worker thread
                // when the alias list holds more than one entry, then stops MediaPlayer and
                // closes.
                if (m_caller == 0) {
                    hideInputPanel(null);
                    WifiEtcUI_STEP2_Lan.this.finish();
                } else if (m_caller == 1) {
                    if (Global.m_modifyAliasDevList.size() > 1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Global.isRefreshDevListOK = false;
                                LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                            }
                        }).start();
                    }
                    MediaPlayer.stop();
                    hideInputPanel(null);
                    WifiEtcUI_STEP2_Lan.this.finish();
                }

            }
        });

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.search_add);

        TextView button = findViewById(R.id.tvButton);
        // In caller 0 the button restarts the search. In caller 1 it asks for confirmation: with
        // no bound device the screen closes, otherwise message 9014 is posted after 500 ms and
        // handleMessage sends it to gotoNextStepForSuccess.
        button.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (m_caller == 0) {
                    startScan();
                } else if (m_caller == 1) {
                    MyTipDialog.popDialog(WifiEtcUI_STEP2_Lan.this, R.string.device_bind_end_adding, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void sure() {
                            if (Global.m_modifyAliasDevList.size() < 1) {
                                hideInputPanel(null);
                                WifiEtcUI_STEP2_Lan.this.finish();
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 9014;
                                m_handler.sendMessageDelayed(msg, 500);
                            }
                        }
                    });
                }
            }
        });


        TextView mtvHint = findViewById(R.id.wifi_step2_tv_hint1);
        lanCameraWaiting = findViewById(R.id.lanCameraWaiting);
        metWifiSearch = findViewById(R.id.wifi_step2_lan_tv_hint2);
        metWifiHelp = findViewById(R.id.wifi_step2_tv_err1);
        // Keeps the existing paint flags off and draws the help text underlined and anti-aliased,
        // like a link.
        metWifiHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        metWifiError = findViewById(R.id.wifi_step2_tv_err2);
        metWifiHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.showHelpDialog(WifiEtcUI_STEP2_Lan.this, R.layout.wifi_etc_ui_step2_help_lan, 0);
            }
        });
        // The adapter wraps the same data list that getData refills, so changes appear after
        // notifyDataSetChanged.
        mWifiListAdapter = new WifiListAdapter_Lan(this, data);
        mlvDevicewifiList.setAdapter(mWifiListAdapter);
        // Rows react to taps only in caller 0, with the adapter as the listener. Caller 1 binds
        // without a user choice, so only its hint and button text change.
        if (m_caller == 0) {
            mlvDevicewifiList.setOnItemClickListener(mWifiListAdapter);
        } else if (m_caller == 1) {
            mtvHint.setText(R.string.device_add_addingcamera);
            button.setText(R.string.device_add_finishadding);
        }

        // For p2p type 11 an activator token is requested before scanning, and connectCameraAp
        // later skips the LAN login for that type.
        if (AddDeviceEntryWirelessActivity.m_device_p2p_type == 11) {
            TuyaSDK.getActivatorToken();
        }
        startScan();

    }

    // 开始搜索
    public void startScan() {
        // A second call while a search runs does nothing, which covers rapid button presses.
        if (m_scanning)
            return;

        m_scanning = true;
        if (mWifiListAdapter != null)
            mWifiListAdapter.resetContent();

        metWifiSearch.setText(R.string.lan_search_recv_list_tip2);
        metWifiSearch.setVisibility(View.VISIBLE);
        metWifiError.setText("");
        lanCameraWaiting.setVisibility(View.VISIBLE);
        // Clears the shared result list so getData, run on message 118, sees only this search's
        // devices.
        Global.clearLanSearchList();
        if (m_caller == 0) {
            LibImpl.getInstance().getFuncLib().LocStartSearchDev();
        } else if (m_caller == 1) {
            LibImpl.getInstance().getFuncLib().LocStartSearchIotIPC();
        }
        // 10秒后结束搜索并显示结果
        Message msg = Message.obtain();
        msg.what = 118;
        // 118 is one of the codes handleMessage accepts without a login id, so the timeout is
        // handled even before any login.
        m_handler.sendMessageDelayed(msg, 10000);
    }

    /**
     * For p2p type 11 this goes straight to step 3 with an empty SN. When the SN is already a
     * known device, caller 1 unbinds it if it is a Wi-Fi binder, removes its stream only if that
     * returned 0, and then still logs in. Caller 0 instead asks to delete it and returns without
     * logging in.
     */
    public void connectCameraAp(String ipAddress, String sn_) {

        if (AddDeviceEntryWirelessActivity.m_device_p2p_type == 11) {
            gotoNextStep("");
            return;
        }
        PlayerDevice findDevice = Global.getDeviceIDBySN(sn_);
        if (findDevice != null) {
            int bind_fail_status = 0;
            if (m_caller == 1) {
                if (findDevice.isWifiBinder()) {
                    bind_fail_status = LibImpl.getInstance().getFuncLib().IoTUnbindDevice(sn_);
                }
                if (bind_fail_status == 0) {
                    LibImpl.getInstance().delDeviceStream(findDevice.m_devId);
                }
            } else {
                onDelDevice(findDevice);
                return;
            }
        }
        Log.i("WifiEtc", "connectCameraAp ipAddress:" + ipAddress);
        metWifiError.setText("");
        if (mTipDlg != null && mTipDlg.isShowing())
            mTipDlg.dismiss();
        // Only caller 0 shows the 20-second progress dialog; on timeout it shows the
        // connect-failure text both as a toast and in the error line.
        if (m_caller == 0) {
            mTipDlg = new ProgressDialog(this, R.string.connecting_the_camera);
            mTipDlg.setCallback(new ProgressDialog.ICallback() {

                @Override
                public void onTimeout() {
                    mTipDlg.dismiss();
                    toast(R.string.camera_connect_fail);
                    metWifiError.setText(R.string.camera_connect_fail);
                }

                @Override
                public boolean onCancel() {
                    return false;
                }
            });
            mTipDlg.show(20000);
        }

        connectCameraToLogin(ipAddress);
    }

    /**
     * Logs into the camera at the given LAN address on the fixed port with the account shown. The
     * returned handle is kept so that replies tagged with it in arg1 get through handleMessage's
     * filter.
     */
    private void connectCameraToLogin(String ipAddress) {
        metWifiError.setText("开始连接");
        m_lan_login_id = LibImpl.getInstance().getFuncLib().LocLoginDev(ipAddress, 8091, "admin", "123456");
        Log.i("WifiEtc", "connectCameraSetWifi m_lan_login_id:" + m_lan_login_id + " ipAddress:" + ipAddress);
    }

    /**
     * Binds the logged-in camera to the app account taken from Global. The return value is only
     * logged; bind results are read from message 1100 in onParseCommand_1100.
     */
    private void connectCameraToBind() {
        String mUserName = Global.getLoginUsername();
        String mPassword = Global.getLoginPassword();
        long bindResult = LibImpl.getInstance().getFuncLib().LocIoTBindDevice(m_lan_login_id, "", "", mUserName, mPassword);
        Log.i("WifiEtc", "connectCameraToBind ret: " + bindResult + " " + mUserName + " ******");
    }

    /**
     * Logs the LAN session out and closes any dialog, then opens step 3 with the SN and caller 2
     * and finishes this screen.
     */
    private void gotoNextStep(String sn_) {
        LibImpl.getInstance().getFuncLib().LocLogOutDev(m_lan_login_id);
        if (mTipDlg != null && mTipDlg.isShowing())
            mTipDlg.dismiss();
        Intent intent = new Intent(this, WifiEtcUI_STEP3.class);
        intent.putExtra(Constant.EXTRA_BIND_DEVICE_SN, sn_);
        intent.putExtra("caller", 2);
        startActivity(intent);
        finish();
    }


    /**
     * Maps nResult 0, -1 and -2 to status text, and any other value keeps the default text. Only a
     * 0 in caller 0 moves on to step 3, carrying the SN from szInfo.
     */
    private void onParseCommand_1100(TPS_NotifyInfo notify) {
        int bindResult = notify.getnResult();
        String sn_ = notify.getSzInfo();
        Log.e("IOT", "lan bindResult:" + bindResult + " sn:" + sn_);
        String err = "未知";
        switch (bindResult) {
            case 0: {
                if (m_caller == 0) {
                    gotoNextStep(sn_);
                }
                err = "绑定请求成功";
            }
            break;
            case -1: {
                err = "绑定请求失败";
            }
            break;
            case -2: {
                err = "绑定请求失败 xml解析错误";
            }
            break;
        }

        metWifiError.setText(err);
    }

    /**
     * Library events arrive through sendMessage. Nothing is handled unless this activity is on top
     * of the stack, so events received while another screen covers it are dropped.
     */
    @Override
    public void handleMessage(Message msg) {

        Log.i("WifiEtc", "WifiEtcUI_STEP2_Lan handleMessage:" + msg.what);

        if (!isTopActivity(WifiEtcUI_STEP2_Lan.class.getName())) {
            return;
        }

        // Codes 1, 2, 4 and 5 get through only when arg1 matches the current login id. For
        // example, before any login m_lan_login_id is 0, so a message with what 4 is ignored. The
        // int cast compares only the low 32 bits of the handle.
        if ((m_lan_login_id != 0 && msg.arg1 == (int) m_lan_login_id)
                || msg.what == 9014
                || msg.what == 1100
                || msg.what == 118
                || msg.what == 9013
                || msg.what == 8273) {

            switch (msg.what) {
                case 4: {
                    metWifiError.setText("登录成功");
                    // Bind only after the login succeeds, because connectCameraToBind needs the
                    // logged-in handle.
                    connectCameraToBind();
                }
                break;
                case 5: {
                    metWifiError.setText("登录失败");
                }
                break;
                case 1: {
                    metWifiError.setText("连接成功");
                }
                break;
                case 2: {
                    metWifiError.setText("连接失败");
                }
                break;
                case 118:
                    // Clearing the flag lets the button start a new search.
                    m_scanning = false;

                    getData();
                    mWifiListAdapter.notifyDataSetChanged();
                    if (m_caller == 0) {
                        LibImpl.getInstance().getFuncLib().LocStopSearchDev();
                    } else if (m_caller == 1) {
                        LibImpl.getInstance().getFuncLib().LocStopSearchIotIPC();
                        // Once the search stops, caller 1 begins binding at curBindingDevIndex;
                        // caller 0 waits for the user to tap a row.
                        startBindIotIpc();
                    }
                    break;
                case 9013:
                    break;
                case 1100: {
                    onParseCommand_1100((TPS_NotifyInfo) msg.obj);
                }
                break;
                case 8273: {
                    // The payload is a MsgObject whose recvObj holds the bind-status XML; an empty
                    // string is only logged.
                    String xmlInfo = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
                    Log.i("WifiEtcUI_STEP3", "TPS_MSG_NOTIFY_BIND_STATUS_DATA " + xmlInfo);
                    if (!TextUtils.isEmpty(xmlInfo))
                        parseBindStatus(xmlInfo);
                    else
                        Log.e("WifiEtcUI_STEP2", "TPS_MSG_NOTIFY_BIND_STATUS_DATA is null!");

                }
                break;
                case 9014:
                    gotoNextStepForSuccess();
                    break;
                default: {
                    String errko = Integer.toString(msg.what);
                    // Any other accepted code is shown as its bare number in the error line.
                    metWifiError.setText(errko);
                }

            }
        }
    }

    @Override
    public void sendMessage(int what, int arg1, int arg2, Object obj) {

        // Turns a library callback into a message on m_handler, so handleMessage always runs on
        // that handler's thread and in arrival order.
        Message msg = m_handler.obtainMessage();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.what = what;
        msg.obj = obj;
        m_handler.sendMessage(msg);

    }

    /**
     * Rebuilds data from the LAN search results, keeping only devices of type NVS-IOT-CAMERA.
     * Caller 1 keeps only those with bind status 0 and names them by devType: 0 or 4 as wired, 3
     * as 4G, anything else as wireless. For example, two wired cameras and one of type 1 become
     * wired 1, wired 2 and wireless 1.
     */
    private void getData() {
        data.clear();

        for (LanDeviceInfo info : Global.getLanSearchList("", 0)) {
            if (info.getEntry().getDeviceType().equalsIgnoreCase("NVS-IOT-CAMERA")) {
                if (m_caller == 1) {
                    if (info.getEntry().getIotInfo().getBindStatus() == 0) {
                        String name;
                        if (info.getEntry().getIotInfo().getDevType() == 0 || info.getEntry().getIotInfo().getDevType() == 4) {
                            wireCameraNum++;
                            name = getResources().getString(R.string.device_add_entry_wired_button) + wireCameraNum;
                        } else if (info.getEntry().getIotInfo().getDevType() == 3) {
                            mobile4GCameraNum++;
                            name = getResources().getString(R.string.device_add_4GCamera) + mobile4GCameraNum;
                        } else {
                            wirelessCameraNum++;
                            name = getResources().getString(R.string.device_add_entry_wireless_button) + wirelessCameraNum;
                        }

                        info.setmDevAlias(name);
                        data.add(info);
                    }
                } else {
                    data.add(info);
                }
            }
        }

        // The spinner is hidden on every pass; the no-device text appears only when nothing passed
        // the filters.
        lanCameraWaiting.setVisibility(View.INVISIBLE);
        if (data.size() == 0) {
            metWifiSearch.setText(R.string.no_search_any_device);
            metWifiSearch.setVisibility(View.VISIBLE);
        } else {
            metWifiSearch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing for a missing device or one without m_dev, because the dialog and the unbind
     * need both.
     */
    private void onDelDevice(PlayerDevice dev) {
        if (dev == null || dev.m_dev == null)
            return;

        final PlayerDevice finalDev = dev;
        MyTipDialog.popDialog(this, T(R.string.device_binding_del_confirm) + "\n\n" + dev.m_devId, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
            @Override
            public void cancel() {
            }

            @Override
            public void sure() {
                deleteDevice(finalDev);
            }
        });
    }

    /**
     * Shows a 20-second progress dialog and unbinds on a worker thread, but only for Wi-Fi
     * binders; other devices count as a result of 0. On 0 the stream is deleted and a success
     * dialog appears, otherwise the error text for the code is shown. Both dialogs are raised on
     * the UI thread.
     */
    private void deleteDevice(final PlayerDevice dev) {

        if (mTipDlg != null && mTipDlg.isShowing())
            mTipDlg.dismiss();
        mTipDlg = new ProgressDialog(this, R.string.pdlg_delete_device);
        mTipDlg.setTimeoutToast(T(R.string.timeout_retry));
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public boolean onCancel() {
                return false;
            }

            @Override
            public void onTimeout() {
            }
        });
        mTipDlg.show(20000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dev == null)
                    return;
                int ret = 0;
                if (dev.isWifiBinder()) {
                    String sn = dev.m_dev.getDevSN();
                    ret = LibImpl.getInstance().getFuncLib().IoTUnbindDevice(sn);
                }
                if (ret == 0) {
                    LibImpl.getInstance().delDeviceStream(dev.m_devId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTipDlg.dismiss();
                            MyTipDialog.popDialog(WifiEtcUI_STEP2_Lan.this, T(R.string.device_setting_del_success) + "\n\n" + T(R.string.device_binding_add_hint),
                                    R.string.sure);
                        }
                    });
                } else {
                    final int fat = ret;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTipDlg.dismiss();
                            MyTipDialog.popDialog(WifiEtcUI_STEP2_Lan.this, T(R.string.device_setting_del_failure) + "\n\n" + ConstantImpl.getIoTUnbindDeviceErrText(fat),
                                    R.string.sure);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 开始绑定当前下标的设备，全部完成后跳转下一步
     */
    public void startBindIotIpc() {
        // Devices are bound one at a time in list order. curBindingDevIndex moves on after a
        // successful parse or a timed-out or failed poll, and reaching data.size() ends the run.
        if (!isTopActivity(WifiEtcUI_STEP2_Lan.class.getName())) {
            return;
        }
        // When the current device's status is not 0, neither the login nor the poll starts and the
        // index stays where it is.
        if (data != null && data.size() > 0) {
            if (curBindingDevIndex < data.size()) {
                LanDeviceInfo lanDeviceInfo = data.get(curBindingDevIndex);
                if (lanDeviceInfo.getEntry().getIotInfo().getBindStatus() == 0) {
                    connectCameraAp(lanDeviceInfo.getEntry().getLanCfg().getIPAddress(), lanDeviceInfo.getEntry().getIpc_sn());
                    // The poll starts right after the login request, and both use the same SN,
                    // which is how the poll thread and parseBindStatus find the device.
                    getBindStatus(lanDeviceInfo.getEntry().getIpc_sn());
                }
            } else if (curBindingDevIndex == data.size()) {
                // Reached when the last device has been handled. If none was added to the alias
                // list, or step 4 has already been opened, the screen stays as it is.
                if (Global.m_modifyAliasDevList.size() >= 1 && !mIsGotoStep4) {
                    Log.d("startBindIotIpc", "curBindingDevIndex:GO_TO_LAST_RESULT_WAIT");
                    Message msg = Message.obtain();
                    msg.what = 9014;
                    m_handler.sendMessageDelayed(msg, 500);
                }
            }
        }
    }

    /**
     * 获取绑定状态
     *
     * @param devSN 设备序列号
     */
    private void getBindStatus(String devSN) {
        // Resets the shared stop flag and round counter for the new device. The new poll id makes
        // any older thread quit when it next wakes; for example, a thread holding id 1 sees
        // mBindPollId at 2 and returns without touching the index.
        mIsThreadEnd = false;
        mGetTimes = 0;
        final int pollId = ++mBindPollId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int bindStatus = 0;
                // 每3秒查询一次，最多20次
                while (!mIsThreadEnd && mGetTimes < 20) {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Checked after the sleep so a thread replaced during its sleep never acts on
                    // the new device.
                    if (pollId != mBindPollId) {
                        return;
                    }

                    mGetTimes++;

                    // 防御APP 进入后台
                    if (MainActivity2.mIsHomePressed) {
                        continue;
                    }

                    // After a query returns -102, the next round skips the list check and only
                    // queries again.
                    if (bindStatus != -102 && curBindingDevIndex < data.size()) {
                        LanDeviceInfo lanDeviceInfo = data.get(curBindingDevIndex);
                        if (devSN != null && devSN.equals(lanDeviceInfo.getEntry().getIpc_sn())) {
                            int currentStatus = lanDeviceInfo.getmBindStatus();
                            // The statuses -1, -1205003, -1205006 and -1205008 count as pending,
                            // so the loop keeps polling; any other stored value ends it.
                            if (isBindStatusError(currentStatus)) {
                                // A failed bind ends the poll as a timed-out one does; a bound
                                // device (0) has already moved the index on.
                                if (currentStatus != 0) {
                                    lanDeviceInfo.getEntry().getIotInfo().setBindStatus(2);
                                    mGetTimes = 20;
                                }
                                break;
                            } else {
                                // 最后一次查询仍未成功则标记为绑定失败
                                if (mGetTimes >= 20) {
                                    lanDeviceInfo.setmBindStatus(-1205007);
                                    lanDeviceInfo.getEntry().getIotInfo().setBindStatus(2);
                                    // The adapter is refreshed on the UI thread because it backs a
                                    // view.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mWifiListAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // The result is used only for logging and the -102 check. The stored bind
                    // status changes only through parseBindStatus and the timeout marking above.
                    bindStatus = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(0, devSN, "");
                    if (bindStatus != 0) {
                        Log.i("WifiEtcUI_STEP3", "IoTGetBindStatus mBindDeviceSN:" + devSN + " bindStatus:" + devSN + " getTimes:" + mGetTimes + " ret:" + bindStatus);
                    }
                }
                // A poll that runs all 20 rounds or ends on a failed bind moves on to the next
                // device. A stop flag leaves the index alone, and on success parseBindStatus has
                // already advanced it.
                if (mGetTimes >= 20 && pollId == mBindPollId) {
                    curBindingDevIndex++;
                    // The refresh and the next startBindIotIpc run on the UI thread, where
                    // parseBindStatus also advances the index.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWifiListAdapter.notifyDataSetChanged();
                            startBindIotIpc();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 解析绑定状态XML，含 err 与 sn 标签
     */
    private void parseBindStatus(String xmlInfo) {
        // Defaults used when a tag is missing or parsing fails: errStatus -1, which counts as
        // pending, and an empty SN, which matches no device.
        int errStatus = -1;
        String snStr = "";
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(new ByteArrayInputStream(xmlInfo.getBytes()), "UTF-8");
            int evtType = xmlParser.getEventType();// 产生第一个事件

            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG:// 当解析器碰到开始标记的时候，执行的动作
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the following next() carries on with the next sibling.
                        if (xmlParser.getName().equals("err")) {
                            errStatus = Global.StringToInt2(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("sn")) {
                            snStr = xmlParser.nextText();
                        }
                        break;
                }
                // 如果xml没有结束，则导航到下一个节点
                evtType = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Applies the result only when the SN matches the device being bound; replies for any
        // other SN are dropped. If the stored status already ends polling, the device is marked 2
        // (failed) and the new value is not stored.
        if (curBindingDevIndex < data.size()) {
            LanDeviceInfo lanDeviceInfo = data.get(curBindingDevIndex);
            if (snStr != null && snStr.equals(lanDeviceInfo.getEntry().getIpc_sn())) {
                if (isBindStatusError(lanDeviceInfo.getmBindStatus())) {
                    lanDeviceInfo.getEntry().getIotInfo().setBindStatus(2);
                    mWifiListAdapter.notifyDataSetChanged();
                } else {
                    // Pending codes are stored for the poll thread to see. For 0, the poll stops,
                    // the device is marked 1 and added to the alias list, and binding moves on;
                    // for example, the index goes from 0 to 1 and the second camera's login
                    // starts.
                    lanDeviceInfo.setmBindStatus(errStatus);
                    if (errStatus == 0) {
                        mIsThreadEnd = true;
                        lanDeviceInfo.getEntry().getIotInfo().setBindStatus(1);
                        mWifiListAdapter.notifyDataSetChanged();
                        Global.addModifyAliasDevListEntry(lanDeviceInfo);

                        curBindingDevIndex++;
                        startBindIotIpc();
                    }
                }
            }
        }

    }


    /**
     * Runs at most once per screen, whatever number of 9014 messages arrive. It also stops any
     * running poll, starts a device refresh on a worker thread, finishes this screen and opens the
     * alias-editing step.
     */
    private void gotoNextStepForSuccess() {
        // 已经跳转第四步配网 则返回
        if (mIsGotoStep4) {
            return;
        }

        mIsGotoStep4 = true;
        mIsThreadEnd = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Global.isRefreshDevListOK = false;
                LibImpl.getInstance().getFuncLib().RefreshDevInfo();
            }
        }).start();
        MediaPlayer.stop();
        hideInputPanel(null);
        this.finish();
        Intent intent_step4 = new Intent(this, WifiEtcUI_STEP4_WireDevModifyAlias.class);
        startActivity(intent_step4);
    }

    public int getM_caller() {
        return m_caller;
    }

    /**
     * 绑定状态不是 -1、-1205003、-1205006、-1205008 时视为错误
     *
     * @param bindStatus 绑定状态
     * @return 是否为错误状态
     */
    private boolean isBindStatusError(int bindStatus) {
        // 0 counts as an error here, so a device already bound also ends polling. For example, 0
        // gives true and -1205006 gives false.
        return bindStatus != -1 && bindStatus != -1205003 && bindStatus != -1205006 && bindStatus != -1205008;
    }
}
