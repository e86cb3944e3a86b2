/*
 * Drives the bind stage of adding a device: it gets the device connected, waits for the server to
 * report its bind result, and for subtype 3 checks the device's 4G combo data before moving on to
 * step 4 or showing an error dialog. With the from_step2_3in1 extra it starts polling the bind
 * status at once. Otherwise a worker thread retries IoTGetDevInfoAndConnectDev, and handler
 * messages (QR info, P2P connect, bind status, combo info) drive the rest through handleMessage.
 * The threads and handlers share mIsThreadEnd as a stop flag, mBindStatus as the latest parsed
 * bind result, and mGetTimes as the cap on polling rounds.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.alnozo.system.MediaPlayer;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.com.TPS_DeviceQRInfo;
import ipc.android.sdk.com.TPS_NotifyInfo;
import ipc.android.sdk.com.TPS_NotifyInfo_Ex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 添加设备第3步:连接并绑定设备.
 */
public class WifiEtcUI_STEP3_FourG extends TpsBaseActivity {
    private final static String TAG = WifiEtcUI_STEP3_FourG.class.getName();
    private ImageView mImageState1, mImageState2;
    private TextView mtextState1, mtextState2;
    private Animation mAnimation;
    private Thread m_thread;
    /**
     * Stop flag for the connect retry loop and the bind polling loop. onDestroy, the exit dialog
     * and showErrorMessageBox set it; getBindStatus clears it before starting a new poll.
     */
    private boolean mIsThreadEnd = false;
    /**
     * Guards gotoNextStepForSuccess so step 4 starts only once, even if message 9022 arrives more
     * than once.
     */
    boolean mIsGotoStep4 = false;
    /**
     * Filled by parseBindInfo from the IOT_MESSAGE attributes and read only by isBindByOtherUser.
     */
    private int mBindtype, mBindflag;
    private String mBindSerialNumber;

    /**
     * Stays -1 until the connection stage is done. The value 0 makes updateUDPBindState show the
     * connected row and animate the bind row.
     */
    private int mUDPBindState = -1;
    private ImageView mImageQuery;

    /**
     * Stays -1 until IoTGetDevInfoAndConnectDev returns a non-negative id. It is compared with the
     * ids in P2P notifications, and on the non-3in1 path the polling loop skips rounds while it is
     * negative.
     */
    private int mDeviceId = -1;

    private boolean mIs_From_STEP2_3in1 = false;

    private String mSerialNumber;
    private String mVerifyCode;
    /**
     * Chooses the jumpToBind branch. It defaults to 3 when the intent lacks the extra, and
     * checkDeviceInfo may replace it with the subtype from the QR info.
     */
    private int mDevSubType;

    /**
     * Holds the device being added together with its parsed 4G combo data. It is also handed to
     * WebView4G through a static field when the user chooses to recharge.
     */
    public PlayerDevice mAddingPlayerDevice;

    /**
     * Taken from the <id> tag of the bind status XML. It travels as arg1 of message 9022 and then
     * as the EXTRA_BIND_DEVICE_CLOUD_ID extra for step 4.
     */
    private int mBindDeviceId = 0;
    /**
     * Recorded only in the bind log, where updateUDPBindState appends it.
     */
    private String mBindErrorInfo = "";

