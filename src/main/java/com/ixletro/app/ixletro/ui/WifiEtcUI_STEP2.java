/*
 * Drives the second step of adding a camera over Wi-Fi: it scans for networks, lists the filtered
 * results, connects the phone to the chosen camera hotspot, logs in to the camera over the LAN and
 * asks it to bind using the router credentials from step one plus the account login. Progress
 * arrives two ways: Wi-Fi broadcasts through WifiRecvImpl, which schedule a delayed login once the
 * phone is on the hotspot, and library messages through handleMessage, which chain login success
 * into binding and a bind result into the next step. Once a non-empty serial is known,
 * gotoNextStep2 opens WifiEtcUI_STEP3 at most once and closes this screen. onResume also calls it,
 * so coming back from system Wi-Fi settings picks the flow up again.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.wifi.AccessPoint;
import com.ixletro.app.ixletro.wifi.WifiAdmin;
import com.ixletro.app.ixletro.wifi.WifiTools;

import ipc.android.sdk.com.TPS_NotifyInfo;

import java.util.List;

public class WifiEtcUI_STEP2 extends TpsBaseActivity {
    TextView metWifiHelp;
    TextView metWifiSearch;
    TextView metWifiError;
    private ProgressBar apCameraWaiting;
    /**
     * Raw, unfiltered results of the latest scan broadcast, held statically alongside the adapter
     * built from the filtered list.
     */
    static List<ScanResult> mScanResults;
    ListView mlvDevicewifiList;
    static WifiListAdapter mWifiListAdapter;

    static WifiAdmin mWifiAdmin;
    WifiTools.WifiReceiver mWifiReceiver;
    WifiRecvImpl mWifiRecvImpl;
    /**
     * Gates WifiRecvImpl: startScan sets it, and it is cleared once the phone completes
     * association with the camera hotspot, after which broadcasts are ignored until the next scan.
     */
    boolean m_scanning = false;
    private ProgressDialog mTipDlg;
    /**
     * Empty until a bind reply carries a non-empty serial; most entry points test it against "" to
     * decide between jumping to step three and doing Wi-Fi work.
     */
    private String mDeviceSN = "";
    /**
     * SSID of the camera hotspot picked in connectCameraAp, compared with the current connection
     * through isCorrectDeviceWifi.
     */
    private String deviceId = "";
    /**
     * Handle returned by LocLoginDev; zero means no login yet, and handleMessage accepts only
     * messages whose arg1 equals it, apart from codes 9012 and 1100.
     */
    long m_lan_login_id = 0;
    public static WifiEtcUI_STEP2 instance;
    /**
     * Set when system Wi-Fi settings are opened so the next resume can show a one-time hint if the
     * phone is still not on the camera hotspot.
     */
    private boolean mIsOpenedWifiSetting = false;
    /**
     * Keeps step three from being started twice, since gotoNextStep2 is reached from the bind
     * result, onResume, the dialog timeout and list taps.
     */
    private boolean mIsWifiEtcUI_STEP3Opened = false;
    String mCurConnectedSSID;
    WifiListAdapter.WifiFlagInfo mCurWifiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step2);
        // Exposed as a static reference while the activity lives; onDestroy sets it back to null.
        instance = this;

        initWidget();

        mlvDevicewifiList = (ListView) findViewById(R.id.lvDeviceWifiList_step2);

        mWifiAdmin = new WifiAdmin(this);
        mWifiRecvImpl = new WifiRecvImpl();

        mWifiReceiver = new WifiTools.WifiReceiver(this, mWifiRecvImpl, mWifiAdmin.getWifiManager());

        // Scan results come back through mWifiRecvImpl once onResume has registered the receiver.
        startScan();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Library callbacks are added on every resume; they are removed only in onDestroy.
        LibImpl.getInstance().addHandler(m_handler);
        if(mWifiReceiver != null) {
            mWifiReceiver.registerReceiver();
        }

        // After system Wi-Fi settings this either moves on to step three if a serial is already
        // known, or starts a login if the phone is now on the camera hotspot.
        gotoNextStep2(2);
        Log.i("WifiEtc", "2 gotoNextStep2 mDeviceSN:" + mDeviceSN);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);

        instance = null;
        if(mWifiReceiver != null) {
            mWifiReceiver.unRegisterReceiver();
            mWifiReceiver = null;
        }
    }

    private void initWidget() {
        LibImpl.getInstance().addHandler(m_handler);

        // 标题 返回按钮
        MyRelativeLayout btnLeft = (MyRelativeLayout)findViewById(R.id.btnLeft_rl);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                finish();
            }
        });
        // 标题 标题
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.connect_network);

        // 扫描按钮
        TextView tvButton = (TextView)findViewById(R.id.tvButton);
        // Tapping the title button restarts the scan, clearing the old list first.
        tvButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startScan();
            }
        });

        apCameraWaiting = (ProgressBar) findViewById(R.id.apCameraWaiting);
        metWifiSearch = (TextView) findViewById(R.id.wifi_step2_tv_hint2);
        metWifiHelp = (TextView) findViewById(R.id.wifi_step2_tv_err1);
        metWifiHelp.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG); //下划线
        metWifiError = (TextView) findViewById(R.id.wifi_step2_tv_err2);
        metWifiHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.showHelpDialog(WifiEtcUI_STEP2.this,R.layout.wifi_etc_ui_step2_help_no_device, -1);
            }
        });
    }

    /**
     * m_scanning is set before the scan request so the broadcast handler accepts the results;
     * Wi-Fi is switched on first because a scan needs it.
     */
    public void startScan() {
        m_scanning = true;
        if (mWifiListAdapter != null) {
            mWifiListAdapter.resetContent();
        }
        metWifiSearch.setVisibility(android.view.View.VISIBLE);
        metWifiSearch.setText(R.string.camera_search);
        metWifiError.setText("");
        apCameraWaiting.setVisibility(android.view.View.VISIBLE);
        mWifiAdmin.openWifi();
        mWifiAdmin.startScan();
    }

    /**
     * Strips at most one leading and one trailing double quote, such as the quoted SSID form
     * Android reports; for example "CAM1" with quotes becomes CAM1, a lone quote becomes an empty
     * string, and null or empty input is returned unchanged.
     */
    public static String reviseSSID(String s) {
        if(TextUtils.isEmpty(s)) {
            return s;
        }
        String pattern1 = "\"";
        if(s.startsWith(pattern1)) {
            s = s.substring(1);
        }
        if(s.endsWith(pattern1)) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Replaces any visible dialog with a connecting dialog. On timeout it moves to step three if a
     * serial has arrived, retries the login if the phone is on the camera hotspot, and otherwise
     * shows help.
     */
    private void showTipDlg() {
        if(mTipDlg != null && mTipDlg.isShowing()) {
            mTipDlg.dismiss();
        }

        mTipDlg = new ProgressDialog(this, R.string.connecting_the_camera);
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                toast(R.string.player_exception_hint);
                metWifiError.setText(R.string.camera_connect_fail);
                if(!mDeviceSN.equalsIgnoreCase("")) {
                    gotoNextStep2(3);
                } else {
                    if(mWifiAdmin.isCorrectDeviceWifi(deviceId)) {
                        connectCameraToLogin();
                    } else {
                        ActivityUtil.showHelpDialog(WifiEtcUI_STEP2.this,R.layout.wifi_etc_ui_step2_help,0);
                    }
                }
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        // Timeout is in milliseconds, so onTimeout fires after ten seconds.
        mTipDlg.show(10000);
    }

    public void openAPWarningAndroid9() {
        ActivityUtil.showHelpDialog(this,R.layout.wifi_etc_ui_step2_help_android9,R.style.help_popup_dialog_animation);
    }

    /**
     * If the device is already bound this skips straight to step three; otherwise it saves the
     * current connection so gotoNextStep can switch back to it later.
     */
    public void openWifiSetting() {
        if(!mDeviceSN.equalsIgnoreCase("")) {
            gotoNextStep2(3);
        } else {
            mWifiAdmin.saveOldConnectionInfo(this);
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
            mIsOpenedWifiSetting = true;
        }
    }

    /**
     * Stops early when the SSID already belongs to a known device, offering to delete it, or when
     * a serial is already known. Otherwise it records the SSID and either logs in at once if the
     * phone is already on it, or connects to it.
     */
    public void connectCameraAp(AccessPoint accessPoint, String ssid, String password) {
        PlayerDevice dev = Global.getDeviceIDBySSID(ssid);
        if(dev != null) {//设备已存在时先删除
            onDelDevice(dev);
            return;
        }

        if(!mDeviceSN.equalsIgnoreCase("")) {
            gotoNextStep2(4);
            return;
        }

        Log.i("WifiEtc", "connectCameraAp ssid:" + ssid);
        metWifiError.setText("");

        mDeviceSN = "";//重连时请为空
        deviceId = ssid;
        if(mWifiAdmin.isCorrectDeviceWifi(ssid)) {
            showTipDlg();
            connectCameraToLogin();
        } else {
            // On API 28 and up the code does not switch networks itself; the help dialog leaves
            // the user to join the hotspot, and onResume picks up from there.
            if (Build.VERSION.SDK_INT >= 28) {//Android P
                ActivityUtil.showHelpDialog(this, R.layout.wifi_etc_ui_step2_help, 0);
            } else {
                showTipDlg();
                // Joins the hotspot with an empty password; completion is reported by the
                // SUPPLICANT_STATE_CHANGED broadcast, which schedules the login.
                mWifiAdmin.connectAp(deviceId, "", this);
            }
        }
    }

    /**
     * Asynchronous: only the handle is stored here, and login success or failure later arrives as
     * messages whose arg1 equals it (codes 4 and 5 in handleMessage).
     */
    private void connectCameraToLogin() {
        metWifiError.setText("开始连接");

        m_lan_login_id = LibImpl.getInstance().getFuncLib().LocLoginDev(Config.m_ap_camera_ip, 8091, "admin", "123456");//局域网登录
        Log.i("WifiEtc", "connectCameraSetWifi m_lan_login_id:" + m_lan_login_id);
    }

    /**
     * Sends the language setting first and only logs a nonzero result, then issues the bind
     * request with step one's router SSID and password and the account login; its outcome comes
     * back as message 1100.
     */
    private void connectCameraToBind() {
        int nRet = 0;
        String strLoginName = Global.getLoginUsername();
        String strLoginPwd = Global.getLoginPassword();

        String szInfo = "<MiscConfig Language=\"" + Global.getLanguageStrForBind() + "\" />";
        nRet = XmlImpl.LocSetDevConfig(m_lan_login_id, 227, szInfo);
        if(nRet != 0) {
            Log.i("WifiEtc2", "LocSetDevConfig ret: " + nRet);
        }

        nRet = LibImpl.getInstance().getFuncLib().LocIoTBindDevice(m_lan_login_id, WifiEtcUI_STEP1.mRouterSSID, WifiEtcUI_STEP1.mRouterPassword, strLoginName, strLoginPwd);

        Log.i("WifiEtc", "connectCameraToBind ret: " + nRet + " " + WifiEtcUI_STEP1.mRouterSSID+" "+strLoginName);
    }

    /**
     * Records the serial, logs out of the camera, asks WifiAdmin to switch back to the earlier
     * network and then goes on to step three.
     */
    private void gotoNextStep(String sn) {
        mDeviceSN = sn;
        LibImpl.getInstance().getFuncLib().LocLogOutDev(m_lan_login_id);
        mWifiAdmin.switchOldWifi();
        gotoNextStep2(1);
        Log.i("WifiEtc", "1 gotoNextStep2 mDeviceSN:" + mDeviceSN);
    }

    /**
     * The from argument only appears in logs; behaviour depends on mDeviceSN alone.
     */
    private void gotoNextStep2(int from) {
        if(!mDeviceSN.equalsIgnoreCase("")) {
            Log.i("WifiEtc", "gotoNextStep2 before mDeviceSN:" + mDeviceSN + " from:" + from);
            // A finishing activity must not launch step three.
            if (this.isFinishing()) {
                return;
            }
            Log.i("WifiEtc", "gotoNextStep2 mDeviceSN:" + mDeviceSN + " from:" + from);
            if (mIsWifiEtcUI_STEP3Opened) {
                return;
            }
            mIsWifiEtcUI_STEP3Opened = true;

            Intent intent = new Intent(this, WifiEtcUI_STEP3.class);
            intent.putExtra(Constant.EXTRA_BIND_DEVICE_SN, mDeviceSN);
            intent.putExtra("caller", 0);
            startActivity(intent);
            if(mTipDlg != null) {
                mTipDlg.dismiss();
            }
            // This screen is closed after starting step three, so the user cannot come back to it.
            finish();
        } else {
            // Without a serial, a login is started only when the phone is on the chosen hotspot.
            if(mWifiAdmin.isCorrectDeviceWifi(deviceId)) {
                showTipDlg();
                connectCameraToLogin();
            } else {
                if(mIsOpenedWifiSetting) {
                    mIsOpenedWifiSetting = false;
                    // The toast shows only if a dialog was created before and has since gone; with
                    // no dialog at all nothing is shown.
                    if (mTipDlg != null && !mTipDlg.isShowing()) {
                        toast(R.string.player_exception_hint);
                    }
                }
            }
        }
    }

    /**
     * Handles Wi-Fi broadcasts: scan results rebuild the list, and association with the camera
     * hotspot schedules the login.
     */
    class WifiRecvImpl implements WifiTools.IWifiRecv {
        @Override
        public void recvBC(WifiManager wifimanager, Intent intent) {
            String action = intent.getAction();
            Log.e("WifiEtc", "扫描状态...action=" + action + " m_scanning:" + m_scanning);
            if(!m_scanning) {
                return;
            }

            if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                mScanResults = wifimanager.getScanResults();
                // The visible list comes from WifiTools.filterWifi, not the raw results.
                List<ScanResult> networkScan = WifiTools.filterWifi(mScanResults);


                if (networkScan.size() > 0) {
                    metWifiSearch.setVisibility(View.INVISIBLE);
                    // A fresh adapter is built for each result broadcast and also serves as the
                    // item click listener.
                    mWifiListAdapter = new WifiListAdapter(WifiEtcUI_STEP2.this, networkScan, 2);
                    mlvDevicewifiList.setAdapter(mWifiListAdapter);
                    mlvDevicewifiList.setOnItemClickListener(mWifiListAdapter);
                    // When both current-connection fields are set, their entry is put into the
                    // adapter's flag map before the refresh.
                    if(mCurWifiInfo != null && !isNullStr(mCurConnectedSSID)) {
                        mWifiListAdapter.mWifHashMap.put(mCurConnectedSSID, mCurWifiInfo);
                    }
                    mWifiListAdapter.notifyDataSetChanged();
                } else {
                    // On an empty result the search text stays visible and reports that no device
                    // was found.
                    metWifiSearch.setText(R.string.no_search_any_device);
                }

                apCameraWaiting.setVisibility(View.INVISIBLE);
                Log.e("WifiEtc", "扫描状态...mScanResults=" + mScanResults);
            } else if(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                WifiInfo wifiInfo = wifimanager.getConnectionInfo();
                SupplicantState supState;
                supState = wifiInfo.getSupplicantState();
                // Only a completed association counts; if it is the camera hotspot, broadcasts
                // stop being handled and message 9012 is posted, which handleMessage turns into
                // connectCameraToLogin five seconds later.
                if (supState == SupplicantState.COMPLETED) {
                    if(mWifiAdmin.isCorrectDeviceWifi(deviceId)) {
                        m_scanning = false;
                        Message msg = Message.obtain() ;
                        msg.what = 9012;
                        m_handler.sendMessageDelayed(msg, 5000) ;
                    }
                    metWifiError.setText("");
                }
            }
        }
    }

    /**
     * Result 0 with a non-empty serial advances to the next step; 0 with an empty serial, -1, -2
     * and any other value only change the status text.
     */
    private void onParseCommand_1100(TPS_NotifyInfo tpsInfo) {
        String strLog = "";
        int nBindResult = tpsInfo.getnResult();
        String sn = tpsInfo.getSzInfo();
        Log.e("WifiEtc", "bindResult:" + nBindResult + " sn:" + sn);
        switch (nBindResult)
        {
            default:
                strLog = "未知";
                break;
            case 0:
            {
                if(!sn.equalsIgnoreCase(""))
                {
                    gotoNextStep(sn);
                    strLog = "绑定请求成功";
                }
                else
                {
                    strLog = "未知";
                }
            }
            break;
            case -1:
                strLog = "绑定请求失败";
                break;
            case -2:
                strLog = "绑定请求失败 xml解析错误";
                break;
        }
        metWifiError.setText(strLog);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("WifiEtc", "WifiEtcUI_STEP2 handleMessage:" + msg.what);
        // Messages are dropped unless this screen is reported as the top activity.
        if (!isTopActivity(WifiEtcUI_STEP2.class.getName())) {
            return;
        }

        // For example, with login id 37 a message whose arg1 is 37 passes, while 9012 and 1100
        // pass whatever their arg1 is; the long id is compared after a cast to int.
        if ((m_lan_login_id != 0 && msg.arg1 == (int) m_lan_login_id)|| msg.what==9012||msg.what==1100)
        {
            String str = "";
            switch (msg.what) {
                // Any code not listed below is shown as its number in the status text.
                default:
                    str = Integer.toString(msg.what);
                    metWifiError.setText(str);
                    break;
                case 1: //! 连接成功
                    str = "连接成功";
                    metWifiError.setText(str);
                    break;
                case 2: //! 连接失败
                    str = "连接失败";
                    metWifiError.setText(str);
                    break;
                case 4: //! 登入成功
                    str = "登录成功";
                    metWifiError.setText(str);
                    // Login success is the only step that triggers the bind request.
                    connectCameraToBind();
                    break;
                case 5: //! 登入失败
                    str = "登录失败";
                    metWifiError.setText(str);
                    break;
                case 9012://连上设备热点后延时登录
                    connectCameraToLogin();
                    break;
                case 1100://! 绑定状态
                    this.onParseCommand_1100((TPS_NotifyInfo) msg.obj);
                    break;
            }
        }
    }

    /**
     * Does nothing when the device or its m_dev is null; otherwise it asks for confirmation
     * showing the device id, and only the confirm button deletes.
     */
    private void onDelDevice(PlayerDevice dev) {
        if (dev == null || dev.m_dev == null) return;
        MyTipDialog.popDialog(this
                ,T(R.string.device_binding_del_confirm)+"\n\n"+dev.m_devId
                , R.string.sure, R.string.cancel
                , new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        deleteDevice(dev);
                    }
                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * Shows a 20-second progress dialog, then works on a background thread and posts both outcomes
     * back with runOnUiThread.
     */
    private void deleteDevice(PlayerDevice dev) {
        if(mTipDlg != null && mTipDlg.isShowing()) {
            mTipDlg.dismiss();
        }
        mTipDlg = new ProgressDialog(this, R.string.pdlg_delete_device);
        mTipDlg.setTimeoutToast(T(R.string.timeout_retry));
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        mTipDlg.show(20000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                if(dev == null) {
                    return;
                }

                // Only Wi-Fi-bound devices are unbound on the server; for others ret stays 0, so
                // only the local stream is removed.
                if(dev.isWifiBinder()) {
                    String sn = dev.m_dev.getDevSN();
                    ret = LibImpl.getInstance().getFuncLib().IoTUnbindDevice(sn);
                }

                if (ret == 0) {
                    LibImpl.getInstance().delDeviceStream(dev.m_devId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTipDlg.dismiss();
                            MyTipDialog.popDialog(WifiEtcUI_STEP2.this
                                    , T(R.string.device_setting_del_success)+"\n\n"+T(R.string.device_binding_add_hint)
                                    , R.string.sure);
                        }
                    });
                } else {
                    // Copied into a final local because ret is reassigned and so cannot be
                    // captured by the inner Runnable.
                    final int unbindStatus = ret;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTipDlg.dismiss();
                            MyTipDialog.popDialog(WifiEtcUI_STEP2.this
                                    , T(R.string.device_setting_del_failure)+"\n\n"+ConstantImpl.getIoTUnbindDeviceErrText(unbindStatus)
                                    , R.string.sure);
                        }
                    });
                }
            }}).start();
    }
}
