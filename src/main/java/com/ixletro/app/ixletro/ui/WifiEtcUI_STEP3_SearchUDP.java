/*
 * Runs step 3 of adding a device over Wi-Fi: it shows three status rows with spinning or result
 * icons and an arc progress bar, and polls the bind status until it gets a result or runs out of
 * time. onCreate reads the starting stage from the intent, then initWidget registers m_handler
 * with LibImpl, starts the progress thread, draws the starting rows, arms a 60 s timer and starts
 * the polling thread. Replies come back through handleMessage: 8273 carries bind-status XML that
 * parseBindStatus turns into mBindStatus, and 60006 moves the rows forward. When polling ends,
 * gotoNextStep either posts 9019 to open WifiEtcUI_STEP4 or shows a failure dialog. The polling
 * thread, the timer and the UI thread share mBindStatus, mGetTimes and mIsThreadEnd without
 * locking.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.ArcProgress;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.alnozo.system.MediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WifiEtcUI_STEP3_SearchUDP extends TpsBaseActivity {

    /**
     * Tag used by the log lines in parseBindStatus.
     */
    private static String TAG = WifiEtcUI_STEP3_SearchUDP.class.getName();
    private Animation mAnimation;
    private RelativeLayout mLayoutState;
    private ImageView mImageState2, mImageState3, mImageState4;
    private TextView mtextState2, mtextState3, mtextState4;
    /**
     * Set to true in onDestroy so the polling loop stops and does not call gotoNextStep after the
     * screen is gone.
     */
    private boolean mIsThreadEnd = false;
    /**
     * Guards gotoNextStepForSuccess so that a repeated 9019 message opens step 4 only once.
     */
    boolean mIsGotoStep4 = false;

    /**
     * Collects one timestamped entry per updateUDPBindState call, and is uploaded with PostUserLog
     * when binding fails.
     */
    private StringBuffer m_str_bind_log;

    /**
     * Highest UDP stage shown so far, -1 meaning none; updateUDPBindState only moves it forward.
     */
    private int mUDPBindState = -1;
    private int mUDPBindFlag = 0;
    /**
     * Last non-empty info text plus its stage and flag; it is appended to the failure dialog when
     * Config.m_show_video_info is set.
     */
    private String mErrorStrInfo;

    private Thread m_thread;
    /**
     * The value 3 makes handleMessage ignore 60006 updates and makes restartAddDevice go back to
     * STEP0 instead of STEP1.
     */
    private int m_caller = 2;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifietcui_step3_searchudp);
        // The defaults -1 and 0 mean that no stage has been reached and there is no error.
        mUDPBindState = getIntent().getIntExtra("bindstate", -1);
        mUDPBindFlag = getIntent().getIntExtra("bindflag", 0);
        m_caller = getIntent().getIntExtra("caller", 2);
        mIsGotoStep4 = false;
        m_str_bind_log = new StringBuffer();

        initWidget();

        MediaPlayer.playWiFiEtc(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the search and unregisters m_handler so no further 8273, 9019 or 60006 messages
        // reach this activity; the polling loop then exits at its next check.
        LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
        LibImpl.getInstance().removeHandler(m_handler);
        mIsThreadEnd = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // onStop issues the same stop call, but on a separate thread so the UI thread is not held
        // up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        MediaPlayer.stop();
    }

    private void initWidget()
    {
        // Registered before any request is made, so the replies to IoTGetBindStatus and the UDP
        // stage updates reach handleMessage.
        LibImpl.getInstance().addHandler(m_handler);
        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.configure_device);

        mProgress = (ArcProgress) findViewById(R.id.myProgress);
        mProgress.setOnCenterDraw(new ArcProgress.OnCenterDraw() {
            @Override
            public void draw(Canvas canvas, RectF rectF, float x, float y, float storkeWidth, int progress) {
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setStrokeWidth(35);
                canvas.drawText("", x - p.measureText("") / 2, y - ((p.descent() + p.ascent()) / 2), p);
            }
        });
        // ProgressThread moves the arc from 0 to 100, one step every 600 ms, which is about 60 s
        // and matches startBindCountdownTimer.
        addProrgress(mProgress);    //启动进度条

        mLayoutState = (RelativeLayout)findViewById(R.id.bindstateRl);
        mImageState2 = (ImageView)findViewById(R.id.imageState2);
        // The same Animation instance is started on each spinning icon in turn as the stages
        // advance.
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.wait_tip);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mImageState2.startAnimation(mAnimation);
        mImageState3 = (ImageView)findViewById(R.id.imageState3);
        mImageState4 = (ImageView)findViewById(R.id.imageState4);

        mtextState2 = (TextView)findViewById(R.id.tipState2);
        mtextState3 = (TextView)findViewById(R.id.tipState3);
        mtextState4 = (TextView)findViewById(R.id.tipState4);

        TextView next = (TextView)findViewById(R.id.wifi_step3_next_ng);
        next.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //重新输入密码, 重新添加设备
                MediaPlayer.stop();

                // The earlier setup screens are finished before the dialog appears, so that
                // choosing re-add starts a fresh flow from restartAddDevice.
                closeOldActivity();

                MyTipDialog.popDialog(WifiEtcUI_STEP3_SearchUDP.this, R.string.heard_password_error_prompt,
                        R.string.re_add, R.string.cancel, new MyTipDialog.IDialogMethod(){
                            @Override
                            public void sure() {
                                restartAddDevice();
                            }

                            @Override
                            public void cancel() {
                            }
                        }
                );
            }
        });

        // Shows the stage passed in the intent before any live update arrives; the empty info
        // leaves mErrorStrInfo untouched.
        updateUDPBindState(mUDPBindState, mUDPBindFlag, "");
        startBindCountdownTimer();
        getBindStatus();
    }

    /**
     * The starting value -1205003 counts as "no result yet" in the polling loop, so polling
     * begins; parseBindStatus also resets to it when the status is not 1.
     */
    int mBindStatus = -1205003;
    int mBindCloudID = 0;
    String mBindUsername = "";
    /**
     * Counts poll attempts up to 20; startBindCountdownTimer forces it to 20 to end polling after
     * 60 s.
     */
    int mGetTimes = 0;
    /**
     * The loop sleeps 3 s before each attempt, so 20 attempts take at least 60 s. It breaks early
     * once mBindStatus holds a value other than -1, -1205003, -1205006 or -1205008 and the last
     * ret was not -102. For example, if a reply sets mBindStatus to 0, the next pass breaks and
     * gotoNextStep posts 9019.
     */
    private void getBindStatus() {
        mIsThreadEnd = false;
        m_thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = 0;
                        while(!mIsThreadEnd && mGetTimes < 20) {
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ++mGetTimes;

                            // While the home screen is up, the attempt is counted but no request
                            // is sent, so time spent away still uses up the 20 tries.
                            if (MainActivity2.mIsHomePressed) {
                                continue;
                            }

                            //绑定状态已有结果, 不再重复请求
                            if (ret != -102 && mBindStatus != -1 && mBindStatus != -1205003
                                    && mBindStatus != -1205006 && mBindStatus != -1205008) {
                                break;
                            }
                            // The status itself comes back later as message 8273; ret is only used
                            // for the -102 check above.
                            ret = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(1, "", "");
                            Log.i("STEP3_SearchUDP", "IoTGetBindStatus bindStatus:" + mBindStatus + " getTimes:" + mGetTimes + " ret:" + ret);
                        }

                        // When onDestroy ended the loop, no result is acted on.
                        if (!mIsThreadEnd) {
                            gotoNextStep();
                        }
                    }
                });
        m_thread.start();
    }

    @Override
    public void handleMessage(Message msg)
    {
        Log.i("STEP3_SearchUDP", "WifiEtcUI_STEP3_SearchUDP handleMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
        // Messages that arrive while another activity is on top are dropped, not queued, including
        // a delayed 9019.
        if (!isTopActivity(WifiEtcUI_STEP3_SearchUDP.class.getName())) {
            return;
        }
        switch (msg.what)
        {
            // The reply to IoTGetBindStatus, with its XML in MsgObject.recvObj.
            case 8273:
                String result = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
                Log.i("STEP3_SearchUDP", "TPS_MSG_NOTIFY_BIND_STATUS_DATA " + result);
                if (!TextUtils.isEmpty(result)) {
                    parseBindStatus(result);
                } else {
                    Log.e("STEP3_SearchUDP", "TPS_MSG_NOTIFY_BIND_STATUS_DATA is null!");
                }
                break;
            // Posted by gotoNextStep itself, with the cloud ID in arg1.
            case 9019:
                int ID = msg.arg1;
                gotoNextStepForSuccess(ID);
                break;
            // UDP progress, with the stage in arg1, the error flag in arg2 and info text in obj;
            // with caller 3 the rows keep the stage from the intent.
            case 60006:
                if (m_caller != 3) {
                    updateUDPBindState(msg.arg1, msg.arg2, (String) msg.obj);
                }
                break;
        }
    }

    /**
     * 启动60s倒计时,到时还没有设备绑定成功认为他失败了,更新为失败状态
     */
    private void startBindCountdownTimer() {

        // Created on the UI thread from initWidget, and not cancelled in onDestroy. Setting
        // mGetTimes to 20 makes the polling loop leave at its next check, and gotoNextStep then
        // acts on whatever mBindStatus holds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //使getBindStatus停
                mGetTimes = 20;
            }
        }, 60 * 1000);
    }

    /**
     * @param bindState  0搜索到了相机，1发送配置信息，2绑定成功
     * @param bindFlag   0配置ok，非0错误
     */
    private void updateUDPBindState(int bindState, int bindFlag, String info) {
        // Only non-empty info replaces the stored text, so the empty initial call keeps any
        // earlier message.
        if (info != null && !"".equals(info)) {
            mErrorStrInfo = info + ",bindState:" + bindState + ",bindFlag:" + bindFlag;
        }

        //out put bind log
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()); //24H
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        // Logged on every call, even when the stage does not advance, together with the current
        // mBindStatus.
        m_str_bind_log.append("(Date:").append(str).append(" bindSate:").append(bindState).append(" bindFlag:").
                append(bindFlag).append(" result:").append(mBindStatus).append(" str:").append(info).append("), ");

        if (bindFlag == 0) {
            // Stage 0 is accepted while mUDPBindState is -1 or 0, while later stages need a higher
            // value than the current one. For example, once stage 2 is shown, a late (1, 0) update
            // changes nothing.
            if (bindState==0 && mUDPBindState<=0) {
                mUDPBindState = bindState;
                mImageState2.clearAnimation();
                mImageState2.setImageResource(R.drawable.tps_sure);
                mtextState2.setText(R.string.search_udp_state3);
                mImageState3.setVisibility(View.VISIBLE);//设置状态3
                mImageState3.startAnimation(mAnimation);//设置动画
            } else if (bindState==1 && mUDPBindState<1) {
                mUDPBindState = bindState;
                mImageState2.clearAnimation();
                mImageState2.setImageResource(R.drawable.tps_sure);
                mtextState2.setText(R.string.search_udp_state3);
                mImageState3.setVisibility(View.VISIBLE);//首先清除状态3
                mImageState3.clearAnimation();
                mImageState3.setImageResource(R.drawable.tps_sure);
                mtextState3.setText(R.string.search_udp_state5);
                mImageState4.setVisibility(View.VISIBLE);//设置状态4
                mImageState4.startAnimation(mAnimation);
            } else if (bindState==2 && mUDPBindState<2) {
                mUDPBindState = bindState;
                mImageState2.clearAnimation();
                mImageState2.setImageResource(R.drawable.tps_sure);
                mtextState2.setText(R.string.search_udp_state3);
                mImageState3.setVisibility(View.VISIBLE);
                mImageState3.clearAnimation();
                mImageState3.setImageResource(R.drawable.tps_sure);
                mtextState3.setText(R.string.search_udp_state5);
                mImageState4.setVisibility(View.VISIBLE);
                mImageState4.clearAnimation();
                mImageState4.setImageResource(R.drawable.tps_sure);
                mtextState4.setText(R.string.device_add_success);
            }
        } else {
            // With a non-zero flag, stage 1 marks row 3 failed and shows the flag in brackets
            // while row 4 spins; stage 0 has no branch here and is only logged.
            if (bindState==1 && mUDPBindState<1) {
                mUDPBindState = bindState;
                mImageState2.clearAnimation();
                mImageState2.setImageResource(R.drawable.tps_sure);
                mtextState2.setText(R.string.search_udp_state3);
                mImageState3.setVisibility(View.VISIBLE);//首先清除状态3
                mImageState3.clearAnimation();
                mImageState3.setImageResource(R.drawable.tps_bind_fail);
                mtextState3.setText(getResources().getString(R.string.search_udp_state7)+"("+bindFlag+")");
                mImageState4.setVisibility(View.VISIBLE);//设置状态4
                mImageState4.startAnimation(mAnimation);
            } else if (bindState==2 && mUDPBindState<2) {
                mUDPBindState = bindState;
                mImageState2.clearAnimation();
                mImageState2.setImageResource(R.drawable.tps_sure);
                mtextState2.setText(R.string.search_udp_state3);
                // Row 3 is made visible, but its icon and text are left as they were.
                mImageState3.setVisibility(View.VISIBLE);
                mImageState4.setVisibility(View.VISIBLE);
                mImageState4.clearAnimation();
                mImageState4.setImageResource(R.drawable.tps_bind_fail);
                mtextState4.setText(getResources().getString(R.string.search_udp_state8)+"("+bindFlag+")");
            }
        }
    }



    private void parseBindStatus(String bindStatus) {
        // Both start at -1, so a reply without an err tag ends up with mBindStatus = -1, which the
        // polling loop treats as no result and keeps polling.
        int s = -1;
        int err = -1;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(bindStatus.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        switch (name) {
                            case "err":
                                err = Global.StringToInt2(pullParser.nextText());
                                Log.i(TAG, "get bind status, err=" + err);
                                break;
                            case "status":
                                s = Global.StringToInt2(pullParser.nextText());
                                Log.i(TAG, "get bind status, status=" + s);
                                break;
                            case "id":
                                mBindCloudID = Global.StringToInt(pullParser.nextText());
                                // Each id tag also clears DeviceFragment2.addedDeviceID.
                                DeviceFragment2.addedDeviceID = "";
                                Log.i(TAG, "get bind status, id=" + mBindCloudID);
                                break;
                            case "uname":
                                mBindUsername = pullParser.nextText();
                                Log.i(TAG, "get bind status, uname=" + mBindUsername);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse error, the values read before the error still feed the mapping below.
            e.printStackTrace();
        }

        // err wins if it is non-zero and is stored as is. Otherwise status 1 gives 0 (success),
        // and any other status gives -1205003, which keeps polling. For example,
        // <err>0</err><status>1</status> gives 0.
        if (err != 0) {
            //如果不为0则表示有错误
            mBindStatus = err;
        } else if (s == 1) {
            //绑定成功
            mBindStatus = 0;
        } else {
            //绑定失败
            mBindStatus = -1205003;
        }
    }

    private void gotoNextStepForSuccess(int ID) {
        if (!mIsGotoStep4) {

            Log.e("gotoNextStepForSuccess", "bindStatus:" + ID);

            mIsGotoStep4 = true;
            // The device list is refreshed on a background thread after Global.isRefreshDevListOK
            // is cleared; step 4 opens without waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Global.isRefreshDevListOK = false;

                    int ret = LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                    if(ret != 0){
                        Log.e("gotoNextStepForSuccess", "RefreshDevInfo error=" + ret);
                        toast("RefreshDevInfo error=" + ret);
                    }
                }
            }).start();

            Intent intent = new Intent(this, WifiEtcUI_STEP4.class);
            // Step 4 gets the cloud ID that parseBindStatus read from the id tag.
            intent.putExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, ID);
            startActivity(intent);
            finish();
        }
    }

    private void gotoNextStep() {

        // Success goes through m_handler with a 500 ms delay, so it reaches gotoNextStepForSuccess
        // on the UI thread and is subject to the top-activity check.
        if (mBindStatus == 0) {
            Message msg = Message.obtain();
            msg.what = 9019;
            msg.arg1 = mBindCloudID;
            m_handler.sendMessageDelayed(msg, 500);

            Log.i("STEP3_SearchUDP", "WifiEtcUI_STEP3_SearchUDP sendMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
        } else {

            // gotoNextStep is called from the polling thread, so the failure UI is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Moves the status rows to the bottom of the parent to make room for the
                    // dialog.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutState.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLayoutState.setLayoutParams(lp);

                    String appVersion = Global.getAppVersion();
                    // Uploads the collected bind log with the app version before telling the user
                    // about the failure.
                    LibImpl.getInstance().getFuncLib().PostUserLog(m_str_bind_log.toString(), appVersion, 4);

                    //add device fail
                    String strErr = ConstantImpl.getIoTGetBindStatusErrText(mBindStatus);
                    if (Config.m_show_video_info) {
                        strErr = ConstantImpl.getIoTGetBindStatusErrText(mBindStatus) + "\n\n" + mErrorStrInfo;
                    }

                    // The earlier steps are finished so that both dialog choices leave no stale
                    // setup screens behind.
                    closeOldActivity();
                    com.ixletro.app.ixletro.ui.ext.MyTipDialog.popLargeDialog(WifiEtcUI_STEP3_SearchUDP.this,
                            R.string.add_mistake, strErr,
                            R.string.re_add, R.string.give_up,
                            new com.ixletro.app.ixletro.ui.ext.MyTipDialog.IDialogMethod() {
                                @Override
                                public void sure() {

                                    restartAddDevice();
                                }

                                @Override
                                public void cancel() {
                                    // Give up returns to MainActivity2 and closes this screen.
                                    Intent intent = new Intent(WifiEtcUI_STEP3_SearchUDP.this, MainActivity2.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                }
            });
        }
    }

    /**
     * STEP0 and STEP1 keep static instance references, and each one that is set is finished here.
     */
    private void closeOldActivity() {
        if (WifiEtcUI_STEP0.instance != null) {
            WifiEtcUI_STEP0.instance.finish();
        }

        if (WifiEtcUI_STEP1.instance != null) {
            WifiEtcUI_STEP1.instance.finish();
        }
    }

    private void restartAddDevice() {
        Intent intent;
        // Caller 3 restarts at STEP0; any other caller restarts at STEP1, marked as caller 2.
        if (m_caller == 3) {
            intent = new Intent(WifiEtcUI_STEP3_SearchUDP.this, WifiEtcUI_STEP0.class);
        } else {
            intent = new Intent(WifiEtcUI_STEP3_SearchUDP.this, WifiEtcUI_STEP1.class);
            intent.putExtra("caller", 2);
        }
        startActivity(intent);
        finish();

        if (m_thread != null) {
            // The interrupt only cuts the current 3 s sleep short, because the exception is caught
            // and the loop goes on; the loop ends through mIsThreadEnd once finish leads to
            // onDestroy.
            m_thread.interrupt();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ArcProgress mProgress;

    public void addProrgress(ArcProgress progress) {
        new Thread(new ProgressThread(progress)).start();
    }

    /**
     * Created when the activity is constructed on the main thread, so progress updates run there.
     * Each message carries the ArcProgress in obj and the new value in what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArcProgress mProgressBar = (ArcProgress) msg.obj;
            mProgressBar.setProgress(msg.what);
        }
    };

    /**
     * 自定义progress线程
     */
    class ProgressThread implements Runnable {
        private ArcProgress progressBar;
        int progress = 0;

        public ProgressThread(ArcProgress progressBar) {
            super();
            this.progressBar = progressBar;
        }

        /**
         * Sends the values 0 to 100 and sleeps 600 ms before each send, which is 101 messages over
         * roughly 60.6 s.
         */
        public void run() {
            while (true) {
                if (progress > 100) {
                    break;
                }
                // Stops once the activity is finishing, so no more updates are posted to a closing
                // screen.
                if (isFinishing()) {
                    break;
                }
                Message msg = new Message();
                msg.what = progress;
                Log.e("DEMO", "i == " + progress);
                msg.obj = progressBar;
                SystemClock.sleep(600);
                handler.sendMessage(msg);
                progress += 1;
            }
        }
    }
}
