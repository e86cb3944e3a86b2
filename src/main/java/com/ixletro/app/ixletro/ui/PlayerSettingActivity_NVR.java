/*
 * Settings screen for a network video recorder. It builds a list of rows from the device's
 * permissions: rename, firmware update, remote reboot, about, sharing or user query, and transfer.
 * Row taps go to dialogs or other screens, and a button deletes the device. Requests leave on
 * background threads through XmlImpl.DevSystemControl or the function library, and replies come
 * back to handleMessage by code: 1012 version, 8260 firmware info, 1090 upgrade start, 1092
 * upgrade state and 1007 reboot. Boolean flags decide the path each reply takes, so the upgrade
 * runs as a chain: version query, update info, confirmation dialog, second version query, download
 * info, upgrade request, then polling by ProgressBarAsyncTask on values the reply parser writes.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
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
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.setting.QueryDeviceUsers;
import com.ixletro.app.ixletro.ui.setting.TransferDevice;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Must be started with the device id in the "device_setting_id" extra; without a known device that
 * has a non-null m_dev, onCreate returns before widgets, dialogs or the version check are set up.
 */
public class PlayerSettingActivity_NVR extends TpsBaseActivity {
    public static String TAG = PlayerSettingActivity_NVR.class.getName();
    /**
     * Id from the launching intent; passed to the about, share and transfer screens and used to
     * look the device up again inside worker threads.
     */
    private String deviceId = null;
    /**
     * Rows in display order as built by getData; the same list object is handed to the adapter,
     * which reads it directly.
     */
    private final List<SettingContent> data = new ArrayList<>();
    private Adapter adapter;
    /**
     * Timed dialog shared by the rename and delete flows; showTipDlg and deleteDevice retitle it
     * before each use.
     */
    private ProgressDialog mTipDlg;
    private PlayerDevice playerDevice;
    /**
     * Horizontal upgrade dialog created in initWidget, shown by onGetUpdateProgress, and closed by
     * the polling task on a final state or by its own button.
     */
    private android.app.ProgressDialog updateProgress;
    /**
     * Last Progress attribute from a 1092 reply, published by the polling task; reaching 100 ends
     * polling only together with state 3.
     */
    private int fwUpdateProgress = 0;
    /**
     * Last State attribute from a 1092 reply; 3, 4 and 5 end polling and choose the closing
     * message. Once a matching 1090 reply has set 5, later 1092 replies no longer overwrite it.
     */
    private int fwUpdateState = 0;
    /**
     * Starts true so no polling runs; onGetUpdateProgress clears it, and the dialog's button sets
     * it again, which ends the polling loop after its current pass.
     */
    private boolean bStopQueryUpdateState = true;
    /**
     * Cleared when the update row's info request is accepted; the following 8260 reply opens the
     * confirmation dialog only while this is false.
     */
    private boolean bShowIpcDialog = true;
    /**
     * Set when a background 8260 reply reports an update matching the current identify; it shows
     * the marker on the update row and must be true for the dialog's confirm button to start the
     * upgrade.
     */
    private boolean bFirmwarePrompt = false;
    /**
     * Set when the update row is tapped with an update available, so the next 8260 reply is read
     * for the new identify and release note instead of as a background check.
     */
    private boolean bUserClickedUpdateItem = false;
    /**
     * Set just before the confirmed version query, so its 1012 reply goes to reqSystemUpdate
     * rather than the background check path.
     */
    private boolean bUserClickedUpdateButton = false;
    /**
     * Set after the confirmed 1012 reply; the next 8260 reply then carries download information,
     * is passed to onUpdateFwInfo and clears this flag.
     */
    private boolean bFirmwareUpdateRequested = false;
    /**
     * Once set, status and upgrade requests use an empty ChannelId, addressing the recorder itself
     * instead of a channel entry's channel; nothing here clears it again.
     */
    private boolean bNvrFirmwareUpdateRequested = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the handler on every resume so device replies reach handleMessage; onDestroy
        // removes it.
        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * Rows are identified by their label string resource, so the switch keys on the same ids
     * getData stores; every id getData adds has a case here.
     */
    private void onItemClick(Integer position) {
        switch (position) {
            case R.string.device_name:
                onModifyNvrDeviceAlias();
                break;
            case R.string.about_device:
                onAboutDevice();
                break;
            case R.string.device_transfer:
                onDeviceTransfer();
                break;
            case R.string.device_share_device:
            // Both sharing rows go to one method, which picks the target screen from the bind
            // mode.
            case R.string.query_device_other_adder:
                onDeviceSharer();
                break;
            case R.string.nvr_remote_reboot:
                onRemoteReboot();
                break;
            case R.string.nvr_firmware_update:
                onNvrFirmwareUpdate();
                break;
        }
    }

