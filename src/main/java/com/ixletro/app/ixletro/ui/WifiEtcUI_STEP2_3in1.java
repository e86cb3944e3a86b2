/*
 * Drives a Wi-Fi pairing screen that plays an audio file, animates a scanning image, and shows QR
 * code chunks one after another, while a worker thread keeps querying the bind status every 3
 * seconds. Bind replies arrive in handleMessage through the handler registered with LibImpl;
 * message 8273 carries XML that parseBindStatus turns into mBindStatus, and the poll thread reads
 * that field to decide when to stop. A final status of 0 leads through a delayed message 9016 to
 * WifiEtcUI_STEP4; any other final status opens a failure dialog. The button or message 60006
 * skips to the next search step instead. Shared flags are how the UI thread stops the worker
 * threads and keeps the success path from starting the next screen twice.
 */
package com.ixletro.app.ixletro.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.cloud.tuya.utils.TuyaSDK;
import com.alnozo.zxing.encode.QRCodeUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 三合一配网：声波、二维码与SmartLink
 */

public class WifiEtcUI_STEP2_3in1 extends TpsBaseActivity {

    private static final String TAG = WifiEtcUI_STEP2_3in1.class.getName();

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy, so other code
     * can tell whether this screen exists.
     */
    public static WifiEtcUI_STEP2_3in1 instance = null;

    private Thread m_thread;

    /**
     * Loop flags for the QR code and animation threads; onDestroy sets both to true, and each
     * thread checks its flag on every pass.
     */
    private boolean isPaintQRCodeThreadExit = false;
    private boolean isPaintGifThreadExit = false;

    int screenSize = 0;
    TextView metWifiHelp;

    private MediaPlayer musicPlayer;

    private boolean isFinishActivity = false;
    private int mDevBindState;

    /**
     * Defaults to 2 when the intent has no "caller" extra; a value of 3 changes the hint text,
     * skips building audio data, leads to WifiEtcUI_STEP3_FourG and restarts at WifiEtcUI_STEP0.
     */
    private int m_caller = 2;

    /**
     * Frames shown in turn by createGif, one every 500 ms, so the full cycle of five takes 2.5 s.
     */
    private final int[] mGIFResItem = {
        R.drawable.tps_scan_1,
        R.drawable.tps_scan_2,
        R.drawable.tps_scan_3,
        R.drawable.tps_scan_4,
        R.drawable.tps_scan_5
    };

    private int mGIFResIndex = 0;

    /**
     * Set to true to end the bind-status poll loop without calling gotoNextStep afterwards.
     */
    private boolean mIsThreadEnd = false;

    /**
     * Starts at -1205003, one of the values that keeps the poll loop querying, so the first pass
     * always sends a query; it changes only in parseBindStatus.
     */
    int mBindStatus = -1205003;
    int mBindCloudID = 0;
    String mBindUsername = "";
    int mGetTimes = 0;

    /**
     * Guards gotoNextStepForSuccess so WifiEtcUI_STEP4 opens at most once; gotoSearchUDP also sets
     * it, which blocks a later success jump.
     */
    boolean mIsGotoStep4 = false;
    /**
     * Output buffer for IoTCreateSoundWave, sized by WifiEtc_Tool.AudioDataSize; audioDataLength
     * holds the length the call returns.
     */
    private final byte[] audioData = new byte[WifiEtc_Tool.AudioDataSize];
    int audioDataLength = 0;

    private final String musicPath = Global.getSoundDir() + "/soundwave.wav";

