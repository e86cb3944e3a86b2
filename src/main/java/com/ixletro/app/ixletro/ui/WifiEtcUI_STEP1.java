/*
 * Activity for the first Wi-Fi setup step: the user picks or types the router SSID and password,
 * which are saved per SSID and copied to public static fields before the flow moves on. Scan
 * broadcasts reach WifiRecvImpl, which filters the results into a WifiListAdapter shown in a
 * popup; picking an entry fills the SSID field and any stored password. The "caller" extra chooses
 * what happens next: 1 binds a camera over the LAN login and waits for message 1100, 2 checks the
 * storage permission and opens WifiEtcUI_STEP0, and any other value opens WifiEtcUI_STEP2.
 * initWidget must run before any SSID lookup, because the lookups write to and post on
 * metWifiName.
 */
package com.ixletro.app.ixletro.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.wifi.AccessPoint;
import com.ixletro.app.ixletro.wifi.WifiAdmin;
import com.ixletro.app.ixletro.wifi.WifiTools;
import com.alnozo.system.MediaPlayer;

import ipc.android.sdk.com.TPS_NotifyInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiEtcUI_STEP1 extends TpsBaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while a screen of this
     * class is alive.
     */
    public static WifiEtcUI_STEP1 instance = null;
    private static final String TAG = "WifiEtcUI_STEP1";

    /**
     * Static and shared with the receiver; onCreate replaces it, and the delayed SSID retries read
     * it later.
     */
    static WifiAdmin        mWifiAdmin = null;
    /**
     * Snapshot taken by each getCurrentWiFiSSID call; checkIs5GWiFi reads its frequency, so the 5G
     * check uses the most recent snapshot.
     */
    static WifiInfo         mConnectedWifiInfo = null;

    /**
     * Written from the text fields just before leaving this step; connectCameraToBind sends these
     * two values to the device.
     */
    public static String    mRouterSSID;
    public static String    mRouterPassword;

    /**
     * Only reset here, in onDestroy.
     */
    public static boolean mIsCheckRouterConnectivity = false;

    WifiRecvImpl            mWifiRecvImpl;
    WifiTools.WifiReceiver	mWifiReceiver;

    boolean     m_connect_device = false;
    /**
     * Set on the first scan-results broadcast; supplicant-state broadcasts are ignored until then.
     */
    boolean     m_scanning = false; //当前是否正在扫描
    /**
     * recvBC rebuilds the router list only while this is 0.
     */
    public int  mCurStep = 0;

    /**
     * The first time the list is opened it shows the results of the scan started in onResume, with
     * no new scan.
     */
    private boolean mIsFirstShowRouterList = true;

    /**
     * Makes the 5G warning appear once per screen, so the next press of either button goes on even
     * on a 5G network.
     */
    private boolean mIsChecked5GWifi = false;

    /**
     * 0 when the "caller" extra is missing; 1 and 2 change the layout and the next step.
     */
    private int         m_caller = 0;
    private long        m_lan_login_id = 0;
    /**
     * Created by showTipDlg while a bind request is pending and dismissed when a successful result
     * arrives.
     */
    private ProgressDialog mTipDlg = null;

    ListView            mlvDevicewifiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step1);

        instance = this;

        // Static, so it is reset here so that each new screen starts in the hidden-password state.
        bHidePassword = true;

        // Both extras default to 0 when absent; m_lan_login_id is only used in the caller 1 bind
        // path.
        m_caller = getIntent().getIntExtra("caller", 0);
        m_lan_login_id = getIntent().getLongExtra("bind_login_id", 0);


        // initWidget must come first: it assigns metWifiName and metWifiPwd, which openWifi and
        // getCurrentWiFiSSID write to.
        initWidget();

        mlvDevicewifiList = findViewById(R.id.lvDeviceWifiList_step1);


        // The receiver is built with this admin's WifiManager, and it is registered in onResume
        // rather than here.
        mWifiAdmin = new WifiAdmin(this);
        mWifiRecvImpl = new WifiRecvImpl();
        mWifiReceiver = new WifiTools.WifiReceiver(this,
                mWifiRecvImpl, mWifiAdmin.getWifiManager());

        openWifi();
        getCurrentWiFiSSID();
        getWiFiSSIDPermission();
        MediaPlayer.playWiFiEtc(1);
    }

    /**
     * From API 28 the location permissions are requested (request code 4) if the check fails, and
     * denial offers the app's settings page; from API 27 a dialog is also shown when GPS is off.
     * Both are needed for Android to report the connected SSID instead of a placeholder.
     */
    private void getWiFiSSIDPermission() {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            if (ContextCompat.checkSelfPermission(Global.m_ctx, Manifest.permission_group.LOCATION) != PackageManager.PERMISSION_GRANTED) {
                XPermissionUtils.requestPermissions(WifiEtcUI_STEP1.this, 4, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE}, new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                    }

                    @Override
                    public void onPermissionDenied() {
                        MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.media_no_access_permission_wifi, R.string.goSetting, R.string.cancel, new MyTipDialog.IDialogMethod() {

                            @Override
                            public void sure() {
                                goSetApp();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= 27) {
            boolean isGpsOpen = WifiTools.isGpsEnable(getApplicationContext());
            if (!isGpsOpen) {
                MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.open_gps_hint, R.string.goGps, R.string.cancel, new MyTipDialog.IDialogMethod() {

                    @Override
                    public void sure() {
                        goSetGps();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        }
    }

    /**
     * Refreshes mConnectedWifiInfo on every call, but fills the SSID field only when caller is not
     * 1 and Wi-Fi is on. It is called from onCreate, onResume, the openWifi path and the delayed
     * retries.
     */
    private void getCurrentWiFiSSID() {
        mConnectedWifiInfo = mWifiAdmin.getConnectionInfo();
        Log.e(TAG, "getCurrentWiFiSSID:" + mConnectedWifiInfo.toString());
        if(m_caller != 1) {
            if (mWifiAdmin.isWifiOpen()) {
                showConnectedWifiInfo();
            }
        }
    }

    /**
     * The receiver is registered and a scan started before super.onResume, so scan results can
     * arrive while the screen is visible.
     */
    @Override
    protected void onResume() {
        if (mWifiReceiver != null) {
            mWifiReceiver.registerReceiver();

            startScan();
        }
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);

        // Read again on resume because the user may have changed networks or granted location in
        // the settings screens opened from here.
        getCurrentWiFiSSID();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MediaPlayer.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Undoes onCreate and onResume: removes the message handler, clears the static instance and
     * connectivity flag, and unregisters the receiver. The receiver is set to null so a later
     * onResume skips registering and scanning.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
        instance = null;

        mIsCheckRouterConnectivity = false;

        if (mWifiReceiver != null) {
            mWifiReceiver.unRegisterReceiver();
            mWifiReceiver = null;
        }
    }

    /**
     * Returns the trimmed text of an EditText by id, or "" when the layout has no view with that
     * id.
     */
    @Override
    public String gStr(int nViewId) {
        EditText tv = (EditText) findViewById(nViewId);
        if (tv == null) {
            return "";
        }
        return tv.getText().toString().trim();
    }

    private void goSetGps(){
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0);
    }

    /**
     * Opens the system details page for this app so the user can grant the denied permission by
     * hand.
     */
    private void goSetApp() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }else {
            return;
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Stores the pair in the static fields and in shared preferences; getRouterSSIDAndPassword
     * later reads the password back using the SSID text.
     */
    private void saveRouterSSIDAndPassword() {
        mRouterSSID = metWifiName.getText().toString();
        mRouterPassword = metWifiPwd.getText().toString();
        Global.m_spu_ssid_password.saveSharedPreferences(mRouterSSID, mRouterPassword);
        Log.i(TAG, "saveRouterSSIDAndPassword ssid:" + mRouterSSID);
    }

    /**
     * Only fills the password field when a non-empty password was stored for the current SSID
     * text, and then puts the cursor at its end; otherwise whatever the user typed stays.
     */
    private void getRouterSSIDAndPassword() {
        String ssid = metWifiName.getText().toString();
        String password = Global.m_spu_ssid_password.loadStringSharedPreference(ssid);
        if (password != null && !password.isEmpty()) {
            metWifiPwd.setText(password);
            metWifiPwd.setSelection(metWifiPwd.getText().length());
            Log.i(TAG, "getRouterSSIDAndPassword ssid:" + ssid);
        }
    }

    private ImageButton imHidePassword;

    /**
     * true means the password is masked; the toggle flips it together with the icon and the
     * transformation method.
     */
    private static boolean bHidePassword;

    /**
     * Wires the back button, the next button, the speed-test button, the password toggle, the
     * router-list picker and the help link, then schedules an SSID read.
     */
    private void initWidget() {
        LibImpl.getInstance().addHandler(m_handler);

        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer.stop();
                hideInputPanel(null);
                finish();
            }
        });

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.connect_network);
        ((TextView) findViewById(R.id.tvButton)).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                MediaPlayer.stop();
                String ssid = metWifiName.getText().toString();
                // An empty field or the placeholder Android returns when the SSID cannot be read
                // means no usable network, so permissions and Wi-Fi are asked for again instead of
                // moving on.
                if(ssid.isEmpty() || ssid.equals("<unknown ssid>")) {
                    getWiFiSSIDPermission();
                    openWifi();
                } else {
                    // 检查当前wifi是否是5G
                    if (!mIsChecked5GWifi && checkIs5GWiFi()) {
                        mIsChecked5GWifi = true;
                        MyTipDialog.popDialog(WifiEtcUI_STEP1.this, T(R.string.current_wifi_is_5G), R.string.sure);
                        return;
                    }
                    // An empty password needs confirmation; choosing cancel keeps the user on this
                    // step.
                    if(metWifiPwd.getText().toString().isEmpty()) {
                        MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.are_you_sure_the_wifi_password_is_empty, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {

                            @Override
                            public void sure() {
                                gotoNextStep();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    } else {
                        gotoNextStep();
                    }
                }
            }
        });

        ((TextView) findViewById(R.id.tvButton2)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 检查当前wifi是否是5G
                if (!mIsChecked5GWifi && checkIs5GWiFi()) {
                    mIsChecked5GWifi = true;
                    MyTipDialog.popDialog(WifiEtcUI_STEP1.this, T(R.string.current_wifi_is_5G), R.string.sure);
                    return;
                }
                // The SSID is copied even when Wi-Fi is off, but the speed test only opens when
                // Wi-Fi is enabled.
                mRouterSSID = metWifiName.getText().toString();
                if (mWifiAdmin.isWifiEnabled()) {
                    Intent intent = new Intent(WifiEtcUI_STEP1.this, SettingUI_SpeedTest.class);
                    startActivity(intent);
                } else {
                    toast(R.string.speed_test_open_wifi_hint);
                }
            }
        });

        // The speed-test button shows only when the user rights report 1, and the caller 1 flow
        // always hides it.
        if (LibImpl.mUserRight != null && LibImpl.mUserRight.getShowSpeedTest() == 1) {
            Log.i(TAG, "LibImpl.mUserRight.getShowSpeedTest() : " + LibImpl.mUserRight.getShowSpeedTest());
            findViewById(R.id.tvButton2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvButton2).setVisibility(View.GONE);
        }

        if (m_caller == 1) {
            findViewById(R.id.tvButton2).setVisibility(View.GONE);
        }

        imHidePassword = (ImageButton) findViewById(R.id.wifi_step1_hide_password);
        ((MyRelativeLayout) findViewById(R.id.wifi_step1_hide_password_rl)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(bHidePassword){
                    imHidePassword.setImageResource(R.drawable.tps_hide_password_01);
                    metWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    bHidePassword = false;
                }
                else{
                    imHidePassword.setImageResource(R.drawable.tps_hide_password_02);
                    metWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    bHidePassword = true;
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                metWifiPwd.setSelection(metWifiPwd.getText().length());
            }
        });

        metWifiName = (EditText) findViewById(R.id.wifi_step1_router_ssid);
        metWifiPwd = (EditText) findViewById(R.id.wifi_step1_router_password);

        ((MyRelativeLayout) findViewById(R.id.wifi_step1_search_wifi_rl)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In the caller 2 flow the system Wi-Fi settings open instead of the in-app list.
                if (m_caller == 2) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    if (mIsFirstShowRouterList) {
                        mIsFirstShowRouterList = false;
                    } else {
                        startScan(); // 先搜索一下，再弹出来
                    }
                    showRouterList(v);
                }
            }
        });

        metWifiName.setTypeface(Typeface.SANS_SERIF);
        metWifiPwd.setTypeface(Typeface.SANS_SERIF);

        metWifiError = (TextView) findViewById(R.id.wifi_step1_tv_err1);
        metWifiError.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        metWifiError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.showHelpDialog(WifiEtcUI_STEP1.this, R.layout.wifi_etc_ui_step1_help, 0);
            }
        });
        // The read is delayed about 1 s, by which time onCreate has created mWifiAdmin and run its
        // first lookup.
        retryGetCurrentWiFiSSID(1);

    }

    /**
     * When the base-class openWifi returns true the SSID is read at once; if the user instead
     * confirms its dialog, a scan starts and the SSID is read again about 3 s later to give the
     * connection time.
     */
    private void openWifi() {
        boolean isOpenWifi =openWifi(new MyTipDialog.IDialogMethod() {
            @Override
            public void sure() {
                startScan();
                retryGetCurrentWiFiSSID(3);
            }

            @Override
            public void cancel() {

            }
        });
        if (isOpenWifi) {
            getCurrentWiFiSSID();
        }
    }

    /**
     * time is in seconds, so 3 posts the read for 3000 ms; posting on metWifiName requires
     * initWidget to have assigned it.
     */
    private void retryGetCurrentWiFiSSID(int time){
        metWifiName.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCurrentWiFiSSID();
            }
        }, time * 1000);
    }

    private EditText metWifiName;
    private EditText metWifiPwd;
    private TextView metWifiError;

    /**
     * Clears the device flag and the current list content, then asks for a scan; new results reach
     * WifiRecvImpl.recvBC, which builds a new adapter.
     */
    public void startScan(){
        m_connect_device = false;
        if(mWifiListAdapter != null){
            mWifiListAdapter.resetContent();
        }
        if(mWifiAdmin != null){
            mWifiAdmin.startScan();
        }
    }

    /**
     * Saves the SSID and password first, because every path reads them next: caller 1 sends them
     * to the camera, and the other paths open a later step.
     */
    private void gotoNextStep() {

        saveRouterSSIDAndPassword();

        if(m_caller == 1){
            connectCameraToBind();
        }else if (m_caller == 2) {
            checkSystemPermission();
        } else{
            startActivityForResult(new Intent(this, WifiEtcUI_STEP2.class), 0);
        }
    }

    static List<ScanResult> mScanResults;
    static WifiListAdapter mWifiListAdapter;
    WifiListAdapter.WifiFlagInfo mCurWifiInfo;
    String mCurConnectedSSID;

    /**
     * The WifiInfo SSID comes in double quotes, so it is unquoted first; if it is the unknown
     * placeholder, the admin's own SSID is used. Names for which Global.isCorrectSSID is true are
     * never put in the field, the same rule filterWifi applies to scan results.
     */
    public void showConnectedWifiInfo() {
        if(mConnectedWifiInfo == null)
            return;

        String ssid = WifiEtcUI_STEP2.reviseSSID(mConnectedWifiInfo.getSSID());
        if (ssid.equalsIgnoreCase(WifiAdmin.mUnkownSSID)) {
            ssid = mWifiAdmin.getSSID();
        }
        if(TextUtils.isEmpty(ssid))
            return;

        Log.e(TAG, ssid);

        if (!Global.isCorrectSSID(ssid)) {
            metWifiName.setText(ssid);
            getRouterSSIDAndPassword();
        }
    }

    public PopupWindow          wifiPopupWindow;
    private ListView            wifiDeviceListView;

    /**
     * Shows the current adapter in a full-width popup and dims the activity. If no non-empty scan
     * has arrived yet the adapter is null, so the list stays empty until recvBC sets a new adapter
     * on wifiDeviceListView.
     */
    public void showRouterList(View view) {
        // 加载popupWindow的布局文件
        View popupView = LayoutInflater.from(Global.m_ctx).inflate(R.layout.wifi_list_view, null);
        wifiDeviceListView = (ListView) popupView
                .findViewById(R.id.lvDeviceWifiList_step1);

        wifiDeviceListView.setAdapter(mWifiListAdapter);
        wifiDeviceListView.setOnItemClickListener(mWifiListAdapter);

        wifiPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        wifiPopupWindow.setTouchable(true);
        wifiPopupWindow.setOutsideTouchable(true);
        wifiPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A touch that starts outside the popup's bounds dismisses it and is consumed;
                // touches inside pass through to the list.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!(x >= 0 && x < v.getWidth() && y >= 0 && y < v
                            .getHeight())) {
                        wifiPopupWindow.dismiss();
                        return true;
                    }
                }

                return false;
            }
        });
        // 窗口关闭时恢复背景透明度
        wifiPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming set when the popup opened, however it is dismissed.
                ActivityUtil.setBackgroundAlpha(false, WifiEtcUI_STEP1.this);
            }
        });
        // 设置PopupWindow的背景色
        wifiPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置PopupWindow的动画
        wifiPopupWindow.setAnimationStyle(-1);
        // 设置PopupWindow的显示位置
        wifiPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // 设置背景半透明
        ActivityUtil.setBackgroundAlpha(true, this);
    }

    /**
     * Never returns null: null or empty input gives an empty list. Entries with an empty SSID, or
     * for which Global.isCorrectSSID is true, are dropped, so two entries with SSIDs "Home" and ""
     * give a one-entry list, as long as "Home" is not matched by isCorrectSSID.
     */
    public List<ScanResult> filterWifi(List<ScanResult> scanResults){
        List<ScanResult> listAfterFilter = new ArrayList<ScanResult>();
        if(scanResults != null && scanResults.size() > 0){
            for(ScanResult scanResult: scanResults){
                if(!TextUtils.isEmpty(scanResult.SSID) && !Global.isCorrectSSID(scanResult.SSID)){
                    listAfterFilter.add(scanResult);
                }
            }
        }
        return listAfterFilter;
    }

    /**
     * Strips one leading and one trailing double quote: "\"Home\"" becomes "Home", and a lone "\""
     * becomes "". Null or empty input is returned unchanged.
     */
    public static String reviseSSID(String ssid){
        if(TextUtils.isEmpty(ssid))
            return ssid;

        if(ssid.startsWith("\"")){
            ssid = ssid.substring(1);
        }

        if(ssid.endsWith("\"")){
            ssid = ssid.substring(0, ssid.length() - 1);
        }

        return ssid;
    }

    /**
     * Puts the chosen SSID in the field, closes the popup and loads any stored password; the
     * accessPoint and password arguments are not read.
     */
    public void connecRouterAp(AccessPoint accessPoint, final String ssid, String password){

        ActivityUtil.setBackgroundAlpha(false, WifiEtcUI_STEP1.this);
        metWifiName.setText(ssid);
        wifiPopupWindow.dismiss();

        getRouterSSIDAndPassword();
    }

    /**
     * Sends a MiscConfig XML holding the bind language to the LAN login, logging a non-zero
     * return, then asks it to bind with the saved router pair and the app login. The bind outcome
     * is handled when message 1100 arrives, while the progress dialog waits.
     */
    private void connectCameraToBind() {
        int ret = 0;
        showTipDlg();

        String xml = "<MiscConfig Language=\"" + Global.getLanguageStrForBind() + "\" />";
        ret = XmlImpl.LocSetDevConfig(m_lan_login_id, 227, xml);
        if (ret != 0) {
            Log.i(TAG, "LocSetDevConfig ret: " + ret);
        }

        String username = Global.getLoginUsername();
        String password = Global.getLoginPassword();

        ret = LibImpl.getInstance().getFuncLib().LocIoTBindDevice(m_lan_login_id, mRouterSSID, mRouterPassword, username, password);
        Log.i(TAG, "connectCameraToBind ret:" + ret + " m_lan_login_id:" + m_lan_login_id + " " + mRouterSSID + " " + username);
    }

    /**
     * Messages are only handled while this activity is on top, so a result that arrives while
     * another screen is shown is dropped.
     */
    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "WifiEtcUI_STEP1 handleMessage:" + msg.what);

        if (!isTopActivity(WifiEtcUI_STEP1.class.getName())) {
            return;
        }

        switch (msg.what) {
            case 1100:
                onParseCommand_1100((TPS_NotifyInfo) msg.obj);
                break;
            default:
                break;
        }
        return;
    }

    /**
     * A result of 0 with a non-empty SN moves on to step 3; -1 and -2 show a toast; any other
     * value, or 0 with an empty SN, does nothing and leaves the progress dialog to time out.
     */
    private void onParseCommand_1100(TPS_NotifyInfo cmdinfo) {
        int bindResult = cmdinfo.getnResult();
        String sn = cmdinfo.getSzInfo();

        Log.e(TAG, "bindResult:" + bindResult + " sn:" + sn);

        switch (bindResult) {
            case 0: { //success
                if (!sn.equalsIgnoreCase("")) {
                    gotoNextStep(sn);
                }
                break;
            }
            case -1: {
                toast("绑定请求失败");
                break;
            }
            case -2: { //解析错误
                toast("绑定请求失败 xml解析错误");
                break;
            }

        }
    }

    /**
     * Dismisses the progress dialog, switches the admin held by WifiPlayDeviceUI back to the
     * previous Wi-Fi, opens step 3 with the bound SN and closes this screen, so back does not
     * return here.
     */
    private void gotoNextStep(String sn) {

        if(mTipDlg != null){
            mTipDlg.dismiss();
        }

        if(WifiPlayDeviceUI.mWifiAdmin != null){
            WifiPlayDeviceUI.mWifiAdmin.switchOldWifi();
        }
        Log.e(TAG, "WifiEtcUI_STEP1 gotoNextStep switchOldWifi");
        Intent intent = new Intent(WifiEtcUI_STEP1.this, WifiEtcUI_STEP3.class);
        intent.putExtra(Constant.EXTRA_BIND_DEVICE_SN, sn);
        intent.putExtra("caller", 0);
        startActivity(intent);
        finish();
    }


    /**
     * Replaces any dialog still showing, so repeated bind attempts never stack dialogs; the
     * timeout callback tells the user the connection failed.
     */
    private void showTipDlg(){
        if(mTipDlg != null && mTipDlg.isShowing()){
            mTipDlg.dismiss();
        }
        mTipDlg = new ProgressDialog(WifiEtcUI_STEP1.this, R.string.connecting_the_camera);
        mTipDlg.setCancelable(true);
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.connect_fail_reboot, R.string.sure);
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        // The count passed to show decides when onTimeout fires if no successful bind result
        // dismisses the dialog first.
        mTipDlg.show(10000);
    }

    /**
     * Forwarding lets XPermissionUtils call the granted or denied listener registered with request
     * code 1 or 4.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Caller 2 path: with WRITE_EXTERNAL_STORAGE granted it goes straight on; otherwise it asks
     * with request code 1, and a denial offers the app settings page.
     */
    public void checkSystemPermission() {

        if (ContextCompat.checkSelfPermission(Global.m_ctx,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            XPermissionUtils.requestPermissions(WifiEtcUI_STEP1.this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {

                    permissionGranted();
                }

                @Override
                public void onPermissionDenied() {
                    MyTipDialog.popWarningDialog(WifiEtcUI_STEP1.this, T(R.string.media_no_access_permission), R.string.sure, R.string.cancel,
                            new MyTipDialog.IDialogMethod() {
                                @Override
                                public void sure() {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                }
            });
        } else {
            permissionGranted();
        }
    }

    /**
     * Creates the app directories before opening step 0 with caller 2.
     */
    void permissionGranted() {
        Global.initDirs();
        Intent intent = new Intent(WifiEtcUI_STEP1.this, WifiEtcUI_STEP0.class);
        intent.putExtra("caller", 2);
        startActivity(intent);
    }

    /**
     * Uses the last connection snapshot, and frequency is only read from API 21. A value strictly
     * between 4900 and 5900 counts as 5G: 5180 gives true, 2437 gives false, and a missing
     * snapshot gives false.
     */
    public boolean checkIs5GWiFi() {
        boolean is5g = false;
        if (mConnectedWifiInfo != null && Build.VERSION.SDK_INT >= 21) {
            int level = mConnectedWifiInfo.getFrequency();
            if (level > 4900 && level < 5900) {
                is5g = true;
            }
        }
        return is5g;
    }

    /**
     * Receives the broadcasts registered by WifiTools.WifiReceiver and keeps the router list and
     * the connection marks in the adapter current.
     */
    class WifiRecvImpl implements WifiTools.IWifiRecv {

        @Override
        public void recvBC(WifiManager wifiManager, Intent intent) {

            String action = intent.getAction();
            Log.e(TAG, "扫描状态...action=" + action);
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                m_scanning = true;
                // A new adapter is built on each non-empty result set, so the last connection
                // state is put back under its SSID; an empty filtered result keeps the old
                // adapter.
                if(mCurStep == 0){
                    mScanResults = wifiManager.getScanResults();

                    List<ScanResult> listAfterFilter = WifiEtcUI_STEP1.this.filterWifi(mScanResults);
                    if(listAfterFilter != null && listAfterFilter.size() > 0){
                        mWifiListAdapter = new WifiListAdapter(WifiEtcUI_STEP1.this, listAfterFilter, 0);

                        if(wifiDeviceListView != null){
                            wifiDeviceListView.setAdapter(mWifiListAdapter);
                            wifiDeviceListView.setOnItemClickListener(mWifiListAdapter);
                        }

                        if(mCurWifiInfo != null && !TpsBaseActivity.isNullStr(mCurConnectedSSID)){
                            mWifiListAdapter.mWifHashMap.put(mCurConnectedSSID, mCurWifiInfo);
                        }

                        mWifiListAdapter.notifyDataSetChanged();
                    }
                }


                Log.e(TAG, "扫描状态...mScanResults=" + mScanResults);
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // Supplicant changes are ignored until the first scan result has arrived.
                if (!m_scanning)
                    return;

                WifiInfo info = wifiManager.getConnectionInfo();

                // Each change is recorded as connected with the current supplicant state and an
                // empty text, keyed by the unquoted SSID, and kept in mCurWifiInfo so the next
                // rebuilt adapter keeps it.
                SupplicantState state = info.getSupplicantState();
                WifiListAdapter.WifiFlagInfo wifiFlagInfo = new WifiListAdapter.WifiFlagInfo();
                wifiFlagInfo.mSupplicantState = state;
                wifiFlagInfo.mIsConnected = true;
                String str = "";

                Log.e(TAG, "连接状态...str=" + str);
                wifiFlagInfo.mStateText = str;
                if (mWifiListAdapter != null) {
                    mWifiListAdapter.mWifHashMap.put(WifiEtcUI_STEP1.reviseSSID(info.getSSID()), wifiFlagInfo);
                    mWifiListAdapter.notifyDataSetChanged();
                }

                // -1 is the default when the broadcast carries no error; only an authentication
                // error is logged.
                int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,
                        -1);
                if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
                    Log.e(TAG, "连接状态...WIFI验证失败！");
                }
                mCurWifiInfo = wifiFlagInfo;
                mCurConnectedSSID = WifiEtcUI_STEP1.reviseSSID(info.getSSID());
            }
        }
    }

}
