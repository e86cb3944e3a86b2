/*
 * Shows a list of advanced settings for one device, picked by an id passed in the launching
 * intent. Each row either opens another settings screen or starts a device request, sometimes
 * after a dialog. Requests go out as XML bodies through XmlImpl on worker threads. Replies come
 * back as Messages on m_handler, and handleMessage dispatches them on msg.what. On creation the
 * activity queries the device version and then asks for firmware update info; a matching reply
 * marks the firmware row. A confirmed update fetches the version again, requests update info,
 * sends the file URL and MD5 to the device, and then polls the update state into a horizontal
 * progress dialog. Boolean fields, some written on worker threads, decide which path each reply
 * takes.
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

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.DataCheckUtil;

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
 * Func:高级设置
 */
public class PlayerSettingActivity_Advance extends TpsBaseActivity
{

    public static String TAG = PlayerSettingActivity_Advance.class.getName();

    /**
     * Read from the "device_setting_id" extra. Worker threads look the device up again by this id,
     * so a device removed in the meantime makes them return without sending anything.
     */
    private String deviceId = null;
    /**
     * Resolved once in onCreate. Its identify, version and bIpcUpdate fields are read and written
     * throughout the firmware update flow.
     */
    private PlayerDevice playerDevice;

    /**
     * Timed tip dialog opened by showTipDlg. The restore-factory and AP password reply handlers
     * dismiss it.
     */
    private ProgressDialog mTipDlg;

    /**
     * Rows are built once by getData. The adapter holds this same list instance, so
     * notifyDataSetChanged redraws from it directly.
     */
    private final List<SettingContent> data = new ArrayList<>();
    private Adapter adapter;
    /**
     * Hold the last values entered in the AP password dialog. The worker in modifyAPPwd reads
     * newPwdSure only after the dialog has checked that both values match.
     */
    private String newPwd, newPwdSure;

    private android.app.ProgressDialog updateProgress;
    /**
     * Written by onGetUpdateState from replies to state queries. The polling task reads it on its
     * background thread to decide when to stop and which message to show.
     */
    private int fwUpdateProgress = 0;
    /**
     * Once it becomes 5, onGetUpdateState leaves it at 5 while the progress value keeps updating.
     */
    private int fwUpdateState = 0;
    /**
     * True whenever no polling is running. onGetUpdateProgress clears it before starting the task,
     * and the progress dialog's button sets it so the loop ends on its next pass.
     */
    private boolean bStopQueryUpdateState = true;

    private boolean bShowIpcDialog = true;
    /* Shows the update mark on the firmware update item */
    private boolean bFirmwarePrompt = false;
    /**
     * Set just before onSystemUpdate requests update info, so the next non-empty 8260 reply opens
     * the version comparison dialog instead of going down the detection path.
     */
    private boolean bUserClickedUpdateItem = false;
    /**
     * Volatile because getDevVersionInfo sets it on a worker thread and handleMessage reads it.
     * While true, the next 1012 reply is treated as the start of an update rather than as
     * detection.
     */
    private volatile boolean bUserClickedUpdateButton = false;
    /**
     * Set after reqSystemUpdate is started. The next non-empty 8260 reply is then turned into the
     * download command by onUpdateFwInfo, and the flag is cleared again.
     */
    private boolean bFirmwareUpdateRequested = false;
    /**
     * While false for a device where isNVR() is true, the update commands carry the channel id
     * from Global.getChannelId; otherwise they send an empty ChannelId.
     */
    private boolean bNvrFirmwareUpdateRequested = false;

    /**
     * Filled by onGetDevVersionInfo(String) from the DeviceIdentify attribute. reqSystemUpdate
     * reads it and stops if it is empty or null.
     */
    String m_devIdentify = "";
    /**
     * Both filled by onGetUpdateComment from the update-info reply. showIpcTipDialog shows them as
     * the new version and its notes.
     */
    String deviceIdentify = "";
    String deviceComment = "";

    @Override
    protected void onResume() {
        super.onResume();

        // Registers m_handler with LibImpl so device replies are delivered to handleMessage.
        // onDestroy removes it.
        LibImpl.getInstance().addHandler(m_handler);
    }

    private void onItemClick(Integer settingOptionR)
    {
        // The key is the row's title string resource, as stored in SettingContent by getData. An
        // id with no case here does nothing.
        switch (settingOptionR)
        {
            case R.string.ipc_defend_hint:
                onDefendHint();
                break;

            case R.string.dev_list_tip_title_modify_media_parameter:
                onModifyMediaParameter();
                break;

            case R.string.network_switch_router:
                onNetworkSwitchRouter();
                break;
            case R.string.network_config:
                onNetworkSetting();
                break;

            case R.string.energy_save:
                onEnergySave();
                break;

            case R.string.modify_ap_pwd:
                onModifyAPPwd();
                break;

            case R.string.timezone_setting:
                onTimezoneSetting();
                break;

            case R.string.ipc_firmware_update_new:
                onSystemUpdate();
                break;

            case R.string.restore_factory_settings:
                onRestoreFactorySettings();
                break;

            case R.string.ipc_remote_reboot_new:
                onRemoteReboot();
                break;
        }
    }