    /**
     * Stream volume saved before it is raised to the maximum, then used to restore it in onStop.
     */
    int gCurrentVolume = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step2_3in1);
        instance = this;

        // The caller value decides the hint text in initWidget, so it has to be read before
        // initWidget runs.
        m_caller = getIntent().getIntExtra("caller", 2);
        initWidget();

        mDevBindState = -1;
        isPaintQRCodeThreadExit = false;
        isPaintGifThreadExit = false;
        mIsGotoStep4 = false;
        mGetTimes = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();

        LibImpl.getInstance().addHandler(m_handler);

        // m_IsHomePressed is inherited; when it is set, the audio is rebuilt (except for caller 3)
        // and replayed, because onStop stopped playback.
        if (m_IsHomePressed) {
            if (m_caller != 3) {
                initialAudioData();
            }
            playWAV();
        }
    }

    @Override
    public void onBackPressed() {
        exitHint();
    }

    /**
     * Confirming exit finishes this screen and WifiEtcUI_STEP0, then stops the link and the
     * binding search on a new thread so the UI thread does not wait on those calls.
     */
    private void exitHint() {
        MyTipDialog.popWarningDialog(WifiEtcUI_STEP2_3in1.this, T(R.string.exit_bind_process_hint), R.string.exit, R.string.cancel, new MyTipDialog.IDialogMethod() {

            @Override
            public void sure() {
                hideInputPanel(null);

                isFinishActivity = true;

                if (WifiEtcUI_STEP0.instance != null) {
                    WifiEtcUI_STEP0.instance.finish();
                }

                finish();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LibImpl.getInstance().getFuncLib().IoTStopSmartLink();
                        LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
                    }
                }).start();
            }

            @Override
            public void cancel() {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The volume is restored here, so each raise in playWAV is matched by a restore when the
        // screen leaves the foreground.
        stopPlayWAV();
        setMaxVolume(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
        com.alnozo.system.MediaPlayer.resetPlayWifiEtcStatus();

        // These flags end the animation, QR code and poll threads on their next check;
        // mIsThreadEnd also stops the poll thread from calling gotoNextStep.
        isPaintQRCodeThreadExit = true;
        isPaintGifThreadExit = true;
        instance = null;

        mIsThreadEnd = true;
    }

    /**
     * Registers the handler, wires the back and next buttons, picks the hint text, and schedules
     * the animation, QR code and first playback.
     */
    private void initWidget() {
        LibImpl.getInstance().addHandler(m_handler);

        // 标题
        MyRelativeLayout btnLeft_rl = findViewById(R.id.btnLeft_rl);
        btnLeft_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitHint();
            }
        });

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.connect_network);

        TextView tvButton = findViewById(R.id.tvButton);
        tvButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                isFinishActivity = true;
                // The button moves on with mDevBindState, which is still -1 from onCreate unless
                // message 60006 supplied a value first.
                gotoSearchUDP(mDevBindState);
            }
        });

        metWifiHelp = this.findViewById(R.id.wifi_step2_smartlink_qrcode_hint);

        if (m_caller == 3) {
            metWifiHelp.setText(R.string.please_click_next_after_hearing_prompt);
        }
        else {
            metWifiHelp.setText(R.string.listen_to_the_voice_prompt);
        }
        metWifiHelp.setVisibility(View.VISIBLE);


        // Posted rather than called directly, so the work runs from the message queue after
        // onCreate returns; paintQRCode reads the image view's width and skips scaling when that
        // width is 0.
        metWifiHelp.post(new Runnable()
        {
            @Override
            public void run() {
                createGif();
                createQRCode();
            }
        });

        // The first playback starts 3 s after setup and is skipped if the user has already chosen
        // to leave or go on.
        metWifiHelp.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                if (isFinishActivity) {
                    return;
                }

                playWAV();
            }
        }, 3000);
    }

    /**
     * Each pass posts one frame change to the UI thread and then sleeps 500 ms, until
     * isPaintGifThreadExit is set.
     */
    private void createGif() {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                while (!isPaintGifThreadExit) {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            ImageView imageView = (ImageView)findViewById(R.id.wifi_step2_smartlink_wave);
                            imageView.setImageResource(mGIFResItem[mGIFResIndex]);
                            // Wraps the index: after showing the fifth frame (index 4) it becomes
                            // 5, which is at least the length 5, so it goes back to 0.
                            mGIFResIndex++;
                            if (mGIFResIndex >= mGIFResItem.length) {
                                mGIFResIndex = 0;
                            }
                        }
                    });

                    try {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // 按指定宽高缩放位图
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Separate factors for each axis, so the aspect ratio may change; for example, a 480×480
        // bitmap with w = h = 720 gets 1.5 on both axes.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return newbmp;
    }

    /**
     * Starts the thread that sends a bind-status query every 3 s while mBindStatus stays in the
     * pending set, then hands the final mBindStatus to gotoNextStep.
     */
    public void getBindStatus() {
        mIsThreadEnd = false;
        m_thread = new Thread(new Runnable()
        {

            @Override
            public void run() {
                int ret = 0;

                while (true) {
                    // The limit of 60 passes with a 3000 ms sleep each gives 180 s; after that,
                    // gotoNextStep runs with whatever status was last parsed.
                    if (mIsThreadEnd || mGetTimes >= 60) {// 超出3分钟按绑定超时处理;
                        break;
                    }

                    try {
                        Thread.sleep(3000);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    mGetTimes++;

                    // While home is pressed, the pass still counts toward the 60-pass limit but
                    // sends no query.
                    if (MainActivity2.mIsHomePressed) {
                        continue;
                    }

                    // Querying continues while the last return value is -102 or mBindStatus is one
                    // of these listed values; any other status ends the loop, and 0 leads to the
                    // success path.
                    if (ret == -102
                            || mBindStatus == -1
                            || mBindStatus == -1205003
                            || mBindStatus == -1205006
                            || mBindStatus == -1205008) {
                        // 仅在这些状态下继续查询绑定状态
                        ret = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(1, "", "");
                        Log.i(TAG, "IoTGetBindStatus bindStatus:" + mBindStatus + " getTimes:" + mGetTimes + " ret:" + ret);
                        continue;
                    }

                    break;
                }

                // When the loop ended because another path set mIsThreadEnd, no result screen or
                // dialog is shown.
                if (!mIsThreadEnd) {
                    gotoNextStep();
                }
            }
        });

        m_thread.start();
    }

    /**
     * Success goes through the handler instead of calling gotoNextStepForSuccess directly, because
     * this runs on the poll thread and the method starts an activity.
     */
    private void gotoNextStep() {
        if (mBindStatus == 0) {// 绑定成功，延迟后进入完成界面

            Message msg = Message.obtain();
            msg.what = 9016;
            msg.arg1 = mBindCloudID;
            m_handler.sendMessageDelayed(msg, 500);
            Log.i(TAG, "WifiEtcUI_STEP2_3in1 sendMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
        }
        else {// 绑定失败，提示绑定失败
            runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    // Finishes the earlier pairing screens before the dialog, so either choice
                    // leaves no stale steps behind.
                    closeOldActivity();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LibImpl.getInstance().getFuncLib().IoTStopSmartLink();
                            LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
                        }
                    }).start();

                    MyTipDialog.popLargeDialog(WifiEtcUI_STEP2_3in1.this, R.string.add_mistake, ConstantImpl.getIoTGetBindStatusErrText(mBindStatus), R.string.re_add, R.string.give_up, new MyTipDialog.IDialogMethod() {

                        @Override
                        public void sure() {
                            restartAddDevice();
                        }

                        @Override
                        public void cancel() {
                            Intent intent = new Intent(WifiEtcUI_STEP2_3in1.this, MainActivity2.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Stores the bind state, stops the sound and smart link, and ends polling before opening the
     * search or 4G step, then finishes this screen.
     */
    private void gotoSearchUDP(int devBindState) {
        mDevBindState = devBindState;

        stopPlayWAV();
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                LibImpl.getInstance().getFuncLib().IoTStopSmartLink();
            }
        }).start();
        // Must be set before finish so the poll thread does not show a failure dialog after this
        // screen has moved on.
        mIsThreadEnd = true;

        mIsGotoStep4 = true;
        if (m_caller == 3) {
            Intent it = new Intent(this, WifiEtcUI_STEP3_FourG.class);
            it.putExtra("from_step2_3in1", true);
            it.putExtra("caller", m_caller);
            startActivity(it);
        }
        else {
            Intent it = new Intent(this, WifiEtcUI_STEP3_SearchUDP.class);
            it.putExtra("bindstate", mDevBindState);
            it.putExtra("caller", m_caller);
            startActivity(it);
        }
        finish();
    }

    /**
     * cloudDevId is the cloud ID taken from the bind reply; a device-info refresh starts on a new
     * thread after clearing Global.isRefreshDevListOK, and STEP4 opens right away.
     */
    private void gotoNextStepForSuccess(final int cloudDevId) {
        if (!mIsGotoStep4) {
            Log.e("gotoNextStepForSuccess", "bindStatus:" + cloudDevId);

            mIsGotoStep4 = true;

            new Thread(new Runnable()
            {
                @Override
                public void run() {
                    Global.isRefreshDevListOK = false;
                    LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                }
            }).start();

            Intent intent = new Intent(this, WifiEtcUI_STEP4.class);
            intent.putExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, cloudDevId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "WifiEtcUI_STEP2_3in1 handleMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
        // Messages are dropped unless this screen is on top, so bind replies are ignored while
        // another activity covers it.
        if (!isTopActivity(WifiEtcUI_STEP2_3in1.class.getName())) {
            return;
        }

        switch (msg.what) {
        // The reply string comes from the LibImpl message object; an empty reply is only logged,
        // which leaves mBindStatus unchanged.
        case 8273: {
            String respData = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
            Log.i(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA " + respData);
            if (!TextUtils.isEmpty(respData)) {
                parseBindStatus(respData);
            }
            else {
                Log.e(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA is null!");
            }
        }
            break;
        // For caller 3 this message is ignored, and the user has to press the button to move on.
        case 60006: {
            if (m_caller != 3) {
                gotoSearchUDP(msg.arg1);
            }
        }
            break;
        case 9016: {
            gotoNextStepForSuccess(msg.arg1);
        }
            break;

        // Sent 2 s after playback ends, so the audio repeats with a 2 s gap until it is stopped.
        case 9017:
            if (musicPlayer != null) {
                musicPlayer.start();
            }

            metWifiHelp.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Reads err, status, id and uname from the XML reply and reduces them to mBindStatus: a
     * non-zero err is stored as is; err 0 with status 1 gives 0; err 0 with any other status gives
     * -1205003.
     */
    private void parseBindStatus(String respData) {
        int err = -1; /* 非0为错误 */
        int status = -1; /* 1 is bind */
        String uname = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(respData.getBytes()), "UTF-8");
            int type = xmlPullParser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    switch (name) {
                    case "err":
                        err = Global.StringToInt2(xmlPullParser.nextText());
                        Log.i(TAG, "get bind status, err=" + err);
                        break;
                    case "status":
                        status = Global.StringToInt2(xmlPullParser.nextText());
                        Log.i(TAG, "get bind status, status=" + status);
                        break;
                    case "id":
                        // The cloud ID is kept in the field so gotoNextStep can pass it on in
                        // message 9016.
                        mBindCloudID = Global.StringToInt(xmlPullParser.nextText());
                        DeviceFragment2.addedDeviceID = "";
                        Log.i(TAG, "get bind status, id=" + mBindCloudID);
                        break;
                    case "uname":
                        uname = xmlPullParser.nextText();
                        mBindUsername = uname;
                        Log.i(TAG, "get bind status, uname=" + uname);
                        break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                type = xmlPullParser.next();
            }
        }
        catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        // A reply without an err tag leaves err at -1, so mBindStatus becomes -1 and polling goes
        // on; for example, err 0 with status 2 gives -1205003, which also keeps it going.
        if (err != 0) {
            mBindStatus = err;
        }
        else {
            if (status == 1) {
                mBindStatus = 0;
            }
            else {
                mBindStatus = -1205003;
            }
        }
    }

    private void closeOldActivity() {
        if (WifiEtcUI_STEP0.instance != null) {
            WifiEtcUI_STEP0.instance.finish();
        }

        if (WifiEtcUI_STEP1.instance != null) {
            WifiEtcUI_STEP1.instance.finish();
        }
    }

    /**
     * Caller 3 restarts at WifiEtcUI_STEP0; every other caller restarts at WifiEtcUI_STEP1 with
     * caller forced to 2.
     */
    private void restartAddDevice() {
        Intent intent;
        if (m_caller == 3) {
            intent = new Intent(this, WifiEtcUI_STEP0.class);
        }
        else {
            intent = new Intent(this, WifiEtcUI_STEP1.class);
            intent.putExtra("caller", 2);
        }

        startActivity(intent);
        finish();

        // Interrupting wakes the poll thread from its sleep; the exception is caught, so the loop
        // goes on to its next check.
        if (m_thread != null) {
            m_thread.interrupt();
        }
    }

    /**
     * Encodes the router SSID and password saved by WifiEtcUI_STEP1, the login name, language and
     * time zone into audioData; a result of zero or less is only logged.
     */
    public void initialAudioData() {
        String authCode = Global.getLoginUsername();
        audioDataLength = LibImpl.getInstance().getFuncLib().IoTCreateSoundWave(WifiEtcUI_STEP1.mRouterSSID, // ssid
                WifiEtcUI_STEP1.mRouterPassword, // str_pwd
                authCode, // str_auth
                Global.getLanguage(), Global.getTimeZone(), 1, // iType
                audioData);
        Log.i("CreateSoundWave", "IoTCreateSoundWave audioDataLength:" + audioDataLength);

        if (audioDataLength <= 0) {
            Log.e("CreateSoundWave", "IoTCreateSoundWave failure ret:" + audioDataLength);
        }
    }

    /**
     * Plays the file at musicPath only if it exists; a missing file or a failed player creation
     * just logs, and the volume stays raised until onStop.
     */
    public void playWAV() {
        File file = new File(musicPath);
        boolean isExist = file.exists();

        if (isExist) {
            // ------------------修改系统音量-----------------//
            setMaxVolume(true);

            // A new player is created on every call, so musicPlayer always refers to the latest
            // one, the one that stopPlayWAV and message 9017 act on.
            musicPlayer = MediaPlayer.create(this, Uri.parse(file.getAbsolutePath()));
            if (musicPlayer == null) {
                Log.e(TAG, "MediaPlayer create failure");
                return;
            }
            musicPlayer.start();
            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    Message msg = Message.obtain();
                    msg.what = 9017;
                    msg.arg1 = 0;
                    m_handler.sendMessageDelayed(msg, 2000);
                }
            });
        }
        else {
            System.out.println("the file no exist!");
        }
    }

    /**
     * Does nothing when playback never started, because the player is still null then.
     */
    public void stopPlayWAV() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.reset();
        }
    }

    /**
     * With true, saves the music volume and sets it to the maximum; with false, restores the saved
     * value unless that value was 0.
     */
    @SuppressWarnings("deprecation")
    private void setMaxVolume(boolean isSetMax) {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (isSetMax) {
                gCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
            }
            else {
                // A saved volume of 0 is never restored, so if the stream started muted it stays
                // at whatever level was set.
                if (gCurrentVolume != 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, gCurrentVolume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
                }
            }
        }
        catch (SecurityException e) {
            // A SecurityException while raising the volume prompts the user to grant Do Not
            // Disturb access; accepting opens that settings page and finishes this screen.
            if (isSetMax) {
                NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                boolean isPolicyAccessGranted = true;

                // isNotificationPolicyAccessGranted exists only from API 23, so older systems
                // count as granted and get no prompt.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!nm.isNotificationPolicyAccessGranted()) {
                        isPolicyAccessGranted = false;
                    }
                }

                if (!isPolicyAccessGranted) {
                    MyTipDialog.popDialog(this, R.string.please_open_do_not_disturb_permission, R.string.forward, R.string.cancel, new MyTipDialog.IDialogMethod() {

                        @Override
                        public void sure() {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            toast("setMaxVolume Exception");
        }

    }

    /**
     * Picks the QR source string and starts a thread that shows it chunk by chunk; it also starts
     * bind polling, so the early return on a missing URL means no polling either.
     */
    private void createQRCode() {
        String srcQRCode;
        if (AddDeviceEntryWirelessActivity.m_device_p2p_type == 11) {
            if (TuyaSDK.mQRCodeUrl == null || TuyaSDK.mQRCodeUrl.isEmpty()) {
                toast("TuyaSDK.mQRCodeUrl isEmpty!");
                return;
            }
            srcQRCode = TuyaSDK.mQRCodeUrl;
        }
        else {
            srcQRCode = Global.srcQRCode;
        }

        // Each pass paints the text before the next newline and drops it; once no newline is left,
        // the rest is painted and the full string is loaded again. For example, "A\nB" shows A,
        // then B, then A again, 2 s apart.
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                String tmpSrcQRCode = srcQRCode;
                while (!tmpSrcQRCode.isEmpty()) {
                    if (isPaintQRCodeThreadExit) {
                        break;
                    }

                    int index = tmpSrcQRCode.indexOf("\n");
                    // A newline at index 0 is not treated as a separator, so the whole remaining
                    // string is painted as one chunk.
                    if (index > 0) {
                        String chunk = tmpSrcQRCode.substring(0, index);
                        paintQRCode(chunk);
                        tmpSrcQRCode = tmpSrcQRCode.substring(index + 1);
                    }
                    else {
                        paintQRCode(tmpSrcQRCode);
                        tmpSrcQRCode = srcQRCode;
                    }

                    try {
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Polling starts right after the QR thread and runs alongside it.
        getBindStatus();
    }

    /**
     * Builds a 480×480 QR bitmap for one chunk, scales it to the image view's width when that
     * width is known, and sets it on the UI thread; a failed build shows a retry toast.
     */
    private void paintQRCode(String chunk) {
        Log.e("CreateQRCode", "paintQRCode chunk:***End");
        final ImageView mImageView = findViewById(R.id.wifi_step1_img_camera);
        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(chunk, 480, 480);
        if (qrCodeBitmap == null) {
            Integer id = R.string.operation_failed_retry;// 二维码生成失败!
            toast(id);
            return;
        }
        screenSize = mImageView.getWidth();
        final Bitmap zoomBitmap = screenSize > 0 ? zoomBitmap(qrCodeBitmap, screenSize, screenSize) : qrCodeBitmap;

        if (zoomBitmap == null) {
            Integer id = R.string.operation_failed_retry;// 二维码生成失败!
            toast(id);
        }
        else {
            runOnUiThread(new Runnable()
            {

                @Override
                public void run() {
                    // When the width is known, the view is also sized to a square of that width so
                    // the scaled bitmap fills it.
                    if (screenSize > 0) {
                        ViewGroup.LayoutParams para = mImageView.getLayoutParams();
                        para.width = screenSize;
                        para.height = screenSize;
                        mImageView.setLayoutParams(para);
                    }

                    mImageView.setImageBitmap(zoomBitmap);
                }
            });
        }
    }

}