    /**
     * Opens an edit dialog prefilled with the current group name; on confirm it renames every
     * entry of this recorder locally, then saves the alias under the recorder's id on a worker
     * thread.
     */
    private void onModifyNvrDeviceAlias() {
        final String old_name = playerDevice.m_dev.getDevGroupName();
        MyTipDialog.popEditDialog(PlayerSettingActivity_NVR.this, R.string.device_name, R.string.device_name, old_name, 16, "", "", 0, R.string.sure, R.string.cancel,
                new MyTipDialog.IEditDialogMethod() {
                    @Override
                    public void sure(final String name, String pass) {
                        // An empty name is rejected before the tip dialog or any thread starts.
                        if ("".equals(name)) {
                            toast(R.string.md_error_name_null);
                            return;
                        }
                        // The tip dialog times out after 15000 ms with its timeout tip; the
                        // failure branch below returns without dismissing it, so that timeout is
                        // what closes it.
                        showTipDlg(R.string.dlg_dev_alias_modify, 15000, R.string.dlg_dev_alias_timeout_tip);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int loginType = Global.m_loginType;
                                // All entries that share this recorder id; with none found the
                                // thread ends silently and the tip dialog runs into its timeout.
                                List<PlayerDevice> nvrList = Global.getNvrDeviceList(playerDevice.getNvrId(), false);
                                if (nvrList.size() <= 0) return;
                                // This local shadows the field for the rest of the thread; only
                                // its recorder id is used, which every entry in the list shares.
                                PlayerDevice playerDevice = nvrList.get(0);
                                // The new name is set on each entry before the save, so the
                                // entries keep it even when the save then fails.
                                for (PlayerDevice aplayerDevice : nvrList) {
                                    aplayerDevice.m_dev.setDevGroupName(name);
                                }

                                int result = LibImpl.getInstance().saveDeviceAlias(playerDevice.getNvrId(), name, loginType);
                                if (result != 0) {
                                    // ConstantImpl derives the error text from the result code.
                                    toast(ConstantImpl.getModifyDevNameErrText(result));
                                    return;
                                }
                                toast(R.string.dlg_dev_alias_success_tip);
                                if (mTipDlg.isShowing()) {
                                    mTipDlg.dismiss();
                                }
                                // Reached only after a successful save.
                                refreshLocalAlias(name);
                            }
                        }).start();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * Updates the field's own entry, repaints the title on the UI thread because callers run on a
     * worker, and sends code 111 with the device to the main screen.
     */
    private void refreshLocalAlias(final String name) {
        playerDevice.m_dev.setDevGroupName(name);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tvTitle)).setText(name);
            }
        });
        MainActivity2.sendMessageToMain(111, 0, 0, playerDevice);
    }

    private void onAboutDevice() {
        Intent intent = new Intent(this, SettingUI_About.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    /**
     * Bound devices open the sharing screen; other devices open the screen that lists users who
     * added the device.
     */
    private void onDeviceSharer() {
        if (playerDevice == null) return;
        Intent intent = playerDevice.isBindMode() ? new Intent(this, ShareDeviceActivity.class) :
                new Intent(this, QueryDeviceUsers.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    private void onDeviceTransfer() {
        Intent intent = new Intent(this, TransferDevice.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    /**
     * Identify read by the confirmed version query; reqSystemUpdate needs it non-empty.
     */
    String m_devIdentify = "";
    /**
     * New identify and release note parsed from the 8260 reply to a tap on the update row;
     * showNvrTipDialog displays both.
     */
    String deviceIdentify = "";
    String deviceComment = "";

    /**
     * Builds a display identify: the part of the recorder's file system version before its first
     * space or dash, whichever comes first, plus the part of the given identify from its first
     * dash on. For version "AB-1 x" and identify "P-Q", the dash at 2 precedes the space at 4,
     * giving "AB" plus "-Q", so "AB-Q". For "AB CD-1" the space at 2 comes first, giving "AB" plus
     * the suffix.
     */
    String getOemNvrIdentify(String SourceNvrIdentify) {
        int index;
        if (playerDevice.nvrFSVersion.contains("-")) {
            if (playerDevice.nvrFSVersion.contains(" ")
                    && playerDevice.nvrFSVersion.indexOf("-") > playerDevice.nvrFSVersion.indexOf(" ")) {
                index = playerDevice.nvrFSVersion.indexOf(" ");
            } else {
                index = playerDevice.nvrFSVersion.indexOf("-");
            }
        } else {
            index = playerDevice.nvrFSVersion.indexOf(" ");
        }
        // indexOf returns -1 when the separator is missing; the clamp to 0 makes substring return
        // an empty prefix instead of throwing.
        index = index < 0 ? 0 : index;
        String oemStr = playerDevice.nvrFSVersion.substring(0, index);
        String identifyTemp =
                SourceNvrIdentify.contains("-") ? SourceNvrIdentify.substring(SourceNvrIdentify.indexOf("-")) : "";
        oemStr += identifyTemp;
        return oemStr;
    }

    /**
     * Shows current and offered firmware in display form with the release note; confirming starts
     * the upgrade only if a background check flagged an update and bNvrUpdate is still set.
     */
    private void showNvrTipDialog() {
        MyTipDialog.popLargeDialog(this, R.string.dlg_system_update_tip,
                Global.m_ctx.getResources().getString(R.string.firmware_old_version) + "\n" + getOemNvrIdentify(playerDevice.nvrIdentify) + "\n\n"
                        + Global.m_ctx.getResources().getString(R.string.firmware_new_version) + "\n" + getOemNvrIdentify(deviceIdentify) + "\n" +
                        deviceComment, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        if (bFirmwarePrompt && playerDevice.bNvrUpdate) {
                            getNvrDevInfo();
                            // Cleared right after the query starts so a second confirmation cannot
                            // start another; with it cleared, reqSystemUpdate later drops
                            // bFirmwarePrompt too, hiding the row marker.
                            playerDevice.bNvrUpdate = false;
                        } else {
                            toast(R.string.firmware_can_not_update);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }


    /**
     * Handles the update row. Without an available update or a known identify it only explains
     * why. Otherwise it asks the library for update info on the current identify, and the 8260
     * reply opens showNvrTipDialog.
     */
    private void onNvrFirmwareUpdate() {
        if (!playerDevice.bNvrUpdate || playerDevice.nvrIdentify.equals("")) {
            // A known identify means the check ran and found nothing newer, so the current version
            // is shown; an empty one means no version reply has filled it.
            if (!playerDevice.nvrIdentify.equals("")) {
                MyTipDialog.popDialog(this, R.string.firmware_can_not_update,
                        getOemNvrIdentify(playerDevice.nvrIdentify),
                        R.string.sure, false);
            } else {
                MyTipDialog.popDialog(this, R.string.firmware_can_not_get_update_info,
                        R.string.sure);
            }
        } else {
            String devIdentify = playerDevice.nvrIdentify;
            String funcType = "";
            // The function type is fw_update_v1 only when the device reports that capability,
            // otherwise empty; the same choice is made wherever update info is requested.
            if (playerDevice.is_fw_update_v1_support()) {
                funcType = "fw_update_v1";
            }
            // Set before the request so its 8260 reply is routed to the release-note path.
            bUserClickedUpdateItem = true;
            int ret = LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(deviceId, devIdentify, funcType);
            // A zero return means the request was accepted; only then may the reply show the
            // dialog.
            if (ret == 0) {
                bShowIpcDialog = false;
            } else {
                toast(R.string.player_fw_get_update_fail);
            }
        }
    }

    private void getNvrDevInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looked up again inside the thread; if the device has been removed meanwhile, no
                // flags change and nothing is sent.
                PlayerDevice playerDevice = Global.getDeviceById(deviceId);
                if (playerDevice == null) return;
                String streamParam = "<REQUEST_PARAM ChannelId=\"\"/>";
                // Both flags are set before the request leaves, so its 1012 reply goes to
                // reqSystemUpdate and all later status and upgrade requests address the recorder;
                // the empty ChannelId asks the recorder itself for its version.
                bUserClickedUpdateButton = true;
                bNvrFirmwareUpdateRequested = true;
                XmlImpl.DevSystemControl(false, playerDevice, 1012, streamParam);
            }
        }).start();
    }

    /**
     * Asks for confirmation first; only the confirm button reaches remoteReboot.
     */
    private void onRemoteReboot() {
        MyTipDialog.popDialog(PlayerSettingActivity_NVR.this, R.string.confirm_remote_reboot_tip, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
            @Override
            public void sure() {
            remoteReboot();
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * For a recorder, the capacity set is fetched again before the support check, so the check
     * uses the device's current answer; the reboot goes out as code 1007 and its reply reaches
     * onRebootDevice.
     */
    private void remoteReboot() {
        if (playerDevice.isNVR()) {
            playerDevice.m_capacity_set = LibImpl.getInstance().getCapacitySet(playerDevice);
            if (! playerDevice.is_remote_reboot_support()){
                toast(R.string.player_not_support_remote_reboot);
                return;
            }
        }
        XmlImpl.DevSystemControl(false, playerDevice, 1007, "");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_setting);
        // This key differs from Constant.EXTRA_DEVICE_ID, which this screen uses when it starts
        // other screens.
        deviceId = getIntent().getStringExtra("device_setting_id");
        playerDevice = Global.getDeviceById(deviceId);
        // Returning here skips initWidget and the version check, so the list and dialogs are never
        // built.
        if (playerDevice == null || playerDevice.m_dev == null) return;
        initWidget();
        // Runs after initWidget, which has created the adapter and registered the handler that the
        // check's replies use.
        getVersionInfoForDetect();
    }

    @Override
    protected void onDestroy() {
        // Removed before the superclass teardown so replies stop reaching this screen.
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Appends rows, so a second call would duplicate them; initWidget calls it once. Update and
     * reboot need a device that is not auth-failed and isBinder; sharing and transfer need bind
     * mode; the user query needs a device in neither bind mode nor LAN mode.
     */
    private void getData() {
        data.add(new SettingContent(R.string.device_name, R.drawable.tps_device_setting_alais));
        if (!playerDevice.isAuthFailure() && playerDevice.isBinder()) {
            // Each of these rows appears when m_hasRemoteAuthority is false or its own right is
            // true: m_remoteUpgrade here, m_shutDownSystem for reboot.
            if (!playerDevice.m_hasRemoteAuthority || playerDevice.m_remoteUpgrade) {
                data.add(new SettingContent(R.string.nvr_firmware_update, R.drawable.tps_device_setting_update));
            }
            if (!playerDevice.m_hasRemoteAuthority || playerDevice.m_shutDownSystem) {
                data.add(new SettingContent(R.string.nvr_remote_reboot, R.drawable.tps_device_setting_reboot));
            }
        }
        data.add(new SettingContent(R.string.about_device, R.drawable.tps_device_setting_alais));
        if (!playerDevice.isAuthFailure() && playerDevice.isBinder()) {
            if (playerDevice.isBindMode()) {
                data.add(new SettingContent(R.string.device_share_device, R.drawable.tps_setting_share));
                data.add(new SettingContent(R.string.device_transfer, R.drawable.tps_setting_device_transer));
            } else if (!playerDevice.m_is_lan_device) {
                data.add(new SettingContent(R.string.query_device_other_adder, R.drawable.tps_setting_query_dev_add_users));
            }
        }
    }

    /**
     * Creates the dialogs and adapter that the rename, delete and firmware paths use later, then
     * registers the handler.
     */
    private void initWidget() {
        MyRelativeLayout btnLeft_rl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnLeft_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing device stops here, before the dialogs, the list and the handler are set up.
        PlayerDevice player = Global.getDeviceById(deviceId);
        if (player == null) return;
        TextView device_name = (TextView) findViewById(R.id.tvTitle);
        device_name.setText(player.m_dev.getDevGroupName());

        // Its default title is replaced by showTipDlg or deleteDevice before each showing.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        updateProgress = new android.app.ProgressDialog(this);
        updateProgress.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        updateProgress.setTitle(R.string.player_fw_update_progress);
        updateProgress.setMessage(getResources().getString(R.string.player_fw_update_start));
        updateProgress.setProgress(0);
        updateProgress.setIndeterminate(false);
        // Not cancelable, so the button is the only way out; it stops polling and closes the
        // dialog, and sends nothing to the device.
        updateProgress.setCancelable(false);
        updateProgress.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bStopQueryUpdateState = true;
                updateProgress.dismiss();
            }
        });
        ListView lv = (ListView) findViewById(R.id.device_setting_list);
        getData();
        adapter = new Adapter(this, data);
        lv.setAdapter(adapter);

        LibImpl.getInstance().addHandler(m_handler);
        TextView btnDel = (TextView) findViewById(R.id.tvButton);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelDevice();
            }
        });
    }

    /**
     * Guards against a screen without a device; only shows the delete confirmation from
     * ActivityUtil and deletes nothing itself.
     */
    private void onDelDevice() {
        if (playerDevice == null || playerDevice.m_dev == null) return;
        ActivityUtil.showHelpDialog_DeleteDevice(this);
    }

    /**
     * Shows the delete dialog for 20000 ms, then starts the removal; on timeout the main screen is
     * sent 109, the same code the success path sends.
     */
    public void deleteDevice() {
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
        deleteDeviceIF();
    }

    public void deleteDeviceIF() {
        // The NVR id: the name is stale once a rename has fetched the list again.
        final String nvrId = playerDevice.getNvrId();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty device id skips the request entirely. The dialog then runs into its
                // 20-second timeout, which still notifies the main screen with 109.
                if (!"".equals(nvrId)) {
                    // A non-zero result leaves the device in place; the error text and a retry
                    // hint are toasted on the UI thread and the dialog is closed.
                    final int ret = LibImpl.getInstance().delNVR(nvrId, true);
                    if (ret != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String err = ConstantImpl.getDelDeviceErrText(ret);
                                toast(err + " " + T(R.string.operation_failed_retry));
                                mTipDlg.dismiss();
                            }
                        });
                        return;
                    }
                    // Push entries are removed only for devices with alarm push; the result is
                    // only logged, so a failure here does not stop the success path.
                    if (playerDevice.isSupportAlarmPush()) {
                        int ret1 = PushUtils.synchronizePushList_Delete(playerDevice);
                        Log.e("SPush", "synchronizePushList_Delete from MainActivity2 nvr Did=" + playerDevice.getNvrId() + " ret=" + ret1);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The main screen is told with 109 before this screen starts
                            // MainActivity2 and finishes.
                            MainActivity2.sendMessageToMain(109, 0, 0, null);
                            mTipDlg.dismiss();
                            toast(R.string.device_setting_del_success);
                            hideInputPanel(null);
                            Intent intent = new Intent(PlayerSettingActivity_NVR.this, MainActivity2.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Retitles the shared dialog and shows it for timeout milliseconds, toasting the tip text if
     * it times out.
     */
    public void showTipDlg(int title, int timeout, int tip) {
        mTipDlg.setTitle(T(title));
        mTipDlg.setTimeoutToast(T(tip));
        mTipDlg.show(timeout);
    }

    /**
     * Result from the 1007 reply; zero leads to a toast asking the user to wait for the reboot,
     * anything else to a failure toast.
     */
    private void onRebootDevice(int result) {
        if (result == 0) {
            toast(R.string.dlg_wait_device_reboot_tip);
        } else
            toast(R.string.dlg_device_reboot_failed_tip);
    }

    /**
     * Used on the confirmed path: keeps only DeviceIdentify of the last RESPONSE_PARAM element. On
     * a parse error m_devIdentify keeps what was read so far; a missing attribute sets it to null,
     * which reqSystemUpdate treats as empty.
     */
    private void onGetDevVersionInfo(String ltxml) {
        Log.e(TAG, ltxml);
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(ltxml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (name.equals("RESPONSE_PARAM")) {
                            m_devIdentify = parser.getAttributeValue(null, "DeviceIdentify");
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a worker, asks for download info on m_devIdentify. Failure posts 100 so the handler
     * toasts it. Success posts 117, which opens the progress dialog and starts polling, and the
     * 8260 reply goes to onUpdateFwInfo because the 1012 handler set bFirmwareUpdateRequested.
     */
    private void reqSystemUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayerDevice device = Global.getDeviceById(deviceId);
                if (device == null) return;
                // Without an identify nothing is posted, so no dialog opens and the chain stops
                // here.
                if (TextUtils.isEmpty(m_devIdentify)) {
                    Log.d(TAG, "device identify is empty!!!");
                    return;
                }
                String funcType = "";
                if (playerDevice.is_fw_update_v1_support()) {
                    funcType = "fw_update_v1";
                }
                int ret = LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(device.m_devId, m_devIdentify, funcType);
                if (ret != 0) {
                    Message msg = m_handler.obtainMessage();
                    msg.what = 100;
                    msg.arg1 = R.string.dlg_update_fw_info_failed_tip;
                    m_handler.sendMessage(msg);
                } else {
                    Message msg = m_handler.obtainMessage();
                    msg.what = 117;
                    m_handler.sendMessage(msg);

                    // Once the confirm button has cleared bNvrUpdate, the prompt flag is dropped
                    // too, so the redraw triggered by 117 hides the row marker.
                    if (!playerDevice.bNvrUpdate) {
                        bFirmwarePrompt = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Opens the progress dialog, clears the stop flag and starts the polling task with 1000, a
     * value used only in the task's return string; one more 1092 request goes out straight away on
     * a worker.
     */
    private void onGetUpdateProgress() {
        updateProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_define_color_style));
        updateProgress.show();
        bStopQueryUpdateState = false;
        new PlayerSettingActivity_NVR.ProgressBarAsyncTask(updateProgress).execute(1000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayerDevice device = Global.getDeviceById(deviceId);
                if (device == null) return;
                String ipcStream = "<REQUEST_PARAM ChannelId=\"\"/>";
                String nvrStream = "<REQUEST_PARAM ChannelId=\"\"/>";
                // A recorder's channel entry asks about its own channel, unless the confirmed
                // recorder upgrade has set its flag, in which case the empty ChannelId asks the
                // recorder.
                if (device.isNVR() && !bNvrFirmwareUpdateRequested) {
                    int ChannelId = Global.getChannelId(device.m_devId);
                    nvrStream = "<REQUEST_PARAM ChannelId=\"" + ChannelId + "\"/>";
                }
                String streamParam = device.isNVR() ? nvrStream : ipcStream;
                XmlImpl.DevSystemControl(false, device, 1092, streamParam);
            }
        }).start();
    }

    /**
     * Writes the shared progress and state from the last RESPONSE_PARAM of a 1092 reply; the
     * polling task reads both. State 5 is kept so a later status report cannot replace the result
     * of the 1090 reply.
     */
    private void onGetUpdateState(String ltxml) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(ltxml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (name.equals("RESPONSE_PARAM")) {
                            fwUpdateProgress = Global.StringToInt(parser.getAttributeValue(null, "Progress"));
                            if (fwUpdateState != 5)
                                fwUpdateState = Global.StringToInt(parser.getAttributeValue(null, "State"));
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads device_identify and comment from the last param element for the confirmation dialog; a
     * parse error leaves whatever was read so far.
     */
    private void onGetUpdateComment(String ltxml) {
        if (ltxml == null) return;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(ltxml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (name.equals("param")) {
                            deviceIdentify = parser.getAttributeValue(null, "device_identify");
                            deviceComment = parser.getAttributeValue(null, "comment");
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies are dropped unless this screen is the top activity, so a reply arriving while
        // another screen covers it is lost and any routing flag it would have cleared stays set.
        if (!isTopActivity(PlayerSettingActivity_NVR.class.getName())) return;
        final int arg1 = msg.arg1;
        switch (msg.what) {
            // Generic toast: arg1 holds a string resource id; the list is redrawn too so the
            // update marker follows the flags.
            case 100:
                toast(msg.arg1);
                adapter.notifyDataSetChanged();
                break;
            case 1007:
                onRebootDevice(arg1);
                break;
            // Version reply. On the confirmed path it parses the identify, requests download info
            // and marks the next 8260 reply for onUpdateFwInfo; otherwise it runs the background
            // check for this device.
            case 1012:
                LibImpl.MsgObject object = (LibImpl.MsgObject) msg.obj;
                if (bUserClickedUpdateButton) {
                    bUserClickedUpdateButton = false;
                    onGetDevVersionInfo((String) object.recvObj);
                    reqSystemUpdate();
                    // reqSystemUpdate has only started its worker; the 8260 reply comes through
                    // this same handler, so it is handled after this message and sees the flag.
                    bFirmwareUpdateRequested = true;
                } else {
                    onGetDevVersionInfo(object);
                }
                break;
            // Posted by reqSystemUpdate on success; skipped while the screen is finishing so no
            // dialog opens on a closing screen.
            case 117: {
                if (isFinishing()) return;
                onGetUpdateProgress();
                adapter.notifyDataSetChanged();
                break;
            }
            case 1092: {
                // Unlike 1012 and 8260, this reply carries the XML string itself in msg.obj.
                onGetUpdateState((String) msg.obj);
                break;
            }
            case 1090: {
                // Any other 1090 result leaves the state to the polling replies.
                if (arg1 == 0xFF000000)
                    fwUpdateState = 5;
                break;
            }
            case 101: {
                // Posted by refreshSettingList after a background check found an update.
                adapter.notifyDataSetChanged();
                break;
            }
            case 8260: {
                // Firmware info reply, routed by flags. After a tap on the update row it feeds the
                // confirmation dialog; on the background check it compares req_identify with the
                // stored identify; after the confirmed version query it starts the upgrade. An
                // empty reply returns before any flag is cleared.
                LibImpl.MsgObject msgObject = (LibImpl.MsgObject) msg.obj;
                String recvObj = (String) msgObject.recvObj;
                if (TextUtils.isEmpty(recvObj)) return;
                if (bUserClickedUpdateItem) {
                    bUserClickedUpdateItem = false;
                    onGetUpdateComment(recvObj);
                    if ((!bShowIpcDialog) && playerDevice.bNvrUpdate) {
                        showNvrTipDialog();
                    }
                } else if (!bFirmwareUpdateRequested) {
                    onGetReqIdentify(recvObj);
                    if (playerDevice.bNvrUpdate) {
                        bFirmwarePrompt = true;
                        refreshSettingList();
                    }
                }
                // Tested after the branches above; when only this flag is set, the else-if has
                // already skipped the identify check, so the reply goes only to onUpdateFwInfo.
                if (bFirmwareUpdateRequested) {
                    bFirmwareUpdateRequested = false;
                    onUpdateFwInfo(recvObj);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Background check: clears bNvrUpdate, then asks the recorder for its version with an empty
     * ChannelId; with no button flag set, the 1012 reply goes to onGetDevVersionInfo(MsgObject).
     */
    private void getVersionInfoForDetect() {
        playerDevice.bNvrUpdate = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String streamParam = "<REQUEST_PARAM ChannelId=\"\"/>";
                XmlImpl.DevSystemControl(false, playerDevice, 1012, streamParam);
            }
        }).start();
    }

    /**
     * Accepts the reply only for this screen's device. Without ChannelId the sender must be the
     * recorder id; with one, the sender id plus "-CH-" and the channel number plus one must equal
     * m_devId, so sender "N1" with ChannelId 0 must match "N1-CH-1". A matching reply stores
     * identify and version, then requests update info, whose 8260 reply feeds onGetReqIdentify.
     */
    private void onGetDevVersionInfo(LibImpl.MsgObject object) {
        String ltxml = (String) object.recvObj;
        if (ltxml == null) return;

        // Shadows the field with the sender id from the reply.
        String deviceId = object.devID;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(ltxml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            String DeviceIdentify = "";
            String FileSystemVersion = "";
            String ChannelId = "";
            String funcType = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (name.equals("RESPONSE_PARAM")) {
                            DeviceIdentify = parser.getAttributeValue(null, "DeviceIdentify");
                            FileSystemVersion = parser.getAttributeValue(null, "FileSystemVersion");
                            ChannelId = parser.getAttributeValue(null, "ChannelId");
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }

            if (TextUtils.isEmpty(ChannelId)) {
                if (!(playerDevice.getNvrId().equals(deviceId))) {
                    Log.e("FUpdate", "deviceId:" + deviceId + " chosenPlayerDevice.m_devId:" + playerDevice.m_devId);
                    return;
                }
            } else {
                deviceId = deviceId + "-CH-" + (Global.StringToInt(ChannelId) + 1);
                if (!(playerDevice.m_devId.equals(deviceId))) {
                    Log.e("FUpdate", "deviceId:" + deviceId + " chosenPlayerDevice.m_devId:" + playerDevice.m_devId);
                    return;
                }
            }
            if (!TextUtils.isEmpty(DeviceIdentify)) {
                // Replies without a channel fill the recorder fields of a recorder; all others
                // fill the ipc fields.
                if (playerDevice.isNVR() && TextUtils.isEmpty(ChannelId)) {
                    playerDevice.nvrIdentify = DeviceIdentify;
                    playerDevice.nvrFSVersion = FileSystemVersion;
                } else {
                    playerDevice.ipcIdentify = DeviceIdentify;
                    playerDevice.ipcFSVersion = FileSystemVersion;
                }

                if (playerDevice.is_fw_update_v1_support()) {
                    funcType = "fw_update_v1";
                }
                getUpdateFWInfo(playerDevice.m_devId, DeviceIdentify, funcType);
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock covers only starting the thread; the library call runs unlocked on the new thread,
     * its return is ignored, and the answer arrives later as 8260.
     */
    public static synchronized void getUpdateFWInfo(final String m_devId, final String deviceIdentify, final String funcType) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("FUpdate", "GetUpdateFWInfo in thread m_devId:" + m_devId + " devIdentify:" + deviceIdentify + " firmwareUpdateCap:" + funcType);
                LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(m_devId, deviceIdentify, funcType);
            }
        }).start();
    }


    /**
     * Sets bNvrUpdate true only when req_identify from the last param element is non-null and
     * equals the recorder's stored identify.
     */
    private void onGetReqIdentify(String ltxml) {
        if (ltxml == null) return;
        XmlPullParser parser = Xml.newPullParser();
        String reqIdentify = "";
        try {
            parser.setInput(new ByteArrayInputStream(ltxml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (name.equals("param")) {
                            reqIdentify = parser.getAttributeValue(null, "req_identify");
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        playerDevice.bNvrUpdate = reqIdentify != null && reqIdentify.equals(playerDevice.nvrIdentify);
    }

    /**
     * Reads file_url and file_md5, URL-encodes the url and sends the upgrade request as code 1090;
     * the 1090 reply matters only when it sets final state 5.
     */
    private void onUpdateFwInfo(String ltxml) {
        if (ltxml == null) return;
        String file_url = "";
        String file_md5 = "";
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(ltxml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (name.equals("param")) {
                            file_url = parser.getAttributeValue(null, "file_url");
                            file_md5 = parser.getAttributeValue(null, "file_md5");
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        //urlencode
        try {
            // URLEncoder turns characters such as quotes, ampersands and slashes into percent
            // escapes, so the url fits inside the quoted attribute; the md5 value goes in
            // unchanged.
            file_url = URLEncoder.encode(file_url, "utf-8");
            Log.e(TAG, file_url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //req upgrade
        String ipcStream = "<REQUEST_PARAM url=\"" + file_url + "\"  md5=\"" + file_md5 + "\" ChannelId=\"\"/>";
        String nvrStream = "<REQUEST_PARAM url=\"" + file_url + "\"  md5=\"" + file_md5 + "\" ChannelId=\"\"/>";
        // Same channel choice as the status requests: a channel entry names its channel unless the
        // recorder upgrade flag is set.
        if (playerDevice.isNVR() && !bNvrFirmwareUpdateRequested) {
            int ChannelId = Global.getChannelId(playerDevice.m_devId);
            nvrStream = "<REQUEST_PARAM url=\"" + file_url + "\"  md5=\"" + file_md5 + "\" ChannelId=\"" + ChannelId + "\"/>";
        }
        String streamParam = playerDevice.isNVR() ? nvrStream : ipcStream;
        Log.e(TAG, streamParam);
        // Sent synchronously from handleMessage; a non-zero result is toasted with the code in
        // parentheses.
        int result = XmlImpl.DevSystemControl(false, playerDevice, 1090, streamParam);
        if (result != 0) {
            toast(T(R.string.dlg_update_fw_info_fail_tip) + "(" + result + ")");
        }
    }

    private void refreshSettingList() {
        // Posts 101 so the redraw runs through handleMessage rather than on the caller's stack.
        Message msg = m_handler.obtainMessage();
        msg.what = 101;
        m_handler.sendMessage(msg);
    }

    /**
     * Polls upgrade status about every 100 ms plus request time, publishing progress to
     * updateProgress; the values it tests are written by onGetUpdateState on the handler, not by
     * this task.
     */
    class ProgressBarAsyncTask extends AsyncTask {
        private android.app.ProgressDialog progressDialog;

        public ProgressBarAsyncTask(android.app.ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Loops until progress is 100 with state 3, or state is 4 or 5, or the stop flag is
            // set; progress 100 with state 2 keeps polling. The body runs at least once even when
            // the stop flag is already set.
            do {
                try {
                    Thread.sleep(100);
                    PlayerDevice device = Global.getDeviceById(deviceId);
                    // A device removed during the upgrade ends polling at once.
                    if (device == null) return null;
                    String ipcStream = "<REQUEST_PARAM ChannelId=\"\"/>";
                    String nvrStream = "<REQUEST_PARAM ChannelId=\"\"/>";
                    if (device.isNVR() && !bNvrFirmwareUpdateRequested) {
                        int ChannelId = Global.getChannelId(device.m_devId);
                        nvrStream = "<REQUEST_PARAM ChannelId=\"" + ChannelId + "\"/>";
                    }
                    String streamParam = device.isNVR() ? nvrStream : ipcStream;
                    XmlImpl.DevSystemControl(false, device, 1092, streamParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //调用publishProgress公布进度,最后onProgressUpdate方法将被执行
                publishProgress(fwUpdateProgress);
                //任务完成后不再循环
            } while ((fwUpdateProgress != 100 || fwUpdateState != 3) && fwUpdateState != 4 && fwUpdateState != 5 && (!bStopQueryUpdateState));

            // onPostExecute ignores this result; with progress 100 and argument 1000 it is the
            // string "1001000".
            return fwUpdateProgress + params[0].toString();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the state-0 message before the first publish.
            progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_0));
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            // values[0] is the boxed int published from fwUpdateProgress.
            int curPercent = (int) values[0];
            progressDialog.setProgress(curPercent);
            // The message follows the current state, which can be newer than the published
            // percent. States 3, 4 and 5 are final: each posts 100 to toast its text and redraw
            // the list, then closes the dialog.
            switch (fwUpdateState) {
                case 0:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_0));
                    break;
                case 1:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_1));
                    break;
                case 2:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_2));
                    break;
                case 3:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_3));
                    Message msg = m_handler.obtainMessage();
                    msg.what = 100;
                    msg.arg1 = R.string.player_fw_update_state_3;
                    m_handler.sendMessage(msg);

                    progressDialog.dismiss();
                    break;
                case 4:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_4));
                    Message msg4 = m_handler.obtainMessage();
                    msg4.what = 100;
                    msg4.arg1 = R.string.player_fw_update_state_4;
                    m_handler.sendMessage(msg4);

                    progressDialog.dismiss();
                    break;
                case 5:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_5));
                    Message msg5 = m_handler.obtainMessage();
                    msg5.what = 100;
                    msg5.arg1 = R.string.player_fw_update_state_5;
                    m_handler.sendMessage(msg5);

                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ignores clicks within 1000 ms of the last accepted one: after a click accepted at 5000 ms,
     * one at 5800 is dropped and one at 6001 runs. The time is kept per listener instance.
     */
    public abstract static class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;
        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }
        protected abstract void onNoDoubleClick(View v);
    }
    class Adapter extends BaseAdapter {
        List<SettingContent> m_data;
        LayoutInflater m_inflater;
        Context m_context;

        /**
         * Keeps the caller's list, not a copy, so rows appended to it show after the next redraw.
         */
        public Adapter(Context context, List<SettingContent> data) {
            this.m_context = context;
            this.m_data = data;
            m_inflater = LayoutInflater.from(context);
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
            View view = convertView;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = m_inflater.inflate(R.layout.player_setting_item, parent, false);
                holder.deviceSettingTitle = (TextView) view.findViewById(R.id.device_setting_title);
                holder.deviceSettingOption = (TextView) view.findViewById(R.id.device_setting_option);
                holder.deviceSettingImage = (ImageView) view.findViewById(R.id.device_setting_image);
                holder.deviceSettingPrompt = (ImageView) view.findViewById(R.id.device_setting_firmware_update);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.deviceSettingOption.setText(T(m_data.get(position).settingOptionR));
            holder.deviceSettingImage.setImageResource(m_data.get(position).settingImageR);

            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    onItemClick(m_data.get(position).settingOptionR);
                }
            });

            // The marker shows only on the update row while a background check has found an update
            // and bNvrUpdate is still set; every other case, recycled rows included, hides it.
            if (m_data.get(position).settingOptionR == R.string.nvr_firmware_update &&
                    bFirmwarePrompt && playerDevice.bNvrUpdate) {
                holder.deviceSettingPrompt.setVisibility(View.VISIBLE);
            } else if (m_data.get(position).settingOptionR == R.string.nvr_firmware_update &&
                    bFirmwarePrompt && !playerDevice.bNvrUpdate) {
                holder.deviceSettingPrompt.setVisibility(View.GONE);
            } else {
                holder.deviceSettingPrompt.setVisibility(View.GONE);
            }

            // Section headers sit above the name row and the share row; other rows hide the
            // header, which matters because views are recycled.
            if (m_data.get(position).settingOptionR == R.string.device_share_device) {
                holder.deviceSettingTitle.setText(R.string.assistance_function);
                holder.deviceSettingTitle.setVisibility(View.VISIBLE);
            } else if (m_data.get(position).settingOptionR == R.string.device_name) {
                holder.deviceSettingTitle.setText(R.string.basic_setting);
                holder.deviceSettingTitle.setVisibility(View.VISIBLE);
            } else {
                holder.deviceSettingTitle.setVisibility(View.GONE);
            }

            return view;
        }

        private class ViewHolder {
            public TextView deviceSettingTitle;
            public TextView deviceSettingOption;
            public ImageView deviceSettingImage;
            public ImageView deviceSettingPrompt;
        }
    }

    /**
     * One row: the label string resource id, which also identifies the row in onItemClick, and its
     * icon drawable id.
     */
    static class SettingContent {
        Integer settingOptionR;
        Integer settingImageR;
        public SettingContent(Integer settingOptionR, Integer settingImageR) {
            this.settingOptionR = settingOptionR;
            this.settingImageR = settingImageR;
        }
    }
}