    // 布防提示设置
    private void onDefendHint()
    {
        Intent intent = new Intent(this, SettingUI_Defend.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    // 修改媒体参数配置
    private void onModifyMediaParameter()
    {
        // For devices where isNVR() is true, media parameters are edited per channel on a separate
        // screen; other devices go straight to MediaParamUI.
        if (playerDevice.isNVR())
        {
            Intent intent = new Intent(this, MediaParamNvrChanUI.class);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(this, MediaParamUI.class);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
            startActivity(intent);
        }

    }

    // 时区设置
    private void onTimezoneSetting()
    {
        Intent intent = new Intent(this, TimeZoneUI.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    // 切换路由器
    private void onNetworkSwitchRouter()
    {
        Intent intent = new Intent(this, SettingUI_SwitchRouter.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    private void onNetworkSetting()
    {
        Intent intent = new Intent(this, SettingUI_Network.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    // 节能设置
    private void onEnergySave()
    {
        Intent intent = new Intent(this, SettingUI_EnergySave.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    // 修改AP密码
    private void onModifyAPPwd()
    {
        // Both fields are capped at 32 characters. Checking happens in sure, and cancel does
        // nothing.
        MyTipDialog.popEditDialog(this, R.string.modify_ap_pwd,
                R.string.password_format_hint, "", 32,
                R.string.password_again_hint, "", 32, R.string.sure, R.string.cancel, new MyTipDialog.IEditDialogMethod()
                {
                    @Override
                    public void sure(String value, String value2)
                    {
                        newPwd = value;
                        newPwdSure = value2;
                        // Both entries must pass isRightPwd before they are compared. If either
                        // fails, only the format hint is shown and no command is sent.
                        if (!DataCheckUtil.isRightPwd(newPwd)
                                || !DataCheckUtil.isRightPwd(newPwdSure))
                        {
                            MyTipDialog.popLargeDialog(PlayerSettingActivity_Advance.this, R.string.password_format_hint, R.string.sure, null);
                            return;
                        }

                        if (!newPwd.equals(newPwdSure))
                        {
                            MyTipDialog.popSureDialog(PlayerSettingActivity_Advance.this, R.string.more_new_pwd_not_match, R.string.sure, null);
                            return;
                        }

                        modifyAPPwd();
                    }

                    @Override
                    public void cancel()
                    {
                    }
                });
    }

    // 修改AP密码
    private void modifyAPPwd()
    {
        // The tip dialog times out after 5000 ms. onSetAPPassword dismisses it earlier when the
        // reply to command 1113 arrives.
        showTipDlg(R.string.modify_ap_pwd, 5000, R.string.modify_ap_pwd);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The password is placed in the attribute, escaped for XML. The dialog limits each
                // field to 32 characters.
                String xmlCmd = "<APMODE_CFG Password=\"" + TextUtils.htmlEncode(newPwdSure) + "\" />";
                Log.i("saveData", "save config 1113");
                // Runs on the worker thread. A nonzero return is shown as the failure text
                // followed by the code, for example "(-3)" for a return of -3.
                int ret = XmlImpl.IoTSystemControl(false, playerDevice, 1113, xmlCmd);
                if (ret != 0)
                {
                    toast(T(R.string.more_modify_pwd_failure) + "(" + ret + ")");
                }
            }
        }).start();
    }

    /**
     * Extra warning step used only for bind-mode devices. It calls restoreFactory when the user
     * confirms.
     */
    private void restoreHint()
    {
        MyTipDialog.popWarningDialog(this, T(R.string.confirm_restore_factory_tip_wifi),
                R.string.restore, R.string.cancel, new MyTipDialog.IDialogMethod()
                {
                    @Override
                    public void sure()
                    {
                        restoreFactory();
                    }

                    @Override
                    public void cancel()
                    {
                    }
                });
    }

    // 恢复出厂设置确认提示
    private void onRestoreFactorySettings()
    {
        // First confirmation step. The device is looked up again here, so a device that no longer
        // exists makes the confirm button do nothing.
        MyTipDialog.popDialog(this, R.string.confirm_restore_factory_tip, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod()
        {
            @Override
            public void sure()
            {
                PlayerDevice player = Global.getDeviceById(deviceId);
                if (player == null)
                {
                    return;
                }
                if (player.isBindMode())
                {
                    restoreHint();
                }
                else
                {
                    restoreFactory();
                }
            }

            @Override
            public void cancel()
            {
            }
        });
    }

    // 恢复出厂设置
    private void restoreFactory()
    {
        // Timeout is 10 * 1000 = 10000 ms. After that the dialog shows the timeout tip text.
        showTipDlg(R.string.dlg_restore_factory_tip, 10 * 1000, R.string.dlg_restore_factory_timeout_tip);

        // 发送恢复出厂设置命令
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                PlayerDevice player = Global.getDeviceById(deviceId);
                if (player == null)
                {
                    return;
                }
                String xmlCmd = "";
                // The command has an empty body. Only a failed send is reported from here, as a
                // what = 100 toast message. The device's actual answer arrives later as message
                // 1002 and is handled by onRestoreFactory.
                int ret = XmlImpl.DevSystemControl(false, player, 1002, xmlCmd);
                if (ret != 0)
                {
                    Message msg = m_handler.obtainMessage();
                    msg.what = 100;
                    msg.arg1 = R.string.dlg_restore_factory_failed_tip;
                    m_handler.sendMessage(msg);
                }
            }
        }).start();
    }

    // 获取OEM定制的camera的identify
    String getOemIpcIdentify(String upInfo)
    {
        // Builds a display identify from two parts. The first part is ipcFSVersion up to its first
        // space or '-', whichever comes first. The second part is upInfo from its first '-'
        // onward. Example: ipcFSVersion "AB12-3 x" with upInfo "XY-1.2" gives "AB12" + "-1.2" =
        // "AB12-1.2". With no separator in the version, the prefix is empty.
        int lineIdx;
        // When both separators exist, the earlier one wins. For "V 1-2" the '-' at 3 comes after
        // the space at 1, so the cut is at 1.
        if (playerDevice.ipcFSVersion.contains("-"))
        {
            if (playerDevice.ipcFSVersion.contains(" ")
                    && playerDevice.ipcFSVersion.indexOf("-") > playerDevice.ipcFSVersion.indexOf(" "))
            {
                lineIdx = playerDevice.ipcFSVersion.indexOf(" ");
            }
            else
            {
                lineIdx = playerDevice.ipcFSVersion.indexOf("-");
            }
        }
        else
        {
            lineIdx = playerDevice.ipcFSVersion.indexOf(" ");
        }

        // indexOf returns -1 when the version has neither separator. Clamping to 0 keeps substring
        // valid and yields an empty prefix.
        if (lineIdx < 0)
        {
            lineIdx = 0;
        }

        String oldIdentify = playerDevice.ipcFSVersion.substring(0, lineIdx) +
                (upInfo.contains("-") ? upInfo.substring(upInfo.indexOf("-")) : "");

        return oldIdentify;
    }

    // 显示IPC固件更新
    private void showIpcTipDialog()
    {
        // The old line shows the device's current identify and the new line shows deviceIdentify
        // from the update-info reply. Both are reshaped by getOemIpcIdentify so they share the
        // device's own prefix.
        String msg = Global.m_ctx.getResources().getString(R.string.firmware_old_version) + "\n"
                + getOemIpcIdentify(playerDevice.ipcIdentify) + "\n\n"
                + Global.m_ctx.getResources().getString(R.string.firmware_new_version) + "\n"
                + getOemIpcIdentify(deviceIdentify) + "\n"
                + deviceComment;

        MyTipDialog.popLargeDialog(this, R.string.dlg_system_update_tip, msg, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod()
        {
            @Override
            public void sure()
            {
                // Proceeds only when the row is marked and the device is flagged for update.
                // bIpcUpdate is cleared right after starting, so confirming again falls through to
                // the cannot-update toast.
                if (bFirmwarePrompt && playerDevice.bIpcUpdate)
                {
                    getDevVersionInfo();
                    playerDevice.bIpcUpdate = false;
                }
                else
                {
                    PlayerSettingActivity_Advance.this.toast(R.string.firmware_can_not_update);
                }
            }

            @Override
            public void cancel()
            {
            }
        });
    }

    // 系统固件更更新提示对话框处理
    private void onSystemUpdate()
    {
        // Asks for update info only when detection has flagged an update and an identify is known.
        // bUserClickedUpdateItem is set first so the later 8260 reply opens the comparison dialog.
        if (playerDevice.bIpcUpdate && !playerDevice.ipcIdentify.equals(""))
        {
            String identify = playerDevice.ipcIdentify;
            String firmware_update_cap = (playerDevice.is_fw_update_v1_support() ? "fw_update_v1" : "");
            bUserClickedUpdateItem = true;

            // A return of 0 only means the request was issued. The update information itself
            // arrives later as message 8260.
            if (LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(deviceId, identify, firmware_update_cap) == 0)
            {
                bShowIpcDialog = true;
            }
            else
            {
                toast(R.string.player_fw_get_update_fail);
            }
        }
        else
        {
            // Without a flagged update, the dialog shows the current identify if one is known, and
            // otherwise says update info could not be obtained.
            if (!playerDevice.ipcIdentify.equals(""))
            {
                MyTipDialog.popDialog(this, R.string.firmware_can_not_update, getOemIpcIdentify(playerDevice.ipcIdentify), R.string.sure, false);
            }
            else
            {
                MyTipDialog.popDialog(this, R.string.firmware_can_not_get_update_info, R.string.sure);
            }
        }
    }

    // 获取OEM定制的NVR的identify
    String getOemNvrIdentify(String upInfo)
    {
        // Same prefix and suffix rule as getOemIpcIdentify, but the prefix comes from
        // nvrFSVersion.
        int lineIdx;
        if (playerDevice.nvrFSVersion.contains("-"))
        {
            if (playerDevice.nvrFSVersion.contains(" ")
                    && playerDevice.nvrFSVersion.indexOf("-") > playerDevice.nvrFSVersion.indexOf(" "))
            {
                lineIdx = playerDevice.nvrFSVersion.indexOf(" ");
            }
            else
            {
                lineIdx = playerDevice.nvrFSVersion.indexOf("-");
            }
        }
        else
        {
            lineIdx = playerDevice.nvrFSVersion.indexOf(" ");
        }

        if (lineIdx < 0)
        {
            lineIdx = 0;
        }

        String oldIdentify = playerDevice.nvrFSVersion.substring(0, lineIdx) + (upInfo.contains("-") ? upInfo.substring(upInfo.indexOf("-")) : "");
        return oldIdentify;
    }

    // 获取更新版本信息
    private void getDevVersionInfo()
    {
        // Begins a confirmed update by asking the device for its version again. handleMessage
        // routes the reply to onGetDevVersionInfo(String) and then reqSystemUpdate.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                PlayerDevice player = Global.getDeviceById(deviceId);
                if (player == null)
                {
                    return;
                }
                String xmlCmd;
                // For a device where isNVR() is true, the request targets its channel through
                // Global.getChannelId. Other devices send an empty ChannelId.
                xmlCmd = player.isNVR() ? "<REQUEST_PARAM ChannelId=\"" + Global.getChannelId(player.m_devId) + "\"/>" : "<REQUEST_PARAM ChannelId=\"\"/>";

                // The flags are set before the command is sent, so they are already in place when
                // the 1012 reply reaches handleMessage.
                bUserClickedUpdateButton = true;
                bNvrFirmwareUpdateRequested = false;
                XmlImpl.DevSystemControl(false, player, 1012, xmlCmd);
            }
        }).start();
    }

    // 远程重启对话框提示
    private void onRemoteReboot()
    {
        MyTipDialog.popDialog(this, R.string.confirm_remote_reboot_tip, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod()
        {
            @Override
            public void sure()
            {
                remoteReboot();
            }

            @Override
            public void cancel()
            {
            }
        });
    }

    // 远程重启设备
    private void remoteReboot()
    {
        if (playerDevice.isNVR())
        {
            playerDevice.m_capacity_set = LibImpl.getInstance().getCapacitySet(playerDevice);

            if (!playerDevice.is_remote_reboot_support())
            {
                toast(R.string.player_not_support_remote_reboot);
                return;
            }
        }

        XmlImpl.DevSystemControl(false, playerDevice, 1007, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_player_setting_high);

        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_setting_id");
        playerDevice = Global.getDeviceById(deviceId);

        // With no device, or a device without m_dev, the layout stays empty. No list is built and
        // no handler is registered.
        if (playerDevice == null || playerDevice.m_dev == null)
        {
            return;
        }

        initWidget();

        // 发送获取当前版本信息
        getVersionInfoForDetect();
    }

    @Override
    protected void onDestroy()
    {
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    // 获取设置数据
    private void getData()
    {
        // Row order is fixed here and the list is built only once, so later changes in the
        // device's capabilities do not add or remove rows.
        data.add(new SettingContent(R.string.ipc_defend_hint, R.drawable.tps_device_setting_alarm));
        data.add(new SettingContent(R.string.dev_list_tip_title_modify_media_parameter, R.drawable.tps_device_setting_alais));
        // Switching routers is offered only to devices that are not LAN devices, not 4G and not
        // pure wired.
        if (!playerDevice.m_is_lan_device && !playerDevice.is4g() && !playerDevice.isPureWired())
        {
            data.add(new SettingContent(R.string.network_switch_router, R.drawable.tps_device_setting_network));
        }

        if (Config.m_show_video_info)
        {
            data.add(new SettingContent(R.string.network_config, R.drawable.tps_device_setting_network));
        }
        data.add(new SettingContent(R.string.timezone_setting, R.drawable.tps_device_setting_time));

        // LAN devices get an AP password row in place of the firmware update row, which matches
        // getVersionInfoForDetect skipping detection for them.
        if (!playerDevice.m_is_lan_device)
        {
            data.add(new SettingContent(R.string.ipc_firmware_update_new, R.drawable.tps_device_setting_update));
        }
        else
        {
            data.add(new SettingContent(R.string.modify_ap_pwd, R.drawable.tps_device_setting_password));
        }
        data.add(new SettingContent(R.string.restore_factory_settings, R.drawable.tps_device_setting_factory));
        data.add(new SettingContent(R.string.ipc_remote_reboot_new, R.drawable.tps_device_setting_reboot));

        if (playerDevice.is_SUPPORT_LOWPOWER())
        {
            data.add(new SettingContent(R.string.energy_save, R.drawable.tps_power_saving_mode));
        }
    }

    // 初始化控件
    private void initWidget()
    {
        // 返回按钮
        MyRelativeLayout btnBack = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlayerSettingActivity_Advance.this.finish();
            }
        });

        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.high_setting);

        // 提示对话框
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);

        // Built once and reused for every update run. setCancelable(false) leaves the button as
        // the only way for the user to close it.
        updateProgress = new android.app.ProgressDialog(this);
        updateProgress.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        updateProgress.setTitle(R.string.player_fw_update_progress);
        updateProgress.setMessage(getResources().getString(R.string.player_fw_update_start));
        updateProgress.setProgress(0);
        updateProgress.setIndeterminate(false);
        updateProgress.setCancelable(false);
        updateProgress.setButton(android.app.ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.sure), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Setting the stop flag makes the polling task leave its loop after its current
                // pass.
                bStopQueryUpdateState = true;
                updateProgress.dismiss();
            }
        });

        ListView lvDevice = (ListView) findViewById(R.id.device_setting_list);
        getData();
        adapter = new Adapter(this, data);
        lvDevice.setAdapter(adapter);

        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * timeout is in milliseconds. toastRes is set as the dialog's timeout text, and every resource
     * id is turned into a string through T.
     */
    public void showTipDlg(int title, int timeout, int toastRes)
    {
        mTipDlg.setTitle(T(title));
        mTipDlg.setTimeoutToast(T(toastRes));
        mTipDlg.show(timeout);
    }

    // 恢复出厂设置返回
    private void onRestoreFactory(int ret)
    {
        // Handles the device's answer to command 1002. On success it immediately sends command
        // 1007, whose reply is reported by onRebootDevice.
        if (mTipDlg.isShowing())
        {
            mTipDlg.dismiss();
        }

        if (ret == 0)
        {
            // 发送重启命令
            XmlImpl.DevSystemControl(false, playerDevice, 1007, "");
            toast(R.string.dlg_restore_factory_succeed_tip);
        }
        else
        {
            toast(R.string.dlg_restore_factory_failed_tip);
        }
    }

    // 重启设备返回
    private void onRebootDevice(int ret)
    {
        if (ret == 0)
        {
            toast(R.string.dlg_wait_device_reboot_tip);
        }
        else
        {
            toast(R.string.dlg_device_reboot_failed_tip);
        }
    }

    /**
     * Keeps the DeviceIdentify of the last RESPONSE_PARAM tag. A missing attribute makes
     * m_devIdentify null, which reqSystemUpdate treats as empty. A parse error is printed and
     * keeps whatever was read up to that point.
     */
    private void onGetDevVersionInfo(String xmlBody)
    {
        Log.e(TAG, xmlBody);
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            ByteArrayInputStream bais = new ByteArrayInputStream(xmlBody.getBytes());
            xmlPullParser.setInput(bais, "UTF-8");// 为Pull解释器设置要解析的XML数据
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("RESPONSE_PARAM"))
                        {
                            m_devIdentify = xmlPullParser.getAttributeValue(null, "DeviceIdentify");
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        break;

                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // 系统更新
    private void reqSystemUpdate()
    {
        // Worker that requests update info for m_devIdentify. A nonzero return posts a failure
        // toast. Zero posts message 117, which opens the progress dialog and starts polling.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                PlayerDevice player = Global.getDeviceById(deviceId);
                if (player == null)
                {
                    return;
                }

                String identify = m_devIdentify;
                if (TextUtils.isEmpty(identify))
                {
                    Log.d(TAG, "device identify is empty!!!");
                    return;
                }

                String firmware_update_cap = playerDevice.is_fw_update_v1_support() ? "fw_update_v1" : "";
                int ret = LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(player.m_devId, identify, firmware_update_cap);

                if (ret != 0)
                {
                    Message msg = m_handler.obtainMessage();
                    msg.what = 100;
                    msg.arg1 = R.string.dlg_update_fw_info_failed_tip;
                    m_handler.sendMessage(msg);
                }
                else
                {
                    Message msg = m_handler.obtainMessage();
                    msg.what = 117;
                    m_handler.sendMessage(msg);

                    // 当不用弹框提示版本更新
                    if (!playerDevice.bIpcUpdate)
                    {
                        bFirmwarePrompt = false;
                    }
                }
            }
        }).start();
    }

    private void onGetUpdateProgress()
    {
        // The stop flag is cleared before the task starts. Otherwise the loop would run one pass,
        // publish once and stop.
        updateProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_define_color_style));
        updateProgress.show();
        bStopQueryUpdateState = false;
        // The 1000 passed here only appears in the task's return string. The poll interval is set
        // inside the task.
        new ProgressBarAsyncTask(updateProgress).execute(1000);

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                PlayerDevice player = Global.getDeviceById(deviceId);
                if (player == null)
                {
                    return;
                }
                String xmlCmd;
                // Sends one state query right away on a worker thread, so the first reply does not
                // have to wait for the task's first poll.
                xmlCmd = (player.isNVR() && !bNvrFirmwareUpdateRequested) ? "<REQUEST_PARAM ChannelId=\"" + Global.getChannelId(player.m_devId) + "\"/>" : "<REQUEST_PARAM ChannelId=\"\"/>";
                XmlImpl.DevSystemControl(false, player, 1092, xmlCmd);
            }
        }).start();
    }

    /**
     * Reads Progress and State from RESPONSE_PARAM through Global.StringToInt. A state of 5, set
     * here or by the 1090 reply, is kept so the progress dialog still reports that error.
     */
    private void onGetUpdateState(String xmlBody)
    {
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            ByteArrayInputStream bais = new ByteArrayInputStream(xmlBody.getBytes());
            xmlPullParser.setInput(bais, "UTF-8");// 为Pull解释器设置要解析的XML数据
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("RESPONSE_PARAM"))
                        {
                            fwUpdateProgress = Global.StringToInt(xmlPullParser.getAttributeValue(null, "Progress"));
                            if (fwUpdateState == 5)
                            {
                                // 当状态错误是，需要保持状态错误给进度条
                            }
                            else
                            {
                                fwUpdateState = Global.StringToInt(xmlPullParser.getAttributeValue(null, "State"));
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        break;

                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns on null input. If several param tags appear, the last one's device_identify and
     * comment win.
     */
    private void onGetUpdateComment(String xmlBody)
    {
        if (xmlBody == null)
        {
            return;
        }

        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            ByteArrayInputStream bais = new ByteArrayInputStream(xmlBody.getBytes());
            xmlPullParser.setInput(bais, "UTF-8");// 为Pull解释器设置要解析的XML数据
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("param"))
                        {
                            deviceIdentify = xmlPullParser.getAttributeValue(null, "device_identify");
                            deviceComment = xmlPullParser.getAttributeValue(null, "comment");
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        break;

                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Messages are ignored unless this activity is on top, so replies that arrive while a
        // child settings screen is open are dropped.
        if (!isTopActivity(PlayerSettingActivity_Advance.class.getName()))
        {
            return;
        }

        switch (msg.what)
        {
            // 恢复出厂设置返回
            case 1002:
                onRestoreFactory(msg.arg1);
                break;

            // 重启设备返回
            case 1007:
                onRebootDevice(msg.arg1);
                break;

            // 设备版本信息返回
            case 1012:
                // One message code serves two flows. Detection parses msg.obj as a MsgObject with
                // a device id check. A user-started update parses only its XML and then requests
                // update info.
                LibImpl.MsgObject msgObject = (LibImpl.MsgObject) msg.obj;
                if (!bUserClickedUpdateButton)
                {
                    onGetDevVersionInfo(msgObject);
                }
                else
                {
                    bUserClickedUpdateButton = false;
                    String devInfo = (String) msgObject.recvObj;
                    onGetDevVersionInfo(devInfo);
                    /* 直接执行最新的Ipc更新 */
                    reqSystemUpdate();
                    bFirmwareUpdateRequested = true;
                }
                break;

            // 开始显示更新进度
            case 117:
                // Stops the progress dialog from being shown on an activity that is closing.
                if (isFinishing())
                {
                    return;
                }
                onGetUpdateProgress();
                adapter.notifyDataSetChanged();
                break;

            // 固件更新请求返回
            case 1090:
                // When arg1 equals this specific value, the state is pinned to 5. The polling loop
                // then stops and shows the state-5 message.
                if (msg.arg1 == -16777216)
                {
                    fwUpdateState = 5;
                }
                break;

            // 更新状态返回
            case 1092:
                // For this code msg.obj is the raw XML string, not a MsgObject as in the 1012 and
                // 8260 cases.
                onGetUpdateState((String) msg.obj);
                break;

            // 固件更新信息返回
            case 8260:
                // An empty reply is ignored. Otherwise the reply takes one of three paths: a row
                // click opens the comparison dialog; detection, when no update was requested,
                // compares req_identify and marks the row; a requested update has its file URL
                // sent to the device.
                LibImpl.MsgObject obj = (LibImpl.MsgObject) msg.obj;
                String recvObj = (String) obj.recvObj;
                if (!TextUtils.isEmpty(recvObj))
                {
                    if (bUserClickedUpdateItem)
                    {
                        bUserClickedUpdateItem = false;
                        onGetUpdateComment(recvObj);

                        if (bShowIpcDialog && playerDevice.bIpcUpdate)
                        {
                            showIpcTipDialog();
                        }
                    }
                    else
                    {
                        if (!bFirmwareUpdateRequested)
                        {
                            onGetReqIdentify(recvObj);
                            if (playerDevice.bIpcUpdate)
                            {
                                bFirmwarePrompt = true;
                                refreshSettingList();
                            }
                        }
                    }

                    // Checked after the branches above. During an update, bUserClickedUpdateItem
                    // was already cleared by the dialog's reply, so only this call runs. The flag
                    // is then cleared so later replies go back to detection.
                    if (bFirmwareUpdateRequested)
                    {
                        bFirmwareUpdateRequested = false;
                        onUpdateFwInfo(recvObj);
                    }
                }
                break;

            // 刷新设置列表
            case 101:
                adapter.notifyDataSetChanged();

                break;

            // 设置AP密码返回
            case 1113:
                onSetAPPassword(msg.arg1);
                break;

            // 显示提示
            case 100:
                // arg1 is a string resource id. The list is also refreshed so the firmware mark
                // follows the current flags.
                toast(msg.arg1);
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    // 设置AP密码返回
    private void onSetAPPassword(int res)
    {
        // Handles the reply to command 1113. It closes the tip dialog opened by modifyAPPwd, and a
        // failure toast shows the returned code in brackets.
        if (mTipDlg.isShowing())
        {
            mTipDlg.dismiss();
        }
        if (res != 0)
        {
            toast(T(R.string.more_modify_pwd_failure) + "(" + res + ")");
        }
        else
        {
            toast(R.string.more_modify_pwd_success);
        }
    }

    private void getVersionInfoForDetect()
    {
        // LAN devices have no firmware update row, so they are not checked.
        if (playerDevice.m_is_lan_device)
        {
            return;
        }

        /* 查询当前版本以检测固件更新 */
        playerDevice.bIpcUpdate = false;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String xmlCmd = "<REQUEST_PARAM ChannelId=\"\"/>";
                // Sent with bUserClickedUpdateButton false, so the reply is routed to
                // onGetDevVersionInfo(MsgObject).
                XmlImpl.DevSystemControl(false, playerDevice, 1012, xmlCmd);
            }
        }).start();
    }

    // 获取设备版本信息回复
    private void onGetDevVersionInfo(LibImpl.MsgObject obj)
    {
        // Parses DeviceIdentify, FileSystemVersion and ChannelId from RESPONSE_PARAM. It drops
        // replies for other devices, stores the version on playerDevice and then asks for update
        // info asynchronously.
        String xmlBody = (String) obj.recvObj;
        if (xmlBody == null)
        {
            return;
        }

        String devID = obj.devID;
        try
        {
            String deviceIdentify = "";
            String deviceFSVersion = "";
            String channelId = "";
            XmlPullParser xmlPullParser = Xml.newPullParser();
            ByteArrayInputStream bais = new ByteArrayInputStream(xmlBody.getBytes());
            xmlPullParser.setInput(bais, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("RESPONSE_PARAM"))
                        {
                            deviceIdentify = xmlPullParser.getAttributeValue(null, "DeviceIdentify");
                            deviceFSVersion = xmlPullParser.getAttributeValue(null, "FileSystemVersion");
                            channelId = xmlPullParser.getAttributeValue(null, "ChannelId");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

            // Without a channel, the reply's devID must equal getNvrId(). A missing attribute is
            // null, which TextUtils.isEmpty treats as empty.
            if (TextUtils.isEmpty(channelId))
            {
                if (!playerDevice.getNvrId().equals(devID))
                {
                    Log.e("FUpdate", "deviceId:" + devID + " chosenPlayerDevice.m_devId:" + playerDevice.m_devId);
                    return;
                }
            }
            else
            {
                // ChannelId is zero-based, and device ids number channels from 1. For example,
                // devID "D1" with ChannelId "0" must match m_devId "D1-CH-1".
                int id = Global.StringToInt(channelId) + 1;
                String chanDevId = devID + "-CH-" + id;
                if (!playerDevice.m_devId.equals(chanDevId))
                {
                    Log.e("FUpdate", "deviceId:" + chanDevId + " chosenPlayerDevice.m_devId:" + playerDevice.m_devId);
                    return;
                }
            }

            if (!TextUtils.isEmpty(deviceIdentify))
            {
                // A channel-less reply for a device where isNVR() is true describes the recorder
                // itself and fills the nvr fields. Every other reply fills the ipc fields that the
                // firmware row uses.
                if (playerDevice.isNVR() && TextUtils.isEmpty(channelId))
                {
                    playerDevice.nvrIdentify = deviceIdentify;
                    playerDevice.nvrFSVersion = deviceFSVersion;
                }
                else
                {
                    playerDevice.ipcIdentify = deviceIdentify;
                    playerDevice.ipcFSVersion = deviceFSVersion;
                }

                String firmware_update_cap = (playerDevice.is_fw_update_v1_support() ? "fw_update_v1" : "");
                getUpdateFWInfo(playerDevice.m_devId, deviceIdentify, firmware_update_cap);
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The class lock is held only while the thread is created and started. The library call itself
     * runs on that thread outside the lock, and its reply arrives as message 8260.
     */
    public synchronized static void getUpdateFWInfo(final String devId, final String devIdentify,
                                                    final String firmwareUpdateCap)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.i("FUpdate", "GetUpdateFWInfo in thread m_devId:" + devId
                        + " devIdentify:" + devIdentify + " firmwareUpdateCap:" + firmwareUpdateCap);
                LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(devId, devIdentify, firmwareUpdateCap);
            }
        }).start();
    }

    /**
     * Sets bIpcUpdate only when the update server's req_identify equals the device's current
     * ipcIdentify. Any other value, or no param tag, leaves the flag as it was.
     */
    private void onGetReqIdentify(String xmlBody)
    {
        if (xmlBody == null)
        {
            return;
        }

        String req_identify = "";
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            ByteArrayInputStream bais = new ByteArrayInputStream(xmlBody.getBytes());
            xmlPullParser.setInput(bais, "UTF-8");// 为Pull解释器设置要解析的XML数据
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("param"))
                        {
                            req_identify = xmlPullParser.getAttributeValue(null, "req_identify");
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        break;

                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if (req_identify != null && req_identify.equals(playerDevice.ipcIdentify))
        {
            playerDevice.bIpcUpdate = true;
        }
    }

    /**
     * Reads file_url and file_md5 from the param tag and sends them to the device as command 1090.
     * This runs directly on the thread that handles messages.
     */
    private void onUpdateFwInfo(String xmlBody)
    {
        if (xmlBody == null)
        {
            return;
        }

        String encode_url = "";
        String md5 = "";
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            ByteArrayInputStream bais = new ByteArrayInputStream(xmlBody.getBytes());
            xmlPullParser.setInput(bais, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("param"))
                        {
                            encode_url = xmlPullParser.getAttributeValue(null, "file_url");
                            md5 = xmlPullParser.getAttributeValue(null, "file_md5");
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        break;

                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            // The whole URL is percent-encoded before it is placed in the attribute, so characters
            // such as ':' and '/' become %3A and %2F.
            encode_url = URLEncoder.encode(encode_url, "utf-8");
            Log.e(TAG, encode_url);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String xmlCmd = "<REQUEST_PARAM url=\"" + encode_url + "\"  md5=\"" + md5 + "\" ChannelId=\"\"/>";
        // Same channel rule as the other update commands: channel id only for a device where
        // isNVR() is true while bNvrFirmwareUpdateRequested is false.
        if (playerDevice.isNVR() && !bNvrFirmwareUpdateRequested)
        {
            xmlCmd = "<REQUEST_PARAM url=\"" + encode_url + "\"  md5=\"" + md5 + "\" ChannelId=\""
                    + Global.getChannelId(playerDevice.m_devId) + "\"/>";
        }
        Log.e(TAG, xmlCmd);
        int ret = XmlImpl.DevSystemControl(false, playerDevice, 1090, xmlCmd);
        // Only a failed send is reported here. Progress then comes from the state polling started
        // by message 117.
        if (ret != 0)
        {
            toast(T(R.string.dlg_update_fw_info_fail_tip) + "(" + ret + ")");
        }
    }

    private void refreshSettingList()
    {
        // Posts message 101, whose handler calls notifyDataSetChanged.
        Message msg = m_handler.obtainMessage();
        msg.what = 101;
        m_handler.sendMessage(msg);
    }

    /**
     * Polls the device's update state every 100 ms by sending state queries. It then publishes the
     * latest fwUpdateProgress, which replies to earlier queries have set.
     */
    class ProgressBarAsyncTask extends AsyncTask
    {
        private android.app.ProgressDialog progressDialog;

        public ProgressBarAsyncTask(android.app.ProgressDialog progress)
        {
            progressDialog = progress;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            while (true)
            {
                try
                {
                    Thread.sleep(100);

                    PlayerDevice player = Global.getDeviceById(deviceId);
                    // The loop also ends if the device disappears, and in that case no final
                    // progress is published.
                    if (player == null)
                    {
                        return null;
                    }

                    String xmlCmd = "<REQUEST_PARAM ChannelId=\"\"/>";
                    if (player.isNVR() && !bNvrFirmwareUpdateRequested)
                    {
                        xmlCmd = "<REQUEST_PARAM ChannelId=\"" + Global.getChannelId(player.m_devId) + "\"/>";
                    }
                    XmlImpl.DevSystemControl(false, player, 1092, xmlCmd);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                publishProgress(fwUpdateProgress);
                // Stops only when progress is 100 with state 3, on state 4 or 5, or on the stop
                // flag. Progress 100 with state 2 keeps polling; so does state 3 at 80.
                if ((fwUpdateProgress == 100 && fwUpdateState == 3) || fwUpdateState == 4 || fwUpdateState == 5 || bStopQueryUpdateState)
                {
                    break;
                }
            }

            return fwUpdateProgress + params[0].toString();
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Resets the message at start, since the dialog is reused across update runs.
            progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_0));
        }

        @Override
        protected void onProgressUpdate(Object[] values)
        {
            super.onProgressUpdate(values);
            int progress_var = (Integer) values[0];
            progressDialog.setProgress(progress_var);
            // The message comes from the current fwUpdateState, not from the published value.
            // States 3 to 5 each post a toast through message 100 and close the dialog. The loop
            // publishes once before breaking, so a final state is always shown.
            switch (fwUpdateState)
            {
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

                    Message msg_success = m_handler.obtainMessage();
                    msg_success.what = 100;
                    msg_success.arg1 = R.string.player_fw_update_state_3;
                    m_handler.sendMessage(msg_success);

                    progressDialog.dismiss();
                    break;
                case 4:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_4));

                    Message msg_fail = m_handler.obtainMessage();
                    msg_fail.what = 100;
                    msg_fail.arg1 = R.string.player_fw_update_state_4;
                    m_handler.sendMessage(msg_fail);

                    progressDialog.dismiss();
                    break;
                case 5:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_5));

                    Message msg_fail1 = m_handler.obtainMessage();
                    msg_fail1.what = 100;
                    msg_fail1.arg1 = R.string.player_fw_update_state_5;
                    m_handler.sendMessage(msg_fail1);

                    progressDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    }

    class Adapter extends BaseAdapter
    {
        Context m_context = null;
        List<SettingContent> m_data = null;
        LayoutInflater m_inflater = null;

        public Adapter(Context ctx, List<SettingContent> data)
        {
            m_context = ctx;
            m_data = data;
            m_inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount()
        {
            return m_data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return m_data.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            View v = null;
            // Recycled rows reuse their ViewHolder through the view tag. Only new rows are
            // inflated.
            if (convertView == null)
            {
                holder = new ViewHolder();

                v = m_inflater.inflate(R.layout.player_setting_item, parent, false);

                holder.deviceSettingOption = (TextView) v.findViewById(R.id.device_setting_option);
                holder.deviceSettingImage = (ImageView) v.findViewById(R.id.device_setting_image);
                holder.deviceSettingPrompt = (ImageView) v.findViewById(R.id.device_setting_firmware_update);

                v.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }

            holder.deviceSettingOption.setText(TpsBaseActivity.T(m_data.get(position).settingOptionR));
            holder.deviceSettingImage.setImageResource(m_data.get(position).settingImageR);

            // A new listener is attached on every bind, and it looks up the row's title id by
            // position when clicked.
            v.setOnClickListener(new NoDoubleClickListener()
            {
                @Override
                public void onNoDoubleClick(View v)
                {
                    PlayerSettingActivity_Advance.this.onItemClick(m_data.get(position).settingOptionR);
                }
            });

            // The update mark is shown only on the firmware row, and only while bFirmwarePrompt is
            // set. Every other row hides it, which also clears it on recycled views.
            if (bFirmwarePrompt && m_data.get(position).settingOptionR == R.string.ipc_firmware_update_new)
            {
                holder.deviceSettingPrompt.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.deviceSettingPrompt.setVisibility(View.GONE);
            }

            return v;
        }

        private class ViewHolder
        {
            public TextView deviceSettingOption;
            public ImageView deviceSettingImage;
            public ImageView deviceSettingPrompt;
        }
    }

    /**
     * settingOptionR is both the row's displayed title and the key onItemClick switches on.
     */
    static class SettingContent
    {
        Integer settingOptionR;
        Integer settingImageR;

        public SettingContent(Integer settingOption, Integer settingImageR)
        {
            this.settingOptionR = settingOption;
            this.settingImageR = settingImageR;
        }
    }

    /**
     * Ignores clicks within 1000 ms of the last accepted click on the same listener instance.
     * Example: with one accepted at 5000 ms, a click at 5800 (gap 800) is ignored, and one at 6001
     * (gap 1001) is accepted. A gap of exactly 1000 is also ignored.
     */
    public abstract static class NoDoubleClickListener implements View.OnClickListener
    {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v)
        {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME)
            {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }
}
