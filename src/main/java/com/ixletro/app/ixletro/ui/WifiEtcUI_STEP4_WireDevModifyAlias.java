/*
 * Lets the user give an alias to each LAN device in the list from Global.getModifyAliasDevList,
 * then saves every alias at once. The ListView uses ModifyAliasDevListAdapter as both adapter and
 * item-click listener. setDeviceNameTV loads a name into the text field and records which list
 * index is being edited. Pressing Enter, tapping the confirm button, or tapping an example label
 * writes the name into that entry and then calls the adapter's autoModifyNext. The finish button
 * checks Global.isRefreshDevListOK. If it is set, the button saves every alias, updates local
 * records, notifies the main screen, and closes the earlier setup activities; if not, it starts a
 * refresh and asks the user to retry.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.aid.ModifyAliasDevListAdapter;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.alnozo.system.MediaPlayer;

import java.util.List;

public class WifiEtcUI_STEP4_WireDevModifyAlias extends TpsBaseActivity implements View.OnTouchListener {

    ListView mlvDevicewifiList;
    /**
     * The static field is reassigned in every initWidget, so it refers to the adapter of the most
     * recently created screen.
     */
    static ModifyAliasDevListAdapter mWifiListAdapter;
    private List<LanDeviceInfo> data;
    EditText mDeviceNameTV;
    /**
     * Index into data of the entry being edited. It starts at 0 and changes only through
     * setDeviceNameTV.
     */
    private int curModidyIndex;
    /**
     * Set in onCreate and cleared in onDestroy, so other classes can reach the live screen while
     * it exists.
     */
    public static WifiEtcUI_STEP4_WireDevModifyAlias instance;
    private ProgressDialog mTipDlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step4_wiredevmodifyalias);
        // Starts with the soft keyboard hidden, and pans the window instead of resizing it when
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        instance = this;
        mlvDevicewifiList = (ListView) findViewById(R.id.lvDeviceWifiList_step2_lan);
        // Entries are changed in place through setmDevAlias, so the aliases collected here are the
        // ones the finish button later saves.
        data = Global.getModifyAliasDevList();
        initWidget();
        MediaPlayer.playWiFiEtc(4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared on exit, so a later pass through the flow must wait for a fresh
        // device-list refresh.
        Global.isRefreshDevListOK = false;
        instance = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initWidget() {
        MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnLeft.setVisibility(View.INVISIBLE);

        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(R.string.configure_device);

        mDeviceNameTV = (EditText) findViewById(R.id.wifi_step4_tf_device_name);
        mDeviceNameTV.requestFocus();
        mDeviceNameTV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The name is committed only on key-up; the key-down returns false so the event
                // still reaches the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        String nickName = mDeviceNameTV.getText().toString();
                        // The alias goes into the entry at curModidyIndex, before the adapter is
                        // told to move on.
                        data.get(curModidyIndex).setmDevAlias(nickName);
                        mWifiListAdapter.autoModifyNext();
                        return true;
                    }
                }
                return false;
            }
        });
        TextView tvAddDevice = (TextView) findViewById(R.id.tvButton);
        tvAddDevice.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The flag is only cleared in this class, on destroy, after saving and when
                // starting a refresh; here it is read to decide whether saving may proceed.
                if (Global.isRefreshDevListOK) {
                    // A fresh dialog is built for each tap; if it times out, the activity
                    // finishes.
                    mTipDlg = new ProgressDialog(WifiEtcUI_STEP4_WireDevModifyAlias.this, R.string.dlg_login_recv_list_tip);
                    mTipDlg.setCallback(new ProgressDialog.ICallback() {
                        @Override
                        public void onTimeout() {
                            finish();
                        }

                        @Override
                        public boolean onCancel() {
                            return false;
                        }
                    });
                    // Must come after mTipDlg is assigned above, since showTipDlg uses the field
                    // directly.
                    showTipDlg(R.string.dlg_login_recv_list_tip, 10000, R.string.delete_share_device_timeout);
                    // The aliases are saved one by one on the UI thread. A failed save shows a
                    // toast but does not stop the loop, so the remaining devices are still
                    // processed.
                    for (int i = 0; i < data.size(); i++) {
                        LanDeviceInfo lanDevInfo = data.get(i);
                        String nickName = lanDevInfo.getmDevAlias();
                        if ("".equals(nickName)) {
                            String defaultName = Global.m_res.getString(Global.isLanNVR(lanDevInfo) ? R.string.my_nvr : R.string.my_camera);
                            // The default name gets the 1-based position appended; for example, an
                            // unnamed camera at index 2 becomes the my_camera string followed by
                            // "3".
                            nickName = defaultName + (i + 1);
                        }
                        int retCode = LibImpl.getInstance().saveDeviceAlias(lanDevInfo.getEntry().getCloudId(), nickName, 1);
                        if (retCode != 0) {
                            Log.d("saveDeviceAlias", "saveDeviceAlias fail CloudId=" + lanDevInfo.getEntry().getCloudId());
                            toast(ConstantImpl.getModifyDevNameErrText(retCode));
                        }
                        // The local alias is updated only for devices that already have a
                        // PlayerDevice record.
                        PlayerDevice playerDevice = Global.getDeviceById(lanDevInfo.getEntry().getCloudId());
                        if (playerDevice != null) {
                            Global.setDeviceLocalAlias(playerDevice, nickName);
                        }
                    }
                    // Order matters: the main screen is notified, the dialog is dismissed, then
                    // this and the earlier setup activities are finished, and only then is the
                    // flag cleared.
                    MainActivity2.sendMessageToMain(111, 0, 0, null);
                    mTipDlg.dismiss();
                    finish();
                    closeOldActivity();
                    Global.isRefreshDevListOK = false;
                } else {
                    toast(Global.m_res.getString(R.string.operation_failed_retry));

                    // The flag is cleared before the refresh starts, so the next tap is accepted
                    // only after that refresh sets it again.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Global.isRefreshDevListOK = false;
                            LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                        }
                    }).start();
                }
            }
        });
        Button buttonConfirm = (Button) findViewById(R.id.button_ok);
        buttonConfirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The index guard makes the button do nothing when the list is empty or the index
                // has run past the last entry.
                if (curModidyIndex < data.size()) {
                    LanDeviceInfo deviceInfo = data.get(curModidyIndex);
                    String nickName = mDeviceNameTV.getText().toString();
                    if ("".equals(nickName)) {
                        // The default name depends on the device kind. An NVR gets the NVR label;
                        // dev type 0 or 4 gets the wired label, type 3 the 4G label, and any other
                        // type the wireless label.
                        if (Global.isLanNVR(deviceInfo)) {
                            nickName = getResources().getString(R.string.device_add_entry_nvr_button);
                        } else {
                            if (deviceInfo.getEntry().getIotInfo().getDevType() == 0
                                    || deviceInfo.getEntry().getIotInfo().getDevType() == 4) {
                                nickName = getResources().getString(R.string.device_add_entry_wired_button);
                            } else {
                                if (deviceInfo.getEntry().getIotInfo().getDevType() == 3) {
                                    nickName = getResources().getString(R.string.device_add_4GCamera);
                                } else {
                                    nickName = getResources().getString(R.string.device_add_entry_wireless_button);
                                }
                            }
                        }

                    }
                    deviceInfo.setmDevAlias(nickName);
                    mWifiListAdapter.autoModifyNext();
                }
            }
        });
        // The same adapter object is both the data source and the row-click listener.
        mWifiListAdapter = new ModifyAliasDevListAdapter(this, data);
        mlvDevicewifiList.setAdapter(mWifiListAdapter);
        mlvDevicewifiList.setOnItemClickListener(mWifiListAdapter);
        findViewById(R.id.wifi_step4_tv_example_11).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_12).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_13).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_14).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_21).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_22).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_23).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_24).setOnTouchListener(this);

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // KeyEvent.ACTION_DOWN has the same value 0 as MotionEvent.ACTION_DOWN, so this fires on
        // the touch-down.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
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
                    mDeviceNameTV.setSelection(mDeviceNameTV.getText().length());
                    String nickName = mDeviceNameTV.getText().toString();
                    // Unlike the Enter key and the confirm button, a label tap both fills the
                    // field and commits the alias to the current entry right away.
                    data.get(curModidyIndex).setmDevAlias(nickName);
                    mWifiListAdapter.autoModifyNext();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Updates the text and the edited index together, so the next commit writes to the entry whose
     * name is shown.
     */
    public void setDeviceNameTV(String nickName, int current) {
        mDeviceNameTV.setText(nickName);
        curModidyIndex = current;
    }

    /**
     * Finishes whichever earlier setup activities still hold a static instance, so the user does
     * not return into the old flow.
     */
    private void closeOldActivity() {
        if (AddDeviceEntryActivity.instance != null) {
            AddDeviceEntryActivity.instance.finish();
        }
        if (WifiEtcUI_STEP0_Lan.instance != null) {
            WifiEtcUI_STEP0_Lan.instance.finish();
        }
        if (WifiEtcUI_STEP2.instance != null) {
            WifiEtcUI_STEP2.instance.finish();
        }
    }

    /**
     * mTipDlg must already be assigned; in this class that happens just before the only call, in
     * the finish-button handler.
     */
    public void showTipDlg(int TitleId, int milliseconds, int timeoutTipId) {
        mTipDlg.setTitle(T(TitleId));
        mTipDlg.setTimeoutToast(T(timeoutTipId));
        mTipDlg.show(milliseconds);
    }
}
