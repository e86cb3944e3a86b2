/*
 * Checks the entered fields on the UI thread, then shows a progress dialog and runs AddDeviceAgent
 * on a worker thread. The result code is posted back with runOnUiThread to onAddResult.
 * onAddResult dismisses the dialog and either refreshes the device list and closes, or shows a
 * dialog for the code. m_caller is read once in onCreate and is used only when opening the LAN
 * search.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

/**
 * Adds a device to the account by its cloud id, user and device password. The "caller" extra is
 * UI_CONSTANT.ADD_DEVICE_FROM_NVR (NVR menu, the default) or ADD_DEVICE_FROM_IPC (wired menu); it
 * picks which devices the LAN search link lists.
 */
public class AddDeviceActivity extends TpsBaseActivity {
    private static final String TAG = "AddDeviceActivity";

    /**
     * Only whether this equals ADD_DEVICE_FROM_NVR matters; any other value counts as the wired
     * case.
     */
    int m_caller;
    private EditText mDeviceId;
    private EditText mUser;
    private EditText mPassword;
    private ProgressDialog mTipDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_manual);

        // With no extra, the NVR case is assumed.
        m_caller = getIntent().getIntExtra("caller", UI_CONSTANT.ADD_DEVICE_FROM_NVR);
        initWidget();
    }

    private void initWidget() {
        findViewById(R.id.add_manual_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the screen closes.
                hideInputPanel(null);
                finish();
            }
        });

        mDeviceId = (EditText) findViewById(R.id.add_manual_device_id);
        mUser = (EditText) findViewById(R.id.add_manual_user);
        mPassword = (EditText) findViewById(R.id.add_manual_password);

        // One dialog is made per screen and reused for every add attempt.
        mTipDlg = new ProgressDialog(this, R.string.add_manual_adding);
        mTipDlg.setCancelable(true);

        findViewById(R.id.add_manual_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeviceAdd();
            }
        });

        findViewById(R.id.add_manual_lan_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If openWifi returns false, the screen stays open. Otherwise the LAN search opens
                // and this screen finishes, so Back does not return here.
                if (!openWifi(null)) {
                    return;
                }
                Intent intent = new Intent(AddDeviceActivity.this, LanSearchActivity.class);
                // The NVR caller maps to ADD_LAN_NVR_DEV; every other caller maps to
                // ADD_LAN_IPC_DEV.
                intent.putExtra("caller", m_caller == UI_CONSTANT.ADD_DEVICE_FROM_NVR
                        ? UI_CONSTANT.ADD_LAN_NVR_DEV : UI_CONSTANT.ADD_LAN_IPC_DEV);
                startActivity(intent);
                finish();
            }
        });
    }

    private void onDeviceAdd() {
        hideInputPanel(null);

        // The device limit is checked first. When it is exceeded, this method returns without a
        // message of its own.
        if (Global.exceedDeviceCounts(Global.getDeviceCounts())) {
            return;
        }

        // The id and user are trimmed but the password is not, so spaces at either end of the
        // password are sent as typed.
        final String devId = mDeviceId.getText().toString().trim();
        final String user = mUser.getText().toString().trim();
        final String pwd = mPassword.getText().toString();
        if (devId.isEmpty()) {
            toast(R.string.add_manual_id_null);
            return;
        }
        if (pwd.isEmpty()) {
            toast(R.string.add_manual_password_null);
            return;
        }
        // A weak password gets its own dialog and the add is abandoned.
        if (MainActivity2.addDeviceFailureDialog_PasswordSimply(pwd)) {
            return;
        }

        // Set on each attempt, replacing the previous callback on the shared dialog.
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                mTipDlg.dismiss();
                toast(R.string.add_manual_timeout);
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        // The dialog gets the value 20 * 1000, which is 20000. The worker thread is not stopped
        // when onTimeout fires.
        mTipDlg.show(20 * 1000);

        // AddDeviceAgent returns its code directly, so it runs off the UI thread and the result is
        // handed back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty user is sent as "admin".
                final int ret = LibImpl.getInstance().getFuncLib().AddDeviceAgent(devId,
                        user.isEmpty() ? "admin" : user, pwd, "", 2);
                Log.i(TAG, "AddDeviceAgent " + devId + " ret:" + ret);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAddResult(devId, ret);
                    }
                });
            }
        }).start();
    }

    private void onAddResult(String devId, int ret) {
        // Dismissed on every result, including when onTimeout has already dismissed it and shown
        // the timeout toast.
        mTipDlg.dismiss();
        switch (ret) {
            case 0:
                // The device list is fetched again (8195) and the main screen shows the new device.
                DeviceFragment2.addedDeviceID = devId;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before RefreshDevInfo is called on its own thread.
                        // finish() does not wait for that thread.
                        Global.isRefreshDevListOK = false;
                        LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                    }
                }).start();
                finish();
                break;
            case 5: // wrong device password, with the link to change it
                ActivityUtil.showHelpDialog_HasLink(this, UI_CONSTANT.SHOW_ADD_DEVICE_FORGET_PASSWORD, false);
                break;
            case 12: // too many wrong passwords today
                ActivityUtil.showHelpDialog_LoginFailure(this, UI_CONSTANT.SHOW_ADD_DEVICE_FORGET_PASSWORD);
                break;
            default:
                // Any other code gets its text from ConstantImpl.getAddDevErrText(ret).
                MyTipDialog.popDialog(this, ConstantImpl.getAddDevErrText(ret), R.string.add_close);
                break;
        }
    }
}
