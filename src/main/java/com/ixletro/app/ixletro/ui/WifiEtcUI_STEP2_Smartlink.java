/*
 * Runs the sound-wave (smart link) Wi-Fi setup step: it shows a looping wave animation, plays a
 * generated WAV after a short delay, and polls the device bind status on a background thread.
 * Bind-status results arrive as handler messages, get parsed into mBindStatus, and the poll thread
 * reads that field to decide whether to keep asking. When polling stops, a success goes on to step
 * 4 through a delayed handler message; any other result shows a failure dialog offering to restart
 * setup. The user can also leave early for the UDP search step, switch to QR-code setup, or exit,
 * and each path stops smart link on a worker thread.
 */
package com.ixletro.app.ixletro.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WifiEtcUI_STEP2_Smartlink extends TpsBaseActivity {

    /**
     * Log tag: the fully qualified class name.
     */
    private static String TAG = WifiEtcUI_STEP2_Smartlink.class.getName();
    /**
     * Set in onCreate and cleared in onDestroy so other screens can reach the live instance, or
     * see null once it is gone.
     */
    public static WifiEtcUI_STEP2_Smartlink instance = null;
    /**
     * Stop flag for the animation loop started in createQRCode; onDestroy sets it to end that
     * thread.
     */
    private boolean isPaintGifThreadExit = false;
    TextView metWifiHelp;
    int screenSize = 0;
    int m_language = 0;
    int m_timezone = 0;
    /**
     * Set on every path that leaves the screen, so the 3-second delayed playWAV in initWidget does
     * nothing once the user has left.
     */
    private boolean isFinishActivity = false;

    /**
     * Frames of the wave animation, shown in order and wrapping back to the first.
     */
    private int[] mGIFResItem = {
            R.drawable.tps_sendwave1, R.drawable.tps_sendwave2, R.drawable.tps_sendwave3,
            R.drawable.tps_sendwave4, R.drawable.tps_sendwave5, R.drawable.tps_sendwave6
    };

    private int mGIFResIndex = 0;
    /**
     * Bind state passed to the UDP search step; it stays -1 unless a 60006 message supplies one.
     */
    private int mDevBindState;

    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step2_smartlink);

        // Published before initWidget, which already registers the handler and schedules the
        // animation and polling.
        instance = this;

        // 控件结构初始化
        initWidget();
        // Reset per creation so the next button and the poll thread start from a clean state.
        mDevBindState = -1;
        isPaintGifThreadExit = false;
        mIsGotoStep4 = false;
        mGetTimes = 0;
        getLanguageAndTimeZone();
    }

    protected void onResume() {
        super.onResume();

        LibImpl.getInstance().addHandler(m_handler);

        // The wave is only rebuilt and replayed after a return from the home screen; a first start
        // relies on the delayed playWAV set up in initWidget.
        if (m_IsHomePressed) {
            m_IsHomePressed = false;

            initialAudioData();
            playWAV();
        }
    }

    @Override
    public void onBackPressed() {
        exitHint();
    }

    /**
     * Confirms leaving; confirming closes step 0 and this screen and stops both smart link and the
     * bind-status search.
     */
    private void exitHint() {
        MyTipDialog.popWarningDialog(this, R.string.form_wifi_step2_qrcode_exit_title,
                T(R.string.form_wifi_step2_qrcode_exit_hint), R.string.form_wifi_step2_qrcode_exit
                , R.string.cancel, new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        hideInputPanel(null);

                        isFinishActivity = true;

                        if (WifiEtcUI_STEP0.instance != null) {
                            WifiEtcUI_STEP0.instance.finish();
                        }
                        finish();

                        // The library stop calls run on a new thread so the UI does not wait on
                        // them.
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

    protected void onStop() {
        super.onStop();

        // Stopping playback and restoring the saved volume together means the user's media volume
        // is not left at maximum after the screen is hidden.
        stopPlayWAV();
        setMaxVolume(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LibImpl.getInstance().removeHandler(m_handler);

        com.alnozo.system.MediaPlayer.resetPlayWifiEtcStatus();

        // Ends both background loops: the animation loop checks isPaintGifThreadExit and the poll
        // loop checks mIsThreadEnd.
        isPaintGifThreadExit = true;
        instance = null;
        mIsThreadEnd = true;
    }

    /**
     * Wires the back, next and QR-code-hint views, then schedules the animation and polling for
     * the next UI pass and the first playback 3000 ms later.
     */
    private void initWidget() {
        LibImpl.getInstance().addHandler(m_handler);

        MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.wifi_etc_step2_qrcode_back_rl);
        myRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitHint();
            }
        });

        // 下一步按钮
        Button button = (Button) findViewById(R.id.wifi_step2_next);
        button.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Marks the screen as leaving before going to the UDP search step, so the delayed
                // first playback is skipped.
                isFinishActivity = true;
                gotoSearchUDP(mDevBindState);
            }
        });

        // 切换到二维码配网方式的提示链接
        metWifiHelp = (TextView) findViewById(R.id.wifi_step2_smartlink_qrcode_hint);
        metWifiHelp.setVisibility(View.VISIBLE);

        // Underlines the hint so it reads as a link.
        metWifiHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        metWifiHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LibImpl.getInstance().getFuncLib().IoTStopSmartLink();
                    }
                }).start();

                // mIsThreadEnd stops the poll thread without calling gotoNextStep; mIsGotoStep4
                // blocks a late success message from also opening step 4.
                mIsThreadEnd = true;
                mIsGotoStep4 = true;
                isFinishActivity = true;
                Intent _in = new Intent(WifiEtcUI_STEP2_Smartlink.this, WifiEtcUI_STEP2_QRCode.class);
                startActivity(_in);
                finish();
            }
        });

        // 在控件准备好后再开始声波动画和绑定状态查询
        metWifiHelp.post(new Runnable() {
            @Override
            public void run() {
                createQRCode();
            }
        });

        // Stays silent if the user has already left within the 3 seconds.
        metWifiHelp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishActivity) {
                    return;
                }

                playWAV();
            }
        }, 3000);
    }

    // 循环播放声波动画，并开始查询设备绑定状态
    private void createQRCode() {
        // A worker thread ticks every 500 ms and hands each frame change to the UI thread, so
        // mGIFResIndex is only ever changed on the UI thread.
        Thread paintThread = new Thread(new Runnable() {
            public void run() {
                while (!isPaintGifThreadExit) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView mSmartlinkWave = (ImageView) findViewById(R.id.wifi_step2_smartlink_wave);
                            mSmartlinkWave.setImageResource(mGIFResItem[mGIFResIndex]);

                            mGIFResIndex++;
                            if (mGIFResIndex >= mGIFResItem.length) {
                                mGIFResIndex = 0;
                            }
                        }
                    });

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        paintThread.start();

        // Polling starts together with the animation.
        getBindStatus();
    }

    /**
     * Scales a bitmap to exactly w by h, ignoring aspect ratio; for example 200x100 to 100x100
     * uses scales 0.5 and 1.0.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    private Thread m_thread;
    private boolean mIsThreadEnd;
    /**
     * Written on the main thread by parseBindStatus and read by the poll thread; the start value
     * is one of the codes that keeps polling going.
     */
    int mBindStatus = -1205003;
    int mBindCloudID = 0;
    String mBindUsername = "";
    int mGetTimes = 0;
    boolean mIsGotoStep4 = false;

    /**
     * Polls every 3 seconds for at most 60 rounds, about 180 seconds in all. Each call's result
     * comes back later as a 8273 message that updates mBindStatus.
     */
    public void getBindStatus() {
        mIsThreadEnd = false;

        m_thread = new Thread(new Runnable() {
            public void run() {
                int ret = 0;
                // mGetTimes is a field, so the round count is shared with whatever reset it in
                // onCreate.
                while (!mIsThreadEnd && mGetTimes < 60) {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mGetTimes++;

                    // While the app is in the background the round still counts but no query is
                    // sent.
                    if (MainActivity2.mIsHomePressed) {
                        continue;
                    }

                    // Keeps querying while the last call returned -102 or mBindStatus still holds
                    // one of the listed codes; any other status, such as 0 for bound, ends the
                    // loop. On the first round ret is 0, so the start value of mBindStatus causes
                    // the query.
                    if (ret == -102
                            || mBindStatus == -1
                            || mBindStatus == -1205003
                            || mBindStatus == -1205006
                            || mBindStatus == -1205008) {
                        ret = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(1, "", "");
                        Log.i(TAG, "IoTGetBindStatus bindStatus:" + mBindStatus + " getTimes:" + mGetTimes + " ret:" + ret);
                    } else {
                        break;
                    }
                }

                // A loop ended by mIsThreadEnd means another path already left the screen, so no
                // result is reported. Running out of rounds still reports, and gives a failure
                // unless the status is 0.
                if (!mIsThreadEnd) {
                    gotoNextStep();
                }
            }
        });
        m_thread.start();
    }

    private void gotoNextStep() {
        if (mBindStatus == 0) {
            // On success the cloud ID is sent as arg1 after 500 ms, and handleMessage turns it
            // into the step 4 launch on the main thread.
            Message msg = Message.obtain();
            // 绑定成功
            msg.what = 9016;
            msg.arg1 = mBindCloudID;
            m_handler.sendMessageDelayed(msg, 500);
            Log.i(TAG, "WifiEtcUI_STEP2_Smartlink sendMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // -1205008 is shown with the same error text as -1205003.
                    if (mBindStatus == -1205008) {
                        mBindStatus = -1205003;
                    }

                    String title = T(R.string.form_wifi_step3_add_failure_title) + ConstantImpl.getIoTGetBindStatusErrText(mBindStatus);
                    String hint = T(R.string.form_wifi_step3_add_failure_hint);

                    // Closes steps 0 and 1 first, so the dialog's choices open a fresh flow.
                    closeOldActivity();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LibImpl.getInstance().getFuncLib().IoTStopSmartLink();
                            LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
                        }
                    }).start();

                    MyTipDialog.popDialog(WifiEtcUI_STEP2_Smartlink.this
                            , title, hint
                            , R.string.form_wifi_step3_add_failure_hint_yes, R.string.form_wifi_step3_add_failure_hint_no
                            , new MyTipDialog.IDialogMethod() {
                                @Override
                                public void sure() {
                                    restartAddDevice();
                                }

                                @Override
                                public void cancel() {
                                    // Cancelling returns to the main screen with empty device info
                                    // and list extras.
                                    Intent _in = new Intent(WifiEtcUI_STEP2_Smartlink.this, MainActivity2.class);
                                    _in.putExtra(Constant.DEVICE_INFO_KEY, "");
                                    _in.putExtra(Constant.DEVICE_LIST_CONTENT_KEY, "");
                                    startActivity(_in);
                                    finish();
                                }
                            });
                }
            });
        }
    }

    /**
     * Leaves for the UDP search step with the given bind state; it is used by the next button and
     * by the 60006 message.
     */
    private void gotoSearchUDP(int bindState) {
        mDevBindState = bindState;
        stopPlayWAV();

        new Thread(new Runnable() {
            @Override
            public void run() {
                LibImpl.getInstance().getFuncLib().IoTStopSmartLink();
            }
        }).start();

        // Ends polling without reporting and marks step 4 as taken, so gotoNextStepForSuccess will
        // not launch it as well.
        mIsThreadEnd = true;
        mIsGotoStep4 = true;
        Intent _intent = new Intent(WifiEtcUI_STEP2_Smartlink.this, WifiEtcUI_STEP3_SearchUDP.class);
        _intent.putExtra("bindstate", mDevBindState);
        startActivity(_intent);
        finish();
    }

    /**
     * Opens step 4 at most once, guarded by mIsGotoStep4. The argument is the cloud ID from
     * gotoNextStep and is passed as EXTRA_BIND_DEVICE_CLOUD_ID.
     */
    private void gotoNextStepForSuccess(int bindStatus) {
        if (!mIsGotoStep4) {
            Log.e("gotoNextStepForSuccess", "bindStatus:" + bindStatus);

            mIsGotoStep4 = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Clears the list-ready flag before asking the library to refresh device info,
                    // on a worker thread.
                    Global.isRefreshDevListOK = false;
                    LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                }
            }).start();

            Intent _in = new Intent(WifiEtcUI_STEP2_Smartlink.this, WifiEtcUI_STEP4.class);
            _in.putExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, bindStatus);
            startActivity(_in);
            finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "WifiEtcUI_STEP2_Smartlink handleMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);

        // Messages arriving while another activity is on top are dropped, 9016 and 9017 included.
        if (!isTopActivity(WifiEtcUI_STEP2_Smartlink.class.getName())) {
            return;
        }

        switch (msg.what) {
            case 8273: // 绑定状态通知数据
                // The payload is the bind-status XML wrapped in a LibImpl.MsgObject.
                String xml = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
                Log.i(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA " + xml);
                if (!TextUtils.isEmpty(xml)) {
                    parseBindStatus(xml);
                } else {
                    Log.e(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA is null!");
                }
                break;

            case 60006: // 绑定失败
                gotoSearchUDP(msg.arg1);
                break;

            case 9016: // 绑定成功
                gotoNextStepForSuccess(msg.arg1);
                break;

            case 9017: // 重新播放声波
                if (null != musicPlayer) {
                    musicPlayer.start();
                }
                metWifiHelp.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reads err, status, id and uname from the XML in any order; id is stored directly in
     * mBindCloudID and uname in mBindUsername.
     */
    private void parseBindStatus(String xml) {
        int err = -1;
        int bindState = -1;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            // Encoding the string with the platform charset and then parsing it as UTF-8 relies on
            // the platform default being UTF-8.
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("err")) {
                            err = Global.StringToInt2(xmlPullParser.nextText());
                            Log.i(TAG, "get bind status, err=" + err);
                        } else if (xmlPullParser.getName().equals("status")) {
                            bindState = Global.StringToInt2(xmlPullParser.nextText());
                            Log.i(TAG, "get bind status, status=" + bindState);
                        } else if (xmlPullParser.getName().equals("id")) {
                            mBindCloudID = Global.StringToInt(xmlPullParser.nextText());
                            // Clears DeviceFragment2.addedDeviceID each time an id tag is seen.
                            DeviceFragment2.addedDeviceID = "";
                            Log.i(TAG, "get bind status, id=" + mBindCloudID);
                        } else if (xmlPullParser.getName().equals("uname")) {
                            mBindUsername = xmlPullParser.nextText();
                            Log.i(TAG, "get bind status, uname=" + mBindUsername);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing err tag leaves err at -1, so the status becomes -1 and polling goes on. For
        // example err 0 with status 1 gives 0, err 0 with status 2 gives -1205003, and err 5 gives
        // 5.
        if (err != 0) {
            mBindStatus = err;
        } else if (bindState == 1) {
            mBindStatus = 0;
        } else {
            mBindStatus = -1205003;
        }
    }

    /**
     * Finishes earlier setup steps that are still alive, using their static instance fields.
     */
    private void closeOldActivity() {
        if (WifiEtcUI_STEP0.instance != null) {
            WifiEtcUI_STEP0.instance.finish();
        }

        if (WifiEtcUI_STEP1.instance != null) {
            WifiEtcUI_STEP1.instance.finish();
        }
    }

    /**
     * Restarts setup at step 1 with caller 2, then interrupts the poll thread so it wakes from its
     * sleep.
     */
    private void restartAddDevice() {
        Intent in = new Intent(this, WifiEtcUI_STEP1.class);
        in.putExtra("caller", 2);
        startActivity(in);
        finish();

        if (m_thread != null) {
            m_thread.interrupt();
        }
    }

    //播放WAV音乐
    private MediaPlayer musicPlayer;
    /**
     * The buffer size comes from the QR-code step, so both steps size the sound-wave data the same
     * way.
     */
    private byte[] audioData = new byte[WifiEtcUI_STEP2_QRCode.audioDataSize];
    int audioDataLength = 0;
    private String musicPath = Global.getSoundDir() + "/soundwave.wav";

    /**
     * Builds sound-wave data from the router SSID and password saved by step 1, the login
     * username, and the language and time-zone codes. A result of zero or less is logged and
     * nothing else is done.
     */
    public void initialAudioData() {
        String sn = Global.getLoginUsername();
        audioDataLength = LibImpl.getInstance().getFuncLib().IoTCreateSoundWave(WifiEtcUI_STEP1.mRouterSSID
                , WifiEtcUI_STEP1.mRouterPassword, sn, m_language, m_timezone, 1, audioData);
        Log.i("CreateSoundWave", "IoTCreateSoundWave audioDataLength:" + audioDataLength);

        if (audioDataLength <= 0) {
            Log.e("CreateSoundWave", "IoTCreateSoundWave failure ret:" + audioDataLength);
        }
    }

    /**
     * Playback reads the WAV at musicPath, not audioData. A missing file is only printed, and
     * nothing is played.
     */
    public void playWAV() {
        // 判断文件是否存在
        File file = new File(musicPath);
        if (file.exists()) {
            // Media volume is raised to the maximum before playback; onStop puts it back.
            setMaxVolume(true);

            musicPlayer = MediaPlayer.create(this, Uri.parse(file.getAbsolutePath()));
            if (musicPlayer == null) {
                Log.e(TAG, "MediaPlayer create failure");
                return;
            }
            musicPlayer.start();
            // Each completion schedules a 9017 message 2 seconds later, and handleMessage restarts
            // the same player, so the wave repeats until stopPlayWAV.
            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    Message msg = Message.obtain();
                    // 重新播放声波
                    msg.what = 9017;
                    msg.arg1 = 0;
                    m_handler.sendMessageDelayed(msg, 2000);
                }
            });
        } else {
            System.out.println("the file no exist!");
        }
    }

    /**
     * stop and then reset leave the player idle, ready for a new source.
     */
    public void stopPlayWAV() {
        if (null != musicPlayer) {
            musicPlayer.stop();
            musicPlayer.reset();
        }
    }

    int gCurrentVolume = 0;

    @SuppressLint("SuspiciousIndentation")
    private void setMaxVolume(boolean isSetMax) {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); // 1.取得硬件设备AudioManager audioManager

            if (isSetMax) {
                gCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                audioManager.
                        setStreamVolume(AudioManager.STREAM_MUSIC, // 音频流类型//AudioManager中常用流的定义。AudioManager.STREAM_MUSIC：音乐回放即媒体音量
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), //取得最大音量
                                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
            } else if (gCurrentVolume != 0) {
                audioManager.
                        setStreamVolume(AudioManager.STREAM_MUSIC, // 音频流类型//AudioManager中常用流的定义。AudioManager.STREAM_MUSIC：音乐回放即媒体音量
                                gCurrentVolume, //恢复当前音量
                                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
            }
        } catch (SecurityException s) {
            // On Android M and later a SecurityException with notification-policy access not
            // granted shows a dialog that opens those settings and closes this screen.
            if (isSetMax) {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        MyTipDialog.popDialog(WifiEtcUI_STEP2_Smartlink.this
                                , R.string.form_wifi_step2_qrcode_sound_setting_hint
                                , R.string.forward, R.string.cancel, new MyTipDialog.IDialogMethod() {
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
        } catch (Exception e) {
            toast("setMaxVolume Exception");
        }
    }

    /**
     * Maps the locale to 0 for Chinese, 1 for Chinese in Taiwan or Hong Kong, and 2 for anything
     * else.
     */
    private void getLanguageAndTimeZone() {

        String language = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry().toLowerCase();

        if (language.equals("zh")) {
            m_language = 0;

            if (country.equals("tw") || country.equals("hk")) {
                //台灣語系
                m_language = 1;
            }
        } else {
            //英語語系
            m_language = 2;
        }

        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getOffset(Calendar.getInstance().getTimeInMillis());
        // The offset in minutes plus 720 keeps the value positive: UTC+8 gives 480 + 720 = 1200,
        // and UTC-5 gives -300 + 720 = 420.
        m_timezone = offset / 60000 + 720;

        Log.i("getLanguageAndTimeZone", "m_language:" + m_language + " m_timezone:" + m_timezone);
    }
}
