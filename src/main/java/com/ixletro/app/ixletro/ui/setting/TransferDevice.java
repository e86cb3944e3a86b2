/*
 * Hands a device over to another account. initWidget reads the device id, converts it with
 * Global.getCloudIdByDeviceId, and makes the button check that the entered name is a valid email
 * or phone number before opening ActivityUtil's transfer dialog. transfer calls the library on a
 * worker thread while mTipDlg shows progress. On success it opens TransferDeviceSuccess, removes
 * the device's local data through deleteLocalDevice and closes; on failure it shows a dialog
 * chosen by the return code. m_handler stays registered with LibImpl until onDestroy.
 */
package com.ixletro.app.ixletro.ui.setting;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.ProgressDialog;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.ui.utils.DataCheckUtil;

public class TransferDevice extends TpsBaseActivity {
    private static final String TAG = "TransferDevice";

    /**
     * After initWidget this holds the converted cloud id, not the raw extra. transfer, the success
     * branch and deleteLocalDevice all look the device up by it.
     */
    String m_device_id;
    private RegexpEditText m_txt_user;
    private ProgressDialog mTipDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_ui_transfer_device);

        initWidget();

        LibImpl pLib = LibImpl.getInstance();
        pLib.addHandler(m_handler);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LibImpl pLib = LibImpl.getInstance();
        pLib.addHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LibImpl pLib = LibImpl.getInstance();
        pLib.removeHandler(m_handler);
    }

    /**
     * Sets the shared progress dialog's title and timeout text, then shows it with nSecond passed
     * to show; transfer calls it with 10000.
     */
    public void showTipDlg(int title, int nSecond, int nOddSecond) {
        mTipDlg.setTitle(T(title));
        mTipDlg.setTimeoutToast(T(nOddSecond));
        mTipDlg.show(nSecond);
    }

    private void initWidget() {
        MyRelativeLayout btnBack = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferDevice.this.hideInputPanel(null);
                TransferDevice.this.finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_transfer);

        // Created once here and reused by showTipDlg and transfer.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        Intent intent = getIntent();
        m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_device_id = Global.getCloudIdByDeviceId(m_device_id);

        m_txt_user = (RegexpEditText) findViewById(R.id.device_transfer_user);
        m_txt_user.setTypeface(Typeface.SANS_SERIF);

        TextView tvContact = (TextView) findViewById(R.id.tvButton);
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);

                String strName = m_txt_user.getText().toString();
                // An empty name shakes the field instead of showing a message.
                if (isNullStr(strName)) {
                    m_txt_user.setShakeAnimation();
                    return;
                }

                // The name must pass either the email check or the phone check. Failing both shows
                // a toast and stops.
                if (!DataCheckUtil.isRightEmail(strName) && !DataCheckUtil.isRightPhone(strName)){
                    toast(R.string.register_invalid_user_name);
                    return;
                }

                hideInputPanel(null);
                ActivityUtil.showHelpDialog_TransferDevice(TransferDevice.this, strName);
            }
        });
    }

    /**
     * Order of steps: start the library call, install the dialog callback, then show the dialog.
     * The result runnable dismisses the dialog, and if no result comes, onTimeout finishes the
     * screen.
     */
    public void transfer(final String utid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty id or target makes the thread return without touching the dialog, so
                // the screen stays until the dialog timeout finishes it.
                if(TextUtils.isEmpty(m_device_id) || TextUtils.isEmpty(utid)) {
                    Log.e(TAG, "parameter is null!");
                    return;
                }

                final int ret = LibImpl.getInstance().getFuncLib().TransferDevice(m_device_id, utid);
                TransferDevice.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTipDlg != null) {
                            mTipDlg.dismiss();
                        }

                        // 0 means success, and codes 3 and 4 share a help dialog with a link. Any
                        // other code is turned into text by ConstantImpl.getTransferDevice.
                        switch (ret) {
                            case 0: {
                                PlayerDevice dev = Global.getDeviceById(m_device_id);
                                // The success screen gets a display name: the alias, or the group
                                // name when the device is an NVR.
                                String deviceId = Global.getDeviceAlias(m_device_id);
                                if (dev != null && dev.isNVR()) {
                                    deviceId = dev.m_dev.getDevGroupName();
                                }
                                Intent intent = new Intent(TransferDevice.this, TransferDeviceSuccess.class);
                                intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
                                intent.putExtra("username", utid);
                                startActivity(intent);
                                // Local cleanup runs after the success screen is started and
                                // before this screen finishes.
                                deleteLocalDevice();
                                finish();
                            }
                            break;
                            case 3:
                            case 4:
                                ActivityUtil.showHelpDialog_HasLink(TransferDevice.this, 2, true);
                                break;
                            default:
                                String temp = ConstantImpl.getTransferDevice(ret);
                                MyTipDialog.popDialog(TransferDevice.this, temp, R.string.close);
                                break;
                        }
                    }
                });
            }
        }).start();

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

        showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
    }

    private void deleteLocalDevice() {
        // Cleanup happens only if Global still knows the device. The stream is dropped first, and
        // the Wi-Fi record is removed only for Wi-Fi IPC devices. MainActivity2 is then sent two
        // messages; the first goes only for 4G or cloud-storage devices.
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        if (dev != null) {
            boolean result = LibImpl.getInstance().delDeviceStream(m_device_id);
            Log.i(TAG, "delDeviceStream ret:" + result);
            if (dev.isWifiIPC()) {
                deleteDeviceInfo(m_device_id);
            }
            // 异步删除云盘缓存
            if (dev.is4g() || dev.isCloudStorage()) {
                MainActivity2.sendMessageToMain(8286, 0, 0, "");
            }
            // 异步删除设备
            MainActivity2.sendMessageToMain(109, 0, 0, null);
        }
    }

    private void deleteDeviceInfo(String camera_uid) {
        if(camera_uid == null) {
            return;
        }

        SQLiteDatabase db = Global.m_db.getWritableDatabase();
        if(db == null) {
            return;
        }

        // Removes every row whose camera_uid matches, using a bound argument. The logged value is
        // the number of rows deleted.
        long state = db.delete("tb_wifideviceinfo", "camera_uid=?", new String[]{camera_uid});
        Log.i("AlarmS", "deleteDeviceInfo result:" + state + " camera_uid=" + camera_uid);
    }
}