    /**
     * Latest QR info from message 8287. checkDeviceComboInfo accepts combo data whose SN matches
     * this SN.
     */
    TPS_DeviceQRInfo mDeviceQRInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty Device is created up front so the 9024 handler can set the SN and subtype
        // before parseComboInfo fills in the rest.
        mAddingPlayerDevice = new PlayerDevice();
        mAddingPlayerDevice.m_dev = new Device();
        setContentView(R.layout.wifietcui_step3_fourg);
        mIs_From_STEP2_3in1 = getIntent().getBooleanExtra("from_step2_3in1", false);
        // The 3in1 path is treated as already connected, so the first state row shows success
        // immediately.
        if (mIs_From_STEP2_3in1) {
            mUDPBindState = 0;
        }
        mSerialNumber = getIntent().getStringExtra("bind_serial_number");
        mVerifyCode = getIntent().getStringExtra("bind_verify_code");
        mDevSubType = getIntent().getIntExtra("bind_devsubtype", 3);
        Log.i(TAG, "mSerialNumber:" + mSerialNumber + " mVerifyCode:" + mVerifyCode + " mDevSubType:" + mDevSubType);
        mIsGotoStep4 = false;
        // Must exist before initWidget, because updateUDPBindState appends to it.
        m_str_bind_log = new StringBuffer();
        initWidget();
        MediaPlayer.playWiFiEtc(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the handler stops notifications from reaching this finished screen, and setting
        // the flag lets the worker loops exit after their current sleep.
        LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
        LibImpl.getInstance().removeHandler(m_handler);
        mIsThreadEnd = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The stop call runs on a new thread, so it stays off the main thread while the screen
        // goes to the background.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen directly. It stops playback and asks for confirmation
        // first.
        MediaPlayer.stop();
        exitHint();
    }

    private void exitHint() {
        MyTipDialog.popWarningDialog(this, T(R.string.exit_bind_process_hint),
                R.string.exit, R.string.cancel, new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        // On confirm, the worker loops are stopped and the earlier add-device
                        // screens are finished along with this one.
                        hideInputPanel(null);
                        mIsThreadEnd = true;
                        closeOldActivity();
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    private void initWidget() {

        // The handler is registered before either the connect or the poll starts, so the
        // notifications those calls trigger can reach handleMessage.
        LibImpl.getInstance().addHandler(m_handler);
        MyRelativeLayout back = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitHint();
            }
        });
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(R.string.add_device);

        mAnimation = AnimationUtils.loadAnimation(this, R.anim.wait_tip);
        LinearInterpolator linearInterpolator = new LinearInterpolator();// 动画匀速运动
        mAnimation.setInterpolator(linearInterpolator);
        mImageState1 = (ImageView) findViewById(R.id.imageState1);
        mImageState2 = (ImageView) findViewById(R.id.imageState2);

        mtextState1 = (TextView) findViewById(R.id.tipState1);
        mtextState2 = (TextView) findViewById(R.id.tipState2);

        // A separate Animation instance drives the scan image, so clearAnimation on mImageQuery
        // leaves mAnimation on the bind row untouched.
        Animation mScanAnimation = AnimationUtils.loadAnimation(this, R.anim.wait_tip);
        mScanAnimation.setInterpolator(linearInterpolator);
        mImageQuery = (ImageView) findViewById(R.id.query_device_scan_top);
        mImageQuery.startAnimation(mScanAnimation);

        // On the 3in1 path the state is already 0 here, so the rows update. On the other path this
        // only writes the first bind log entry.
        updateUDPBindState();

