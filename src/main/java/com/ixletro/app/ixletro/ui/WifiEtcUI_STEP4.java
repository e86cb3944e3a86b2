/*
 * Runs the last screen of the Wi-Fi setup flow, where the user names the device just bound and
 * confirms. On creation it reads the bound device's cloud ID, registers the inherited m_handler
 * with LibImpl, and stops smart-link and binding-status search on a worker thread. Tapping the
 * button shows a 10 s progress dialog and posts message 9021 to m_handler after 3 s; handleMessage
 * routes it to gotoNextStepForSuccess. That method depends on the shared Global.isRefreshDevListOK
 * flag: if it is false, the user stays on the screen. Otherwise it saves the alias, updates the
 * local device record and its clock settings, and opens MainActivity2.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.alnozo.system.MediaPlayer;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class WifiEtcUI_STEP4 extends TpsBaseActivity implements View.OnTouchListener {

    private static final String TAG = "WifiEtcUI_STEP4";

    EditText mDeviceNameTV;

    /**
     * Used as a string key for both the alias save and the local device lookup, and as the extra
     * handed on to MainActivity2.
     */
    int mBindDeviceCloudID;//0 获取失败

    private ProgressDialog mTipDlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step4);
        // Defaults to 0 when the intent carries no such extra, which makes gotoNextStepForSuccess
        // skip the server-side alias save.
        mBindDeviceCloudID = getIntent().getIntExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, 0);
        Log.i(TAG, "onCreate mBindDeviceCloudID:" + mBindDeviceCloudID);
        initWidget();
        // Starts the step-4 voice prompt; onStop stops it again.
        MediaPlayer.playWiFiEtc(4);
        // The two library stop calls run off the UI thread, so the screen can finish inflating
        // without waiting on them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LibImpl.getInstance().getFuncLib().IoTStopSmartLink();
                LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addHandler in initWidget; without it LibImpl would keep posting to the
        // handler of a destroyed activity.
        LibImpl.getInstance().removeHandler(m_handler);
    }

    private void initWidget() {
        // Registered before the views are built, so that handler is attached for the whole life of
        // the screen until onDestroy.
        LibImpl.getInstance().addHandler(m_handler);

        mDeviceNameTV = (EditText) findViewById(R.id.wifi_step4_tf_device_name);
        mDeviceNameTV.requestFocus();

        MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        // The back button is hidden, and onBackPressed is empty, so the only way forward is the
        // confirm button.
        btnLeft.setVisibility(View.INVISIBLE);

        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(R.string.configure_device);

        TextView tvAddDevice = (TextView) findViewById(R.id.tvButton);
        tvAddDevice.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The dialog's 10 s timeout is longer than the 3 s delay below, so normally
                // gotoNextStepForSuccess dismisses it before the timeout toast can appear.
                showTipDlg(R.string.dlg_login_recv_list_tip,
                        10000, R.string.ad_error_timeout);
                // 检查设备列表
                Message msg = Message.obtain();
                msg.what = 9021;
                m_handler.sendMessageDelayed(msg, 3000);
            }
        });
        // All eight example labels share onTouch, which copies the tapped label's text into the
        // name field.
        findViewById(R.id.wifi_step4_tv_example_11).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_12).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_13).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_14).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_21).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_22).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_23).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_24).setOnTouchListener(this);

    }

    /**
     * An empty override swallows the back key so the setup flow cannot be left half-finished.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "WifiEtcUI_STEP4 handleMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
        // The shared handler can receive messages while another activity covers this one; they are
        // ignored then, so the flow is not advanced from the background.
        if (!isTopActivity(WifiEtcUI_STEP4.class.getName())) {
            return;
        }
        switch (msg.what) {
            case 9021:
                gotoNextStepForSuccess();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN copies text, but returning true consumes every event in the touch
        // sequence.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.wifi_step4_tv_example_11:
                case R.id.wifi_step4_tv_example_12:
                case R.id.wifi_step4_tv_example_13:
                case R.id.wifi_step4_tv_example_14:
                case R.id.wifi_step4_tv_example_21:
                case R.id.wifi_step4_tv_example_22:
                case R.id.wifi_step4_tv_example_23:
                case R.id.wifi_step4_tv_example_24:
                    mDeviceNameTV.setText(((TextView) v).getText());
                    // Moves the cursor to the end so further typing appends to the chosen example.
                    mDeviceNameTV.setSelection(mDeviceNameTV.getText().length());
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * The java.sql.Time wraps the current epoch milliseconds; the formatter below reads both its
     * date and time fields.
     */
    public Time getLocalTime() {
        long Time = System.currentTimeMillis();
        return new Time(Time);
    }

    /**
     * Reuses the lazily created dialog from getmTipDlg, so repeated taps reconfigure one instance.
     */
    public void showTipDlg(int TitleId, int milliseconds, int timeoutTipId) {
        getmTipDlg().setTitle(T(TitleId));
        getmTipDlg().setTimeoutToast(T(timeoutTipId));
        getmTipDlg().show(milliseconds);
    }

    /*
    * 点击完成按钮后，展示列表已经刷新成功
    * */
    private void gotoNextStepForSuccess() {
        getmTipDlg().dismiss();
        // If the device list has not been refreshed, it shows an error, clears the flag, starts a
        // refresh on a worker thread, and returns. The user stays here and taps the button again.
        if (!Global.isRefreshDevListOK) {
            toast(R.string.ipc_err_socket);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Global.isRefreshDevListOK = false;
                    LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                }
            }).start();
            return;
        }

        // The alias save runs on its own thread in parallel with the rest of this method, which
        // finishes the activity without waiting for it.
        if (mBindDeviceCloudID != 0) {//0 获取失败
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MainActivity2.deleteWifiCamera();
                    Log.e("MainActivity2", "MainActivity2 deleteWifiCamera");
                    String aliasName = mDeviceNameTV.getText().toString();
                    // An empty name falls back to the default camera name; the same rule is
                    // applied below for the local record.
                    if ("".equals(aliasName)) {
                        aliasName = Global.m_res.getString(R.string.my_camera);
                    }
                    int retCode = LibImpl.getInstance().saveDeviceAlias(Integer.toString(mBindDeviceCloudID),
                            aliasName, 1);
                    // A nonzero result code is turned into a readable message by ConstantImpl.
                    if (retCode != 0) {
                        toast(ConstantImpl.getModifyDevNameErrText(retCode));
                    }
                    MainActivity2.sendMessageToMain(111, 0, 0, null);
                }
            }).start();
        }

        String nickName = mDeviceNameTV.getText().toString();
        if ("".equals(nickName)) {
            nickName = Global.m_res.getString(R.string.my_camera);
        }

        // The lookup uses the decimal string of the ID; with ID 0 it looks up "0", and a null
        // result skips the local updates.
        PlayerDevice device = Global.getIpcDeviceById(Integer.toString(mBindDeviceCloudID));
        Log.i(TAG, "gotoNextStepForSuccess mBindDeviceCloudID:" + mBindDeviceCloudID);
        if (device != null) {
            device.m_dev.setDevName(nickName);
            // The timestamp is stored in whole seconds; for example, 12,345 ms becomes 12.
            device.m_bind_timestamp = System.currentTimeMillis() / 1000;
            device.m_status_nvr = 1;
            device.m_dev.setOnLine(1);

            // The same time-zone value goes into both XML requests, so the zone config and the
            // clock setting agree.
            int time_zone = Global.getTimeZone();
            int ret = XmlImpl.SetDevConfig(device, TimeZoneUI.CMD_SET_TIME_ZONE_CONFIG,
                    "<TimeConfig TimeMode=\"IXLETRO\"  TimeZone=\"" + time_zone + "\">" +
                            "  <NTPConfig ServerIP=\"time.windows.com\" ServerPort=\"123\"  RefreshInterval=\"60\"/>" +
                            "  <DST Enable=\"0\" StartTime=\"M04W1D1T01:00:00\" EndTime=\"M09W1D1T01:59:59\" Delta=\"0\"/>" +
                            "  </TimeConfig>");
            // A failed request is only logged; the flow continues to MainActivity2 regardless.
            if (ret != 0) {
                Log.i(TAG, "LocSetDevConfig ret: " + ret);
            }

            Time t = getLocalTime();
            // Locale.US keeps the digits ASCII whatever the phone's language is.
            String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t);
            ret = XmlImpl.DevSystemControl(false, device, TimeZoneUI.CMD_SET_TIME,
                    "<REQUEST_PARAM Time=\"" + str + "\" TimeZone=\"" + time_zone + "\" />");
            if (ret != 0) {
                Log.i(TAG, "P2PDevSystemControl ret: " + ret);
            }
        }

        Intent mainIntent = new Intent(WifiEtcUI_STEP4.this, MainActivity2.class);
        mainIntent.putExtra(Constant.AUTO_SEARCH_WIFI_CAMERA, false);
        mainIntent.putExtra(Constant.EXTRA_PLAY_BIND_DEVICE_CLOUD_ID, mBindDeviceCloudID);
        startActivity(mainIntent);
        // Finishing removes this step from the back stack, so returning from MainActivity2 does
        // not land here.
        finish();
    }

    /**
     * Created once on first use; the title passed here is replaced whenever showTipDlg sets its
     * own.
     */
    public ProgressDialog getmTipDlg() {
        if (mTipDlg == null) {
            mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        }
        return mTipDlg;
    }
}
