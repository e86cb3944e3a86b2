/*
 * Runs the QR-code step of the Wi-Fi device setup wizard. One background thread cycles through the
 * newline-separated pieces of Global.srcQRCode, drawing each as a QR image for 2 seconds, while a
 * second thread polls the library for the bind status every 3 seconds, up to 60 times. Bind
 * results arrive as XML in message 8273, which handleMessage passes to parseBindStatus to update
 * mBindStatus, the field the polling loop checks to decide when to stop. When polling ends,
 * gotoNextStep either posts message 9015 back to this activity to open step 4 or shows a failure
 * dialog. The Next button and message 60006 skip ahead to the UDP search step instead, and
 * onDestroy sets the flags that end both threads.
 */
package com.ixletro.app.ixletro.ui;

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
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.alnozo.zxing.encode.QRCodeUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WifiEtcUI_STEP2_QRCode extends TpsBaseActivity {

    private static String TAG = WifiEtcUI_STEP2_QRCode.class.getName();
    /**
     * Set in onDestroy to end the chunk-drawing loop in createQRCode, which checks it once per
     * 2-second cycle.
     */
    private boolean isPaintQRCodeThreadExit = false;
    /**
     * Points at the live activity from onCreate until onDestroy, so it can be reached or finished
     * statically.
     */
    public static WifiEtcUI_STEP2_QRCode instance = null;
    /**
     * Width of the image view last read by paintQRCode; the UI runnable there uses it to make the
     * view square.
     */
    int screenSize = 0;
    /**
     * Wizard entry mode from the "caller" extra, 2 when absent; 3 hides the mix button and makes a
     * restart go back to STEP0 instead of STEP1.
     */
    private int m_caller = 2;
    /**
     * Stops the bind-status polling loop; it is set by onDestroy and gotoSearchUDP, and when set
     * the loop ends without calling gotoNextStep.
     */
    private boolean mIsThreadEnd = false;
    // wifi设置状态
    int mBindStatus = -1205003;
    // 绑定帐号cloud id
    int mBindCloudID = 0;
    //绑定帐号名
    String mBindUsername = "";
    /**
     * Polling thread started by getBindStatus; restartAddDevice interrupts it to cut its current
     * sleep short.
     */
    private Thread m_thread;
    /**
     * Poll iterations so far, capped at 60; with a 3-second sleep each, polling gives up after
     * about 180 seconds.
     */
    int mGetTimes = 0;
    /**
     * Bind state handed to the UDP search step by the Next button; onCreate sets it to -1, and
     * message 60006 replaces it with its arg1.
     */
    private int mDevBindState;
    //控制是否已经进入下一个页面
    boolean mIsGotoStep4 = false;
    TextView metWifiHelp;
    private MediaPlayer musicPlayer;
    /**
     * Sound file that playWAV plays in a loop.
     */
    private String musicPath = Global.getSoundDir() + "/soundwave" + ".wav";
    //保存当前音量
    int gCurrentVolume = 0;
    static int audioDataSize = 6 * 1024 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step2_qrcode);
        instance = this;
        m_caller = getIntent().getIntExtra("caller", 2);

        initWidget();
        // Resets the per-screen state so a fresh QR cycle and poll count start from zero.
        mDevBindState = -1;
        isPaintQRCodeThreadExit = false;
        mIsGotoStep4 = false;
        mGetTimes = 0;

        com.alnozo.system.MediaPlayer.playWiFiEtc(2);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registers m_handler so library messages such as 8273 reach handleMessage; initWidget
        // also registers it during onCreate, and onDestroy removes it.
        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * Activity
     * 返回
     */
    @Override
    public void onBackPressed() {
        // Back asks for confirmation through exitHint instead of leaving the wizard at once.
        exitHint();
    }

    private void exitHint() {
        String msg = T(R.string.form_wifi_step2_qrcode_exit_hint);
        MyTipDialog.popWarningDialog(WifiEtcUI_STEP2_QRCode.this,
                R.string.form_wifi_step2_qrcode_exit_title,
                msg,
                R.string.form_wifi_step2_qrcode_exit,
                R.string.cancel,
                new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        WifiEtcUI_STEP2_QRCode.this.hideInputPanel(null);
                        // Confirming stops the spoken prompt and closes STEP0 as well, so the
                        // whole wizard is left, not just this screen.
                        com.alnozo.system.MediaPlayer.stop();
                        if (WifiEtcUI_STEP0.instance != null) {
                            WifiEtcUI_STEP0.instance.finish();
                        }
                        WifiEtcUI_STEP2_QRCode.this.finish();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * activity被遮挡之后走
     */
    @Override
    protected void onStop() {
        // Leaving the screen stops the sound, puts back the volume saved by setMaxVolume(true),
        // and stops the library's bind-status search.
        super.onStop();
        stopPlayWAV();
        setMaxVolume(false);
        // The library call runs on its own thread so it does not hold up the main thread during
        // onStop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering keeps further library messages from reaching this activity once it is
        // destroyed.
        LibImpl.getInstance().removeHandler(m_handler);
        com.alnozo.system.MediaPlayer.resetPlayWifiEtcStatus();
        // Both flags are only checked between sleeps, so the drawing thread may run up to 2 more
        // seconds and the polling thread up to 3.
        isPaintQRCodeThreadExit = true;
        instance = null;
        mIsThreadEnd = true;
    }

    private void initWidget() {
        LibImpl.getInstance().addHandler(m_handler);

        MyRelativeLayout backRl = (MyRelativeLayout) findViewById(R.id.wifi_etc_step2_qrcode_back_rl);
        backRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitHint();
            }
        });

        Button nextButton = (Button) findViewById(R.id.wifi_step2_next);
        nextButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Skips ahead to the UDP search step, passing mDevBindState, which is still -1
                // from onCreate at this point.
                gotoSearchUDP(mDevBindState);
            }
        });

        // Caller mode 3 hides the mix button; any other mode shows it.
        if (m_caller == 3) {
            View view = findViewById(R.id.wifi_step1_mix_button);
            view.setVisibility(View.GONE);
        } else {
            View view = findViewById(R.id.wifi_step1_mix_button);
            view.setVisibility(View.VISIBLE);
        }

        metWifiHelp = (TextView) findViewById(R.id.wifi_step2_tv_err1);
        //下划线，抗锯齿
        metWifiHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        metWifiHelp.setText(R.string.form_wifi_step2_qrcode_help);
        metWifiHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.showHelpDialog_QRCode(view,
                        WifiEtcUI_STEP2_QRCode.this,
                        R.layout.wifi_etc_ui_step2_qrcode_help,
                        R.style.help_popup_dialog_animation,
                        false);
            }
        });
        // Queued on the view so QR drawing starts after the current message; if the view still has
        // width 0 then, paintQRCode shows the unscaled bitmap.
        metWifiHelp.post(new Runnable() {
            @Override
            public void run() {
                createQRCode();
            }
        });

        //执行弹出帮助
        metWifiHelp.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtil.showHelpDialog_QRCode(metWifiHelp.getRootView(),
                        WifiEtcUI_STEP2_QRCode.this,
                        R.layout.wifi_etc_ui_step2_qrcode_help,
                        R.style.help_popup_dialog_animation,
                        true);
            }
        }, 500);

    }

    /**
     * 创建wifi配置二维码
     */
    private void createQRCode() {
        // 按行轮流绘制二维码，每2秒切换一段
        final String srcQRCode = Global.srcQRCode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tmpQRCode = srcQRCode;
                // Example: with srcQRCode "A\nB\nC" the loop draws A, then B, then C, finds no
                // newline in "C", and restarts from the full string, so the three codes repeat
                // every 6 seconds until isPaintQRCodeThreadExit is set. An empty srcQRCode never
                // enters the loop, so nothing is drawn.
                while (!tmpQRCode.isEmpty() && !isPaintQRCodeThreadExit) {
                    int pos = tmpQRCode.indexOf("\n");
                    // The test is pos > 0, so a remainder that starts with a newline is drawn
                    // whole and the cycle restarts.
                    if (pos > 0) {
                        String onLineQRCode = tmpQRCode.substring(0, pos);
                        paintQRCode(onLineQRCode);
                        pos++;
                        tmpQRCode = tmpQRCode.substring(pos);
                    } else {
                        paintQRCode(tmpQRCode);
                        tmpQRCode = srcQRCode;
                    }

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Bind-status polling starts right after the drawing thread, and the two run
        // independently.
        getBindStatus();
    }

    /**
     * 绘制二维码
     *
     * @param chunk wifi配置二维情已切割出的一段
     */
    private void paintQRCode(String chunk) {

        Log.e("CreateQRCode", "paintQRCode " + "chunk:***End");

        final ImageView mImageView = (ImageView) findViewById(R.id.wifi_step1_img_camera);

        // Always encoded at 480x480, then scaled to the view's current width once it is laid out.
        Bitmap mQRCodeBitmap = QRCodeUtil.createQRCodeBitmap(chunk, 480, 480);
        // On failure only this chunk is skipped; the drawing loop still sleeps and moves on to the
        // next chunk.
        if (null == mQRCodeBitmap) {//生成二维码失败
            toast(R.string.operation_failed_retry);
            return;
        }

        // Width is read on every call, so the image follows the view once it has been laid out.
        int width = mImageView.getWidth();
        screenSize = width;

        // Example: a 720-pixel-wide view scales the 480x480 code by 1.5 to 720x720, while width 0
        // keeps the 480x480 bitmap.
        final Bitmap zoomBitmap = width > 0 ? zoomBitmap(mQRCodeBitmap, width, width) : mQRCodeBitmap;
        if (null == zoomBitmap) {
            toast(R.string.operation_failed_retry);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets the view's height equal to its measured width, so the square code fills
                    // it.
                    if (screenSize > 0) {
                        ViewGroup.LayoutParams wlp = mImageView.getLayoutParams();
                        wlp.width = screenSize;
                        wlp.height = screenSize;
                        mImageView.setLayoutParams(wlp);
                    }

                    mImageView.setImageBitmap(zoomBitmap);
                }
            });
        }
    }

    /**
     * 缩放bitmap到屏幕宽
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Separate x and y factors, w/width and h/height, stretch the bitmap to exactly w by h;
        // the final true turns on filtering while scaling.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        return newBitmap;
    }

    public void getBindStatus() {
        // Cleared so a new polling run is not stopped by an earlier setting.
        mIsThreadEnd = false;
        m_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                while (!mIsThreadEnd && (mGetTimes < 60)) {
                    try {
                        // Each iteration sleeps first, so the first query happens 3 seconds after
                        // start.
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mGetTimes++;

                    // While the home flag is set the query is skipped, but mGetTimes has already
                    // grown, so that time still counts toward the 60 tries.
                    if(MainActivity2.mIsHomePressed) continue;
                    // Keeps polling while the previous call returned -102 or mBindStatus is still
                    // one of the waiting values; 0XFFFFFFFF is the int -1, the value
                    // parseBindStatus leaves when no err tag was read. Example: once
                    // parseBindStatus sets mBindStatus to 0 and the last ret was not -102, the
                    // next pass breaks. The check uses ret from the previous call.
                    if (ret != -102
                            && mBindStatus != 0XFFFFFFFF
                            && mBindStatus != -1205003
                            && mBindStatus != -1205006
                            && mBindStatus != -1205008
                            ) {
                        break;
                    }

                    // The return value only feeds the -102 check; mBindStatus is changed only by
                    // parseBindStatus.
                    ret = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(1, "", "");
                    Log.i(TAG, "IoTGetBindStatus bindStatus:" + mBindStatus + " getTimes:" + mGetTimes + " ret:" + ret);
                }

                // A stop through mIsThreadEnd skips the result step; running out of 60 tries or
                // breaking on a final status calls gotoNextStep, which with any status but 0 shows
                // the failure dialog.
                if (!mIsThreadEnd) {
                    gotoNextStep();
                }
            }
        });

        m_thread.start();
    }

    /**
     * 下一步，成功进入配置成功UI、失败弹出失败提示
     */
    private void gotoNextStep() {

        // Runs on the polling thread; success goes through m_handler, so step 4 opens from
        // handleMessage 500 ms later, carrying the cloud ID read by parseBindStatus.
        if (mBindStatus == 0) {
            Message msg = Message.obtain();
            msg.what = 9015;
            msg.arg1 = mBindCloudID;     // 绑定成功后，设备的cloudid

            m_handler.sendMessageDelayed(msg, 500);

            Log.i(TAG, "WifiEtcUI_STEP2_QRCode sendMessage msg.what:" + msg.what
                    + " msg.arg1:" + msg.arg1);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 其他错误设置为绑定失败
                    if (mBindStatus == -1205008) {
                        // Only -1205008 is remapped; every other failing status keeps its own
                        // error text from ConstantImpl.
                        mBindStatus = -1205003;
                    }

                    String titleHint = T(R.string.form_wifi_step3_add_failure_title) + ConstantImpl.getIoTGetBindStatusErrText(mBindStatus);
                    String subHint = T(R.string.form_wifi_step3_add_failure_hint);
                    // Earlier wizard screens are closed before the dialog, so both choices leave
                    // the wizard from this screen.
                    closeOldActivity();
                    //界面弹出添加失败提示
                    MyTipDialog.popDialog(
                            WifiEtcUI_STEP2_QRCode.this,
                            titleHint,
                            subHint,
                            R.string.form_wifi_step3_add_failure_hint_yes,
                            R.string.form_wifi_step3_add_failure_hint_no,
                            new MyTipDialog.IDialogMethod() {
                                @Override
                                public void sure() {
                                    // Retry starts the wizard again from STEP0 or STEP1, depending
                                    // on m_caller.
                                    restartAddDevice();
                                }

                                @Override
                                public void cancel() {
                                    // Giving up returns to MainActivity2 with empty device extras.
                                    Intent intent = new Intent(WifiEtcUI_STEP2_QRCode.this, MainActivity2.class);
                                    intent.putExtra(Constant.DEVICE_INFO_KEY, "");
                                    intent.putExtra(Constant.DEVICE_LIST_CONTENT_KEY, "");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                    );
                }
            });
        }
    }

    private void gotoSearchUDP(int devBindState) {
        mDevBindState = devBindState;

        stopPlayWAV();

        // Ending the poll and setting mIsGotoStep4 keep a later poll result or message 9015 from
        // also opening step 4 or the failure dialog.
        mIsThreadEnd = true;
        mIsGotoStep4 = true;
        Intent intent = new Intent(WifiEtcUI_STEP2_QRCode.this, WifiEtcUI_STEP3_SearchUDP.class);
        intent.putExtra("bindstate", mDevBindState);
        intent.putExtra("caller", m_caller);
        startActivity(intent);
        finish();
    }

    /**
     * 绑定成功，进入配置成功UI
     */
    private void gotoNextStepForSuccess(int bindStatus) {
        // Guards against opening step 4 twice, or after gotoSearchUDP has already left for step 3.
        if (mIsGotoStep4) {
            return;
        }

        Log.e("gotoNextStepForSuccess", "bindStatus:" + bindStatus);

        mIsGotoStep4 = true;

        // 刷新设备列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared before RefreshDevInfo, so code reading it sees the list as not yet
                // refreshed.
                Global.isRefreshDevListOK = false;

                //更新设备列表
                LibImpl.getInstance().getFuncLib().RefreshDevInfo();
            }
        }).start();

        Intent intent = new Intent(WifiEtcUI_STEP2_QRCode.this, WifiEtcUI_STEP4.class);
        // bindStatus here is msg.arg1, which gotoNextStep filled with mBindCloudID, so step 4
        // receives the device's cloud ID.
        intent.putExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, bindStatus);
        startActivity(intent);
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "WifiEtcUI_STEP2_QRCode handleMessage msg.what:" + msg.what
                + " msg.arg1:" + msg.arg1);

        // Messages that arrive while another activity is on top are dropped, not queued.
        if (!isTopActivity(WifiEtcUI_STEP2_QRCode.class.getName())) {
            return;
        }

        switch (msg.what) {
            case 9015:
                gotoNextStepForSuccess(msg.arg1);
                break;
            // arg1 is taken as the bind state for the UDP search step.
            case 60006:
                gotoSearchUDP(msg.arg1);
                break;

            case 8273:
                // 8273 carries the bind-status XML in the recvObj of a LibImpl.MsgObject; an empty
                // string is only logged.
                String data = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
                Log.i(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA " + data);

                if (!TextUtils.isEmpty(data)) {
                    parseBindStatus(data);
                } else {
                    Log.e(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA is null!");
                }
            // Case 8273 has no break and falls through here, which only leaves the switch.
            default:
                break;
        }
    }

    /**
     * 解析绑定状态xml
     */
    private void parseBindStatus(String xmlData) {
        // -1 marks a tag that was not read; if no err tag appears, mBindStatus ends up -1, which
        // the poll loop treats as still waiting.
        int errVal = -1;
        int bindStatus = -1;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xmlData.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: {
                        if (parser.getName().equals("err")) {
                            errVal = Global.StringToInt2(parser.nextText());
                            Log.i(TAG, "get bind status, err=" + errVal);
                        } else if (parser.getName().equals("status")) {
                            bindStatus = Global.StringToInt2(parser.nextText());
                            Log.i(TAG, "get bind status, status=" + bindStatus);
                        } else if (parser.getName().equals("id")) {
                            // Stored for gotoNextStep, which sends it as arg1 of message 9015.
                            mBindCloudID = Global.StringToInt(parser.nextText());
                            DeviceFragment2.addedDeviceID = "";

                            Log.i(TAG, "get bind status, id=" + mBindCloudID);
                        } else if (parser.getName().equals("uname")) {
                            mBindUsername = parser.nextText();
                            Log.i(TAG, "get bind status, uname=" + mBindUsername);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        break;
                    }
                    case XmlPullParser.END_DOCUMENT: {
                        break;
                    }
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Example: err 0 and status 1 give mBindStatus 0, and polling stops on success; err 0 with
        // any other status gives -1205003, so polling continues; a nonzero err is stored as is. If
        // parsing fails part way, values read before the error still count.
        if (errVal != 0) {
            mBindStatus = errVal;
        } else {
            if (bindStatus == 1) {
                mBindStatus = 0;
            } else {
                mBindStatus = -1205003;
            }
        }
    }

    private void closeOldActivity() {
        // Finishes any earlier wizard screens still alive, so leaving from the failure dialog does
        // not return into them.
        if (WifiEtcUI_STEP0.instance != null) {
            WifiEtcUI_STEP0.instance.finish();
        }
        if (WifiEtcUI_STEP1.instance != null) {
            WifiEtcUI_STEP1.instance.finish();
        }
    }

    /**
     * 重新开始添加设备
     */
    private void restartAddDevice() {

        // Any old STEP0 is closed before a new wizard screen opens.
        if (WifiEtcUI_STEP0.instance != null) {
            WifiEtcUI_STEP0.instance.finish();
        }
        Intent intent = null;
        if (m_caller == 3) {
            intent = new Intent(WifiEtcUI_STEP2_QRCode.this, WifiEtcUI_STEP0.class);
        } else {
            intent = new Intent(WifiEtcUI_STEP2_QRCode.this, WifiEtcUI_STEP1.class);
            intent.putExtra("caller", 2);
        }
        startActivity(intent);
        finish();

        // Interrupting only cuts the poll thread's sleep short; the loop itself ends through
        // mIsThreadEnd, which onDestroy sets after finish.
        if (m_thread != null) {
            m_thread.interrupt();
        }
    }


    /**
     * 播放wav
     */
    public void playWAV() {

        //先停止wav播放
        stopPlayWAV();

        File f = new File(musicPath);

        // Returns before touching the volume when the sound file is missing.
        if (!f.exists()) {
            System.out.println("the file no exist!");
            return;
        }

        // Saves the current music volume before raising it to the maximum; setMaxVolume(false) in
        // onStop restores it.
        setMaxVolume(true);
        musicPlayer = MediaPlayer.create(WifiEtcUI_STEP2_QRCode.this, Uri.parse(f.getAbsolutePath()));
        if (musicPlayer == null) {
            Log.e(TAG, "MediaPlayer create failure");
            return;
        }
        musicPlayer.start();

        // On completion the listener waits 2 seconds and starts again, so the file loops with a
        // 2-second gap until stopPlayWAV.
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                try {
                    Thread.sleep(2 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //循环播放
                musicPlayer.start();
            }
        });

    }

    /**
     * 停止播放wav
     */
    public void stopPlayWAV() {
        // Does nothing when no player was created; the player is stopped and reset but kept, and
        // playWAV replaces it with a new one.
        if (null != musicPlayer) {
            musicPlayer.stop();
            musicPlayer.reset();
        }
    }

    /**
     * 设置音量
     * @param isSetMax 是否设置为最大音量
     */
    private void setMaxVolume(boolean isSetMax) {
        try {
            AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            if (isSetMax) {
                gCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
            } else {
                // A saved volume of 0 is not restored, so if no volume was saved, or it was saved
                // while muted, the volume stays as it is.
                if (gCurrentVolume != 0) {
                    mAudioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            gCurrentVolume,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
                }
            }
        } catch (SecurityException se) {
            // Only the raise path reacts to a SecurityException; on API 23 and later without
            // notification policy access, the dialog offers the system settings page and finishes
            // this activity when chosen.
            if (isSetMax) {
                // 安卓6.0及以上未授予勿扰权限时，提示用户手动设置
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= 23 && !notificationManager.isNotificationPolicyAccessGranted()) {
                    MyTipDialog.popDialog(WifiEtcUI_STEP2_QRCode.this,
                            R.string.form_wifi_step2_qrcode_sound_setting_hint,
                            R.string.forward,
                            R.string.cancel,
                            new MyTipDialog.IDialogMethod() {
                                @Override
                                public void sure() {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                }
            }
        } catch (Exception e) {
            // Any other failure is shown only as a toast.
            toast("setMaxVolume Exception");
        }
    }
}