        if (mIs_From_STEP2_3in1) {
            getBindStatus();
        } else {
            IoTGetDevInfoAndConnectDev();
        }
    }

    private void IoTGetDevInfoAndConnectDev() {
        // Both values come from the intent. Without either one, the connect call cannot be made
        // and the screen closes.
        if (TextUtils.isEmpty(mSerialNumber) || TextUtils.isEmpty(mVerifyCode)) {
            toast("mSerialNumber or mVerifyCode is empty");
            finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                // Retries every 3 s for as long as the call returns -1, recording the weak-network
                // text for the bind log. Any other return value ends the loop.
                while (!mIsThreadEnd) {
                    ret = LibImpl.getInstance().getFuncLib().IoTGetDevInfoAndConnectDev(mSerialNumber, mVerifyCode);
                    Log.e(TAG, "IoTGetDevInfoAndConnectDev ret:" + ret);
                    if (ret == -1) {
                        mBindErrorInfo = T(R.string.network_weak_hint);
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }

                // A stop requested during the retries discards the result.
                if (mIsThreadEnd) {
                    return;
                }
                // Only a non-negative return becomes the device id. Any other negative value
                // leaves mDeviceId at -1.
                if (ret >= 0) {
                    Log.i(TAG, "IoTGetDevInfoAndConnectDev OK " + mSerialNumber + " " + mVerifyCode + " ret:" + ret);
                    mDeviceId = ret;
                }
            }
        }).start();
    }

    /**
     * Handles QR info. A zero return with the device online starts bind polling. Otherwise a zero
     * return adopts the QR subtype and SN, and a subtype-3 device already in the list closes the
     * screen with result 1004. Zero or -1206005 then leads to jumpToBind, and other codes to an
     * error dialog. Example: ret 0, online 0, QR subtype 3 gives jumpToBind, which requests combo
     * info.
     */
    private void checkDeviceInfo(TPS_DeviceQRInfo devInfo) {
        if (devInfo == null) {
            return;
        }

        int ret = devInfo.getnRetValue();
        if (ret == 0 && devInfo.getnIsOnline() == 1) {
            getBindStatus();
        } else {
            if (ret == 0) {
                mDevSubType = devInfo.getnSubType();
                mSerialNumber = devInfo.getSzDevSN();
            }
            if (mDevSubType == 3 && (ret == -1206006 || ret == -1105404)) {
                if (Global.isDeviceAddedBySn(mSerialNumber)) {
                    Toast.makeText(this, R.string.ad_error_dev_exist, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(WifiEtcUI_STEP3_FourG.this, DeviceFragment2.class);
                    intent.putExtra(Constant.DEVICE_INFO_KEY, mSerialNumber);
                    setResult(1004, intent);
                    finish();
                    return;
                }
            }
            if (ret == 0 || ret == -1206005) {
                jumpToBind();
            } else {
                showErrorMessageBox(0, ret);
            }
        }
    }

    /**
     * Combo data whose SN matches neither the QR SN nor mSerialNumber (case-insensitive) is
     * ignored. Matching data is judged in this order: empty ICCID, then not a TST card, then not
     * activated or expired (which offers a recharge). Every remaining case goes to
     * showErrorMessageBox with type 2.
     */
    private void checkDeviceComboInfo() {
        if (mAddingPlayerDevice == null || mAddingPlayerDevice.m_dev == null) {
            Log.e(TAG, "checkDeviceComboInfo mAddingPlayerDevice.m_dev is null!");
            return;
        }
        String qrInfoSN = "";
        if (mDeviceQRInfo != null) {
            qrInfoSN = mDeviceQRInfo.getSzDevSN();
        }
        String comboDevSN = mAddingPlayerDevice.m_dev.getDevSN();
        if (!(comboDevSN.equalsIgnoreCase(qrInfoSN) || comboDevSN.equalsIgnoreCase(mSerialNumber))) {
            Log.e(TAG, "checkDeviceComboInfo qrInfoSN:" + qrInfoSN + " is not comboDevSN:" + comboDevSN + " not process! mSerialNumber:" + mSerialNumber);
            return;
        }
        Log.i(TAG, "checkDeviceComboInfo comboDevSN:" + comboDevSN + " " + mAddingPlayerDevice.m_4gComboInfo.toString());
        if (mAddingPlayerDevice.m_4gComboInfo.getIccid().isEmpty()) {//空卡
            showTipDialog(R.string.add_4g_network_abnormal);
        } else if (!CloudAnd4gUtils.isTSTCard(mAddingPlayerDevice)) {//非TST卡
            showTipDialog(R.string.add_device_not_tst_card);
        } else if (CloudAnd4gUtils.is4gNotActivationCard(mAddingPlayerDevice) || CloudAnd4gUtils.is4gComboExpiration(mAddingPlayerDevice)) {
            MyTipDialog.popLargeDialog(this, R.string.add_device_please_recharge, R.string.recharge, new MyTipDialog.IDialogMethod() {
                @Override
                public void sure() {
                    Intent intent = new Intent(WifiEtcUI_STEP3_FourG.this, WebView4G.class);
                    intent.putExtra("caller", UI_CONSTANT.WEBVIEW_4G_TRAFFIC_ADDING_DEVICE);
                    // The device is passed through a static field before the web view starts,
                    // since it is not placed in the intent.
                    WebView4G.mAddingPlayerDevice = mAddingPlayerDevice;
                    startActivity(intent);
                    finish();
                }

                @Override
                public void cancel() {

                }
            });
        } else {//ok
            showErrorMessageBox(2, 0);
        }

    }

    /**
     * The title is either a string resource id or a ready string, as the callers pass both.
     * Confirming the dialog closes this screen.
     */
    private void showTipDialog(Object title) {
        MyTipDialog.popLargeDialog(this, title, R.string.sure, new MyTipDialog.IDialogMethod() {

            @Override
            public void sure() {
                finish();
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Stops both loops, zeroes the device id, halts the scan animation and closes the earlier
     * screens. The error type selects the text source: 0 uses the connect error text, 1 the bind
     * status text, 2 the 4G text, and any other value the generic text. The bind log is uploaded
     * in the background.
     */
    private void showErrorMessageBox(final int errorType, final int errorCode) {
        mIsThreadEnd = true;
        mDeviceId = 0;
        mImageQuery.clearAnimation();
        closeOldActivity();
        String info = T(R.string.camera_failed_to_add_hint);
        if (errorType == 0) {
            info = ConstantImpl.getIoTGetDevInfoAndConnectDevErrText(errorCode);
        } else if (errorType == 1) {
            info = ConstantImpl.getIoTGetBindStatusErrText(errorCode);
        } else if (errorType == 2) {
            info = Global.m_res.getString(R.string.add_4g_network_abnormal);
        }
        MyTipDialog.popLargeDialog(this, R.string.add_mistake, info, R.string.re_add, R.string.give_up, new MyTipDialog.IDialogMethod() {
            @Override
            public void sure() {
                // For these three connect codes, re-add continues to jumpToBind; every other case
                // restarts the whole add flow.
                if (errorType == 0 && (errorCode == -1206002 || errorCode == -1206003 || errorCode == -1206004)) {
                    jumpToBind();
                } else {
                    restartAddDevice();
                }
            }

            @Override
            public void cancel() {
                Intent intent4Main = new Intent(WifiEtcUI_STEP3_FourG.this, MainActivity2.class);
                startActivity(intent4Main);
                finish();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                String softwareVersion = Global.getAppVersion();
                LibImpl.getInstance().getFuncLib().PostUserLog(m_str_bind_log.toString(), softwareVersion, 4);
            }
        }).start();
    }

    /**
     * P2P模式连接成功进行绑定
     */
    private void P2PConnectOKBindDevice(TPS_NotifyInfo deviceInfo) {
        // Only the device returned by the connect call is bound, matched by comparing ids as
        // integers. The bind uses the logged-in account. A non-zero result shows a weak-network
        // tip, yet the state still moves to connected.
        String sn = deviceInfo.getSzDevId();
        if (Global.StringToInt(sn) == mDeviceId) {
            final String username = Global.getLoginUsername();
            final String password = Global.getLoginPassword();
            int ret = LibImpl.getInstance().getFuncLib().P2PIoTBindDevice(sn, username, password);
            Log.i(TAG, "P2PConnectOKBindDevice " + sn + " " + username + " ret:" + ret);
            if (ret != 0) {
                showTipDialog(R.string.network_weak_hint);
            }
            mUDPBindState = 0;
            updateUDPBindState();
        } else {
            Log.e(TAG, "P2PConnectOKBindDevice " + sn + " is not binding device id");
        }

    }

    /**
     * P2P模式连接失败进行跳转
     */
    private void P2PConnectNG(TPS_NotifyInfo deviceInfo) {
        // A failed P2P connect for the device being added falls back to jumpToBind. Failures for
        // other ids are ignored.
        String sn = deviceInfo.getSzDevId();
        if (Global.StringToInt(sn) == mDeviceId) {
            jumpToBind();
        }
    }

    /**
     * Subtype 3 asks for 4G combo info, which arrives later as message 9024. Subtype 4 goes to the
     * LAN step, and every other subtype goes to step 1 with caller 2.
     */
    private void jumpToBind() {
        if (mDevSubType == 3) {
            CloudAnd4gUtils.get4gComboInfoBySN(mSerialNumber);
        } else if (mDevSubType == 4) {
            Intent intent = new Intent(this, WifiEtcUI_STEP0_Lan.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, WifiEtcUI_STEP1.class);
            intent.putExtra("caller", 2);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Polls in rounds of 3 s, capped at 20 counted rounds (about 60 s). Skipped rounds also count,
     * and mGetTimes is not reset here, so a second call continues the earlier count. Unless the
     * loop was stopped, it ends in gotoNextStep.
     */
    private void getBindStatus() {
        mIsThreadEnd = false;
        m_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int bindStatus = 0;
                while (!mIsThreadEnd && mGetTimes < 20) {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mGetTimes++;
                    // While the home screen is up, the round is spent without querying.
                    if (MainActivity2.mIsHomePressed) {
                        Log.i(TAG, "IoTGetBindStatus continue:1");
                        continue;
                    }
                    if (!mIs_From_STEP2_3in1 && mDeviceId < 0) {
                        Log.i(TAG, "IoTGetBindStatus continue 2");
                        continue;
                    }

                    // A bind by another user ends polling early, and gotoNextStep then reports it.
                    if (isBindByOtherUser()) {
                        break;
                    }
                    // Polling ends once the last call did not return -102 and mBindStatus has left
                    // the pending set -1, -1205003, -1205006 and -1205008. Example:
                    // parseBindStatus stores 0, and the next round breaks out.
                    if (bindStatus != -102 && mBindStatus != -1 && mBindStatus != -1205003 && mBindStatus != -1205006) {
                        if (mBindStatus != -1205008) {
                            break;
                        }
                    }

                    // The loop uses the return value only for the -102 check. The outcome it tests
                    // is mBindStatus, which message 8273 updates through parseBindStatus.
                    if (mIs_From_STEP2_3in1) {
                        bindStatus = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(1, "", "");
                    } else {
                        bindStatus = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(0, mSerialNumber, "");
                    }
                    Log.i(TAG, "IoTGetBindStatus bindStatus:" + mBindStatus + " getTimes:" + mGetTimes + " ret:" + bindStatus);
                }
                if (!mIsThreadEnd) {
                    gotoNextStep();
                }
            }
        });
        m_thread.start();
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "handleMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
        // Messages are ignored unless this screen is the top activity, so a backgrounded copy does
        // not react.
        if (!isTopActivity(WifiEtcUI_STEP3_FourG.class.getName())) {
            return;
        }
        switch (msg.what) {
            case 22: // bind user info
                Log.i(TAG, "WifiEtcUI_STEP3_FourG_COMBOINFO IOT_CONNECT_BIND_USER ...");
                // Only a successful notification whose payload is a MsgObject is parsed.
                if (msg.arg1 != 0) {
                    return;
                }
                if (msg.obj instanceof LibImpl.MsgObject) {

                    String data = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
                    Log.i(TAG, "handleMessage: IOT_CONNECT_BIND_USER=" + data);
                    parseBindInfo(data);
                }
                break;
            case 8287: // device QR info
                // The parsed QR info is kept for the combo SN check before it is evaluated.
                mDeviceQRInfo = (TPS_DeviceQRInfo) ((LibImpl.MsgObject) msg.obj).recvObj;
                checkDeviceInfo(mDeviceQRInfo);
                break;
            case 8285:
                // 绑定
                P2PConnectOKBindDevice((TPS_NotifyInfo) ((LibImpl.MsgObject) msg.obj).recvObj);
                break;
            case 8236: // P2P connect failed
                P2PConnectNG((TPS_NotifyInfo) ((LibImpl.MsgObject) msg.obj).recvObj);
                break;
            case 8273: {
                String strData = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
                Log.i(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA " + strData);
                if (TextUtils.isEmpty(strData)) {
                    Log.e(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA is null!");
                } else {
                    // Empty payloads are logged and skipped, so mBindStatus keeps its previous
                    // value.
                    parseBindStatus(strData);
                }
            }
            break;
            case 9022: // bind succeeded
                // Posted by gotoNextStep with mBindDeviceId in arg1.
                gotoNextStepForSuccess(msg.arg1);
                break;
            case 9024: { // 4G combo info
                Log.i(TAG, "WifiEtcUI_STEP3_FourG_COMBOINFO TPS_MSG_NOTIFY_GET_COMBOINFO ...");
                // A non-zero arg1 shows the combo error text in a dialog that closes the screen on
                // confirm.
                if (msg.arg1 != 0) {
                    showTipDialog(ConstantImpl.getIoTGetDevComboInfoErrText(msg.arg1));
                    return;
                }
                if (msg.obj instanceof TPS_NotifyInfo_Ex) {
                    TPS_NotifyInfo_Ex comboInfo = (TPS_NotifyInfo_Ex) msg.obj;
                    String devSN = comboInfo.getSzDevId();
                    // Only combo data for the SN being added is used. The SN and subtype 3 are set
                    // before parsing so checkDeviceComboInfo can match them.
                    if (!devSN.equals(mSerialNumber)) {
                        Log.i(TAG, "handleMessage msgid:" + msg.what + " devSN:" + devSN
                                + " is not mSerialNumber:" + mSerialNumber + " not process!");
                        return;
                    }
                    mAddingPlayerDevice.m_dev.setDevSN(mSerialNumber);
                    mAddingPlayerDevice.m_dev.setDevSubType(3);
                    LibImpl.getInstance().parseComboInfo(mAddingPlayerDevice, comboInfo);
                    checkDeviceComboInfo();
                }
            }
            break;
        }
    }

    /**
     * Reads the bindtype, bindflag and sn attributes of IOT_MESSAGE tags. Other tags are skipped,
     * and a parse error leaves the earlier values in place.
     */
    private void parseBindInfo(String data) {
        try {
            XmlPullParser xp = android.util.Xml.newPullParser();
            xp.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
            int type = xp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String name = xp.getName();

                    switch (name) {
                        case "IOT_MESSAGE":
                            mBindtype = Global.StringToInt(xp.getAttributeValue(null, "bindtype"));
                            mBindflag = Global.StringToInt(xp.getAttributeValue(null, "bindflag"));
                            mBindSerialNumber = xp.getAttributeValue(null, "sn");
                            break;
                        default:
                            break;
                    }
                }
                type = xp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects one timestamped entry per updateUDPBindState call. showErrorMessageBox uploads the
     * collected log.
     */
    private StringBuffer m_str_bind_log;

    /**
     * Appends the SN, verify code, state, bind result and error text to the log. At state 0 it
     * marks the first row connected and starts the spinner on the second row.
     */
    private void updateUDPBindState() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        String str = sdf.format(curDate);

        m_str_bind_log.append("(Date:" + str + " sn:" + mSerialNumber + " vcode:" + mVerifyCode
                + " bindSate:" + mUDPBindState + " result:" + mBindStatus + " err:" + mBindErrorInfo + "), ");

        Log.i(TAG, "updateUDPBindState mUDPBindState:" + mUDPBindState);
        if (mUDPBindState == 0) {
            mtextState1.setVisibility(View.VISIBLE);
            mImageState1.setVisibility(View.VISIBLE);
            mImageState1.setImageResource(R.drawable.tps_sure);
            mtextState1.setText(R.string.device_connected_success);
            mtextState2.setVisibility(View.VISIBLE);
            mImageState2.setVisibility(View.VISIBLE);
            mImageState2.startAnimation(mAnimation);
        }
    }

    /**
     * Starts at a pending code, so the polling loop keeps querying until a parsed result replaces
     * it. The main thread writes it in parseBindStatus, and the polling thread reads it.
     */
    int mBindStatus = -1205003;

    /**
     * Counts polling rounds against the cap of 20.
     */
    int mGetTimes = 0;

    /**
     * Reads the status, err, sn and id tags. On the 3in1 path a non-zero err is stored as is (a
     * missing err stays -1, which is still pending). An err of 0 becomes 0 only when status is 1,
     * otherwise it becomes pending -1205003. On the other path err is stored only when sn matches
     * mSerialNumber.
     */
    private void parseBindStatus(String data) {
        int bindStatus = -1;
        int devStatus = -1;
        String userSN = "";
        try {
            XmlPullParser xp = android.util.Xml.newPullParser();
            xp.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
            int type = xp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String name = xp.getName();
                    switch (name) {
                        case "status":
                            devStatus = Global.StringToInt2(xp.nextText());
                            Log.i(TAG, "get bind status, status=" + devStatus);
                            break;
                        case "err":
                            bindStatus = Global.StringToInt2(xp.nextText());
                            break;
                        case "sn":
                            userSN = xp.nextText();
                            break;
                        case "id":
                            // Stores the id for the 9022 message and clears the id held in
                            // DeviceFragment2.
                            mBindDeviceId = Global.StringToInt(xp.nextText());
                            DeviceFragment2.addedDeviceID = "";
                            Log.i(TAG, "get bind status, id=" + mBindDeviceId);
                            break;
                        default:
                            break;
                    }
                }
                type = xp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        if (mIs_From_STEP2_3in1) {
            if (bindStatus != 0) {
                mBindStatus = bindStatus;
            } else {
                if (devStatus == 1) {
                    mBindStatus = 0;
                } else {
                    mBindStatus = -1205003;
                }
            }
        } else {
            if (userSN.equals(mSerialNumber)) {
                mBindStatus = bindStatus;
            } else {
                Log.e(TAG, "parseBindStatus " + userSN + " is not binding device sn");
            }
        }
    }

    /**
     * Runs at most once. It clears the refresh flag, refreshes the device info on a background
     * thread, and opens step 4 with the bind id.
     */
    private void gotoNextStepForSuccess(final int bindStatus) {
        if (!mIsGotoStep4) {
            Log.e("gotoNextStepForSuccess", "bindStatus:" + bindStatus);
            mIsGotoStep4 = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Global.isRefreshDevListOK = false;
                    int ret = LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                    if (ret != 0) {
                        Log.e(TAG, "RefreshDevInfo error=" + ret);
                        toast("RefreshDevInfo error=" + ret);
                    }
                }
            }).start();

            Intent intent = new Intent(this, WifiEtcUI_STEP4.class);
            intent.putExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, bindStatus);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Called from the polling thread. Success is posted as 9022 with a 500 ms delay, so it returns
     * through handleMessage on the handler. Failures go to the UI thread: a bind by another user
     * is reported as -1205008, while -1205008 without that condition becomes -1205003, and either
     * way an error dialog of type 1 follows.
     */
    private void gotoNextStep() {
        if (mBindStatus == 0) {
            Message msg = Message.obtain();
            msg.what = 9022;
            msg.arg1 = mBindDeviceId;
            m_handler.sendMessageDelayed(msg, 500);
            Log.i(TAG, "WifiEtcUI_STEP3_SearchUDP sendMessage msg.what:" + msg.what
                    + " msg.arg1:" + msg.arg1);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isBindByOtherUser()) {
                        mBindStatus = -1205008;
                    } else if (mBindStatus == -1205008) {
                        mBindStatus = -1205003;
                    }
                    showErrorMessageBox(1, mBindStatus);
                }
            });
        }
    }

    /**
     * True only for bindtype 2 with bindflag -1105008 when the reported SN is the one being added.
     */
    private boolean isBindByOtherUser() {
        return mBindtype == 2 && mBindflag == -1105008 && mBindSerialNumber != null && mBindSerialNumber.equals(mSerialNumber);
    }

    private void closeOldActivity() {
        // Earlier screens of the add flow are tracked in static instance fields, and any that
        // still exist are finished.
        if (WifiEtcUI_STEP0.instance != null) {
            WifiEtcUI_STEP0.instance.finish();
        }
        if (WifiEtcUI_STEP1.instance != null) {
            WifiEtcUI_STEP1.instance.finish();
        }
        if (AddDeviceEntryActivity.instance != null) {
            AddDeviceEntryActivity.instance.finish();
        }
    }

    /**
     * 重新添加设备
     */
    private void restartAddDevice() {
        Intent intent = new Intent(this, AddDeviceEntryActivity.class);
        intent.putExtra("caller", 1);
        startActivity(intent);
        finish();
        // Called from the error dialog, where mIsThreadEnd is already true. The interrupt wakes
        // the poll from its sleep, so it exits without calling gotoNextStep.
        if (m_thread != null) {
            m_thread.interrupt();
        }
    }

}
