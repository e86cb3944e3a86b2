/*
 * Shows the settings list for one device, looked up through the id passed as "device_setting_id",
 * and sends each row to its own screen or action. getData fills the shared data list from the
 * device's type and capability flags, and Adapter renders that same list. When a 1020 message with
 * arg1 0 reaches handleMessage, the list is cleared and rebuilt in place. Row taps go through
 * onItemClick, which starts the target activity with the device id, renames the device, or opens
 * the advanced screen. Renaming and deleting call the library on a worker thread, keep mTipDlg up
 * meanwhile, and post the outcome back to the UI thread.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.PlayerSettingActivity_NVR.SettingContent;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.setting.QueryDeviceUsers;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings hub of a camera (or an NVR channel): rename, delete and one row per settings screen
 * the device supports. Each row is shown only for devices whose type or capability the target
 * screen itself tests.
 */
public class PlayerSettingActivity extends TpsBaseActivity {
    public static String TAG = PlayerSettingActivity.class.getName();

    /**
     * The id read from the intent; it is forwarded to every target screen and to the rename and
     * delete library calls.
     */
    private String deviceId = null;
    private PlayerDevice playerDevice;
    /**
     * Adapter keeps this same list reference, so clearing and refilling it and then calling
     * notifyDataSetChanged refreshes the ListView without building a new adapter.
     */
    private final List<SettingContent> data = new ArrayList<>();
    private Adapter adapter;
    /**
     * A single progress dialog shared by rename and delete; each flow sets its title and timeout
     * text before showing it.
     */
    private ProgressDialog mTipDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_setting);
        deviceId = getIntent().getStringExtra("device_setting_id");
        playerDevice = Global.getDeviceById(deviceId);
        // If the lookup fails, this returns before initWidget, so no list is built and adapter and
        // mTipDlg stay null; the 1020 branch of handleMessage guards against the null adapter.
        if (playerDevice == null || playerDevice.m_dev == null) return;
        // The capability checks below read the device's current capacity set.
        playerDevice.m_capacity_set = LibImpl.getInstance().getCapacitySet(playerDevice);
        initWidget();
        // The rows follow the capability set, asked again here (reply 1020).
        XmlImpl.DevSystemControl(playerDevice.isNVR(), playerDevice, 1020, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered both here and at the end of initWidget, and removed once in
        // onDestroy.
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy ends library message delivery to handleMessage from
        // this point on.
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    private void initWidget() {
        findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(LibImpl.getInstance().getDeviceAlias(playerDevice.m_dev));
        // mTipDlg exists only once initWidget has run, so rename and delete both depend on the
        // device lookup having succeeded.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);

        // The rows are filled before the adapter is built around the same list, so the first
        // layout already shows them.
        getData();
        adapter = new Adapter(this, data);
        ((ListView) findViewById(R.id.device_setting_list)).setAdapter(adapter);

        findViewById(R.id.tvButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only opens the verification dialog; the deletion itself happens in
                // deleteDevice, which that dialog calls back.
                ActivityUtil.showHelpDialog_DeleteDevice(PlayerSettingActivity.this);
            }
        });
        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * Rows are appended, never replaced, so a caller must clear data first or every row appears
     * twice; handleMessage does this. The order of the adds is the display order. Example: a Wi-Fi
     * camera that is not an NVR and has no smart-detect support, bound in bind mode without auth
     * failure, gets nine rows: name, about, light, speaker, record, drive, humanoid, advanced and
     * share.
     */
    private void getData() {
        PlayerDevice dev = playerDevice;
        data.add(new SettingContent(R.string.device_name, R.drawable.tps_device_setting_alais));
        data.add(new SettingContent(R.string.about_device, R.drawable.tps_device_setting_alais));
        if (getLightScreen() != null) {
            data.add(new SettingContent(R.string.light_setting, R.drawable.tps_device_setting_alarm));
        }
        data.add(new SettingContent(R.string.speaker_setting, R.drawable.tps_device_setting_alarm));
        // SD recording and drive-away are IoT commands of the camera itself.
        if (dev.isWifiIPC() && !dev.isNVR()) {
            data.add(new SettingContent(R.string.record_setting, R.drawable.tps_device_setting_time));
            data.add(new SettingContent(R.string.drive_configure, R.drawable.tps_device_setting_alarm));
        }
        if (isSupportFace()) {
            data.add(new SettingContent(R.string.face_recognition, R.drawable.tps_device_setting_alarm));
        }
        if (isSupportSmartAlarm()) {
            data.add(new SettingContent(R.string.smart_detect, R.drawable.tps_device_setting_alarm));
        }
        data.add(new SettingContent(R.string.humanoid_alarm, R.drawable.tps_device_setting_alarm));
        data.add(new SettingContent(R.string.high_setting, R.drawable.tps_device_setting_network));
        // Share and query rows appear only for bound devices without an auth failure. Bind mode
        // gets the share row, otherwise only non-LAN devices get the query row, and a LAN device
        // outside bind mode gets neither.
        if (!dev.isAuthFailure() && dev.isBinder()) {
            if (dev.isBindMode()) {
                data.add(new SettingContent(R.string.device_share_device, R.drawable.tps_setting_share));
            } else if (!dev.m_is_lan_device) {
                data.add(new SettingContent(R.string.query_device_other_adder, R.drawable.tps_setting_query_dev_add_users));
            }
        }
    }

    /**
     * SettingUI_Light_IoT serves IoT cameras and light-control boards (1107/1300), SettingUI_Light
     * the PWM light boards over the pass-through channel. Other devices have no light row.
     */
    private Class<?> getLightScreen() {
        // The IoT check runs first, so a device that also reports a PWM board still gets the IoT
        // light screen.
        if (playerDevice.is_LightBoard_LightCtrl_IPC() || playerDevice.isWifiIPC()) {
            return SettingUI_Light_IoT.class;
        }
        if (playerDevice.is_LightBoard_DoublePWM_IPC() || playerDevice.is_LightBoard_SinglePWM_IPC()) {
            return SettingUI_Light.class;
        }
        return null;
    }

    // Face recognition runs on the NVR, per channel (ability bit 4; one digit per channel from 0, as FaceUploadActivity reads it).
    private boolean isSupportFace() {
        return playerDevice.isNVR() && Global.getNvrChanAbility(playerDevice, 4);
    }

    // The rows SmartAlarmConfigEntrance can show.
    private boolean isSupportSmartAlarm() {
        PlayerDevice dev = playerDevice;
        // The region and cross-boundary flags are enough on their own; without them, a null
        // capability set means no smart-alarm row.
        if (dev.is_Region_Detection() || dev.is_Cross_Boundary_Detection()) return true;
        if (dev.deviceCapabilitySet == null) return false;
        // Algorithm service counts only when both the camera flag and the NVR flag are set.
        return dev.deviceCapabilitySet.ipc_IsSupportVehicleRegionDet() || dev.deviceCapabilitySet.ipc_IsSupportVehicleCrossDet()
                || (dev.deviceCapabilitySet.ipc_IsSupportAlgorithmService() && dev.deviceCapabilitySet.nvr_IsSupportAlgorithmService());
    }

    /**
     * Dispatches on the string resource id that SettingContent stores as the row key. Rows either
     * act directly, start their own intent with specific extras and return, or set target and fall
     * through to the shared launch with EXTRA_DEVICE_ID.
     */
    private void onItemClick(int settingOptionR) {
        Class<?> target = null;
        switch (settingOptionR) {
            case R.string.device_name:
                onModifyDeviceAlias();
                return;
            case R.string.about_device:
                target = SettingUI_About_Wifi.class;
                break;
            case R.string.light_setting:
                // Evaluated again at click time; if it yields null, the null check after the
                // switch starts nothing.
                target = getLightScreen();
                break;
            case R.string.speaker_setting:
                // NVR channels are reached through the pass-through variant.
                target = playerDevice.isNVR() ? SettingUI_Speaker_Trans.class : SettingUI_Speaker.class;
                break;
            case R.string.record_setting:
                target = SettingUI_Record.class;
                break;
            case R.string.drive_configure:
                target = SettingUI_Drive.class;
                break;
            case R.string.face_recognition:
                target = SettingUI_Face_Set.class;
                break;
            case R.string.smart_detect:
                // NVR channels keep their switches behind the NVR (Pte 1498/1499).
                target = playerDevice.isNVR() ? SmartDetectUI.class : SmartAlarmConfigEntrance.class;
                break;
            case R.string.humanoid_alarm:
                // Traditional cameras keep human-form detection in their P2P config (1416/1417),
                // IoT cameras and NVR channels in the IoT humanoid alarm (1522/1523).
                if (playerDevice.isTraditionalIPC() && !playerDevice.isNVR()) {
                    target = MotionDetectUI_HumanFormDet.class;
                } else {
                    Intent intent = new Intent(this, MotionDetectUI_IoT.class);
                    intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
                    // The extra beyond the device id is the reason this branch builds its own
                    // intent instead of using the shared launch.
                    intent.putExtra("only_show_lamp", false);
                    startActivity(intent);
                    return;
                }
                break;
            case R.string.high_setting: {
                Intent intent = new Intent(this, PlayerSettingActivity_Advance.class);
                // The advanced screen reads its id under the same "device_setting_id" key this
                // screen uses, not under EXTRA_DEVICE_ID.
                intent.putExtra("device_setting_id", deviceId);
                startActivity(intent);
                return;
            }
            case R.string.device_share_device:
                target = ShareDeviceActivity.class;
                break;
            case R.string.query_device_other_adder:
                target = QueryDeviceUsers.class;
                break;
        }
        // Reached with null when no case matches or getLightScreen returned null; no activity is
        // started then.
        if (target == null) return;
        Intent intent = new Intent(this, target);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    private void onModifyDeviceAlias() {
        final String old_name = LibImpl.getInstance().getDeviceAlias(playerDevice.m_dev);
        // The edit dialog starts filled with the current alias; the sure callback rejects only the
        // exact empty string, showing a toast, before any library call.
        MyTipDialog.popEditDialog(this, R.string.device_name, R.string.device_name, old_name, 16, "", "", 0, R.string.sure, R.string.cancel,
                new MyTipDialog.IEditDialogMethod() {
                    @Override
                    public void sure(final String name, String pass) {
                        if ("".equals(name)) {
                            toast(R.string.md_error_name_null);
                            return;
                        }
                        // The dialog is shown with a 15000 timeout before the worker starts, and
                        // the worker's UI-thread callback dismisses it once saveDeviceAlias
                        // returns.
                        showTipDlg(R.string.dlg_dev_alias_modify, 15000, R.string.dlg_dev_alias_timeout_tip);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // This blocking library call runs off the main thread; 0 means
                                // success, and any other code is turned into message text by
                                // ConstantImpl.
                                final int result = LibImpl.getInstance().saveDeviceAlias(deviceId, name, Global.m_loginType);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTipDlg.dismiss();
                                        if (result != 0) {
                                            toast(ConstantImpl.getModifyDevNameErrText(result));
                                            return;
                                        }
                                        // On success the local device model and the title are both
                                        // updated, then message 111 carries the device to the main
                                        // screen.
                                        playerDevice.m_dev.setDevName(name);
                                        ((TextView) findViewById(R.id.tvTitle)).setText(name);
                                        toast(R.string.dlg_dev_alias_success_tip);
                                        MainActivity2.sendMessageToMain(111, 0, 0, playerDevice);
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

    /**
     * Title and timeout tip are resource ids resolved through T; the timeout goes straight to
     * ProgressDialog.show.
     */
    public void showTipDlg(int title, int timeout, int tip) {
        mTipDlg.setTitle(T(title));
        mTipDlg.setTimeoutToast(T(tip));
        mTipDlg.show(timeout);
    }

    // Called by ActivityUtil.showHelpDialog_DeleteDevice once the verify code matches.
    public void deleteDevice() {
        // Delete uses the shared dialog with a 20000 timeout; if it times out, message 109 goes to
        // the main screen, the same message the success path sends.
        mTipDlg.setTitle(R.string.pdlg_delete_device);
        mTipDlg.setTimeoutToast(T(R.string.timeout_retry));
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                MainActivity2.sendMessageToMain(109, 0, 0, null);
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
                // delNVR runs on the worker thread with true; a nonzero result shows the mapped
                // error text plus a retry hint, dismisses the dialog and keeps this screen open.
                final int ret = LibImpl.getInstance().delNVR(deviceId, true);
                if (ret != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast(ConstantImpl.getDelDeviceErrText(ret) + " " + T(R.string.operation_failed_retry));
                            mTipDlg.dismiss();
                        }
                    });
                    return;
                }
                // Push sync runs only for devices that support alarm push, and its result is only
                // logged, so a failure there does not stop the success path.
                if (playerDevice.isSupportAlarmPush()) {
                    int ret1 = PushUtils.synchronizePushList_Delete(playerDevice);
                    Log.e("SPush", "synchronizePushList_Delete Did=" + deviceId + " ret=" + ret1);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After success the main screen gets 109, MainActivity2 is started and
                        // this screen finishes, so it is not left showing a deleted device.
                        MainActivity2.sendMessageToMain(109, 0, 0, null);
                        mTipDlg.dismiss();
                        toast(R.string.device_setting_del_success);
                        startActivity(new Intent(PlayerSettingActivity.this, MainActivity2.class));
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Messages are ignored unless this activity is on top, so a 1020 reply that arrives while
        // another screen covers it does not rebuild the rows.
        if (!isTopActivity(PlayerSettingActivity.class.getName())) return;
        // Message 111 from other screens (alias saved) refreshes the title.
        if (msg.what == 111 && playerDevice != null) {
            ((TextView) findViewById(R.id.tvTitle)).setText(LibImpl.getInstance().getDeviceAlias(playerDevice.m_dev));
        } else if (msg.what == 1020 && msg.arg1 == 0 && adapter != null) {
            // Clearing first keeps getData's append-only filling from duplicating rows.
            data.clear();
            getData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds rows by position over the activity's data list; getItemId is just the position.
     */
    class Adapter extends BaseAdapter {
        final List<SettingContent> m_data;
        final LayoutInflater m_inflater;

        Adapter(Context ctx, List<SettingContent> data) {
            m_data = data;
            m_inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return m_data.size();
        }

        @Override
        public Object getItem(int position) {
            return m_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views keep the previous row's text and icon, so every field below is set
            // again on each bind.
            View view = convertView != null ? convertView
                    : m_inflater.inflate(R.layout.player_setting_item, parent, false);
            ((TextView) view.findViewById(R.id.device_setting_option)).setText(T(m_data.get(position).settingOptionR));
            ((ImageView) view.findViewById(R.id.device_setting_image)).setImageResource(m_data.get(position).settingImageR);
            // The firmware-update marker and section title are always hidden on this screen; the
            // title lookup is null-checked before use.
            view.findViewById(R.id.device_setting_firmware_update).setVisibility(View.GONE);
            View title = view.findViewById(R.id.device_setting_title);
            if (title != null) title.setVisibility(View.GONE);
            // The listener is replaced on every bind and reads m_data at click time, so after a
            // rebuild a tap opens whatever row now sits at that position.
            view.setOnClickListener(new PlayerSettingActivity_Advance.NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    onItemClick(m_data.get(position).settingOptionR);
                }
            });
            return view;
        }
    }
}
