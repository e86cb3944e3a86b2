/*
 * Third step of the Wi-Fi device setup flow: it waits for the device to bind, shows a circular
 * progress bar, and then opens step 4 or shows an error dialog. initWidget registers m_handler
 * with LibImpl and takes one of two paths. When m_device_p2p_type is 11 it starts the Tuya
 * activation with a progress-only timer. Otherwise it starts a polling thread that calls
 * IoTGetBindStatus every 3 s, up to 20 times. XML bind results that reach the handler as message
 * 8273 are parsed into mBindStatus, which the polling thread reads. When polling ends, it posts
 * 9018 (success) or 9023 (error) back to the handler, and mIsThreadEnd stops both worker loops
 * once onDestroy runs.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.CircleProgressBar;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.cloud.tuya.utils.TuyaSDK;
import com.alnozo.system.MediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WifiEtcUI_STEP3 extends TpsBaseActivity {
    private static String TAG = "com.ixletro.app.ixletro.ui.WifiEtcUI_STEP3";
    /**
     * Set on the first call to gotoNextStepForSuccess, so a second 9018 message cannot open step 4
     * twice.
     */
    boolean mIsGotoStep4 = false;
    private Thread m_thread = null;
    /**
     * Shared with the worker threads, which check it on every pass; onDestroy sets it so the loops
     * stop and no further UI updates or navigation happen.
     */
    private boolean mIsThreadEnd = false;
    /**
     * Selects the query mode and the result mapping (1), the LAN activity chain (2), or the
     * default chain (0).
     */
    private int m_caller = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step3);
        // Defaults to 0 when the extra is absent.
        m_caller = getIntent().getIntExtra("caller", 0);
        mBindDeviceSN = getIntent().getStringExtra(Constant.EXTRA_BIND_DEVICE_SN);
        mIsGotoStep4 = false;
        mGetTimes = 0;
        initWidget();
        circleProgressBar = (CircleProgressBar) findViewById(R.id.circleProgressBar);
        circleProgressBar.setCircleWidth(10);

        MediaPlayer.playWiFiEtc(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume and removed only in onDestroy.
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LibImpl.getInstance().removeHandler(m_handler);
        mIsThreadEnd = true;
    }

    private void initWidget() {
        LibImpl.getInstance().addHandler(m_handler);
        MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        // Together with the empty onBackPressed, this leaves the dialogs as the only way out of
        // this screen.
        btnLeft.setVisibility(View.INVISIBLE);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.configure_device);
        TextView textView = (TextView) findViewById(R.id.wifi_step3_next_ng);
        TextPaint textPaint = textView.getPaint();
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Earlier setup steps are finished first, so choosing re-add starts from a fresh
                // step 0.
                closeOldActivity();
                MyTipDialog.popDialog(WifiEtcUI_STEP3.this, R.string.heard_password_error_prompt,
                        R.string.re_add, R.string.cancel,
                        new MyTipDialog.IDialogMethod() {
                            @Override
                            public void sure() {
                                restartAddDevice();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
            }
        });

        // On the type 11 path only the timer-driven progress runs, and getBindStatus is not
        // started.
        if (AddDeviceEntryWirelessActivity.m_device_p2p_type == 11) {
            TuyaSDK.startActivate(this, 4, "", "");
            showBindProgress();
        } else {
            getBindStatus();
        }
    }

    private void getBindStatus() {
        mIsThreadEnd = false;
        m_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                // Twenty passes of 3 s cap polling at about 60 s.
                while (!mIsThreadEnd && mGetTimes < 20) {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ++mGetTimes;
                    // While the home flag is set, passes still count toward the 20, but no query
                    // is made.
                    if (!MainActivity2.mIsHomePressed) {
                        // Polling continues only while ret is -102 or mBindStatus is one of the
                        // pending codes. The field starts at -1205003, so the first pass always
                        // queries. Once parseBindStatus stores any other value, such as 0, the
                        // next pass breaks out.
                        if (ret == -102 || mBindStatus == -1
                                || mBindStatus == -1205003
                                || mBindStatus == -1205006
                                || mBindStatus == -1205008) {
                            if (m_caller == 1) {
                                // Caller 1 queries in mode 1 without a serial number; the other
                                // callers pass the bound device's SN.
                                ret = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(1, "", "");
                            } else {
                                ret = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(0, mBindDeviceSN, "");
                            }

                            Log.i("WifiEtcUI_STEP3", "IoTGetBindStatus mBindDeviceSN:" + mBindDeviceSN
                                    + " bindStatus:" + mBindStatus
                                    + " getTimes:" + mGetTimes
                                    + " ret:" + ret);
                            if (!mIsThreadEnd) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each pass adds 5 percent: for example, 10 passes give
                                        // 10*3*100/60 = 50, and 20 passes give 100.
                                        int mProgress = ((mGetTimes * 3 * 100) / 60);
                                        circleProgressBar.setProgress(mProgress);
                                    }
                                });
                            }
                        } else {
                            Log.i("WifiEtcUI_STEP3", "绑定成功");
                            break;
                        }
                    }
                }
                // This runs after a break or after the 20th pass. On a timeout, mBindStatus is
                // still a pending code, so gotoNextStep reports failure.
                if (!mIsThreadEnd) {
                    gotoNextStep();
                }
            }
        });
        m_thread.start();
    }


    /**
     * Only mBindStatus 0 counts as success. Any other value, including a pending code left after a
     * timeout, leads to the error dialog.
     */
    private void gotoNextStep() {
        if (mBindStatus == 0) {
            sendMessage(0);
        } else {
            sendMessage(1);
        }
    }

    /**
     * The argument is msg.arg1 from the 9018 message, which sendMessage fills with mBindCloudID,
     * and it is forwarded to step 4 as the cloud ID extra.
     */
    private void gotoNextStepForSuccess(int bindStatus) {
        if (!mIsGotoStep4) {
            Log.e("gotoNextStepForSuccess", "bindStatus:" + bindStatus);
            mIsGotoStep4 = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 刷新设备列表
                    Global.isRefreshDevListOK = false;
                    int ret = LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                    if (ret != 0) {
                        Log.e("gotoNextStepForSuccess", "RefreshDevInfo error=" + ret);
                        toast("RefreshDevInfo error=" + ret);
                    }
                }
            }).start();

            Intent itLens = new Intent(this, WifiEtcUI_STEP4.class);
            itLens.putExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, bindStatus);
            startActivity(itLens);
            // Finishing removes this screen so step 4 cannot navigate back to it.
            finish();
        }
    }


    /**
     * Description: 进度加载条
     * <p>
     */
    private CircleProgressBar circleProgressBar;

    /**
     * Advances the bar on the same 3 s and 20-pass schedule as getBindStatus, but never queries or
     * navigates.
     */
    private void showBindProgress() {
        mGetTimes = 0;
        Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mIsThreadEnd && mGetTimes < 20) {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ++mGetTimes;
                    if (!MainActivity2.mIsHomePressed && !mIsThreadEnd) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int mProgress = ((mGetTimes * 3 * 100) / 60);
                                circleProgressBar.setProgress(mProgress);
                            }
                        });
                    }
                }
            }
        });
        progressThread.start();
    }

    /**
     * The error text is looked up from the current mBindStatus, which holds the last parsed error
     * code or a pending code.
     */
    private void showErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 设备添加失败，请重新配置
                closeOldActivity();
                MyTipDialog.popLargeDialog(WifiEtcUI_STEP3.this, R.string.add_mistake,
                        ConstantImpl.getIoTGetBindStatusErrText(mBindStatus),
                        R.string.re_add, R.string.give_up,
                        new MyTipDialog.IDialogMethod() {
                            @Override
                            public void sure() {
                                restartAddDevice();
                            }

                            @Override
                            public void cancel() {
                                // Give up returns to the main screen and closes this one.
                                Intent itMain = new Intent(WifiEtcUI_STEP3.this, MainActivity2.class);
                                startActivity(itMain);
                                finish();
                            }
                        });
            }
        });
    }


    /**
     * 0 posts 9018 carrying mBindCloudID after a 500 ms delay, 1 posts 9023 at once, and any other
     * value posts nothing.
     */
    public void sendMessage(int message) {
        if (message == 0) {
            // 设备添加成功!
            Message msg = Message.obtain();
            msg.what = 9018;
            msg.arg1 = mBindCloudID;
            m_handler.sendMessageDelayed(msg, 500);
            Log.i("WifiEtcUI_STEP3", "WifiEtcUI_STEP3 sendMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
        } else {
            if (message == 1) {
                Message msg = Message.obtain();
                msg.what = 9023;
                m_handler.sendMessage(msg);
                Log.i("WifiEtcUI_STEP3", "WifiEtcUI_STEP3 sendMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("WifiEtcUI_STEP3", "WifiEtcUI_STEP3 handleMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
        // A message that arrives while another activity is on top is dropped and not retried.
        if (!isTopActivity(WifiEtcUI_STEP3.class.getName())) {
            return;
        }

        switch (msg.what) {
            case 9023:
                showErrorDialog();
                break;
            case 9018:
                int bindStatus = msg.arg1;
                gotoNextStepForSuccess(bindStatus);
                break;
            case 8273:
                // The 8273 payload is a LibImpl.MsgObject whose recvObj holds the bind status XML
                // as a String.
                LibImpl.MsgObject msgObject = (LibImpl.MsgObject) msg.obj;
                String xmlData = (String) msgObject.recvObj;
                Log.i("WifiEtcUI_STEP3", "TPS_MSG_NOTIFY_BIND_STATUS_DATA " + xmlData);

                if (!TextUtils.isEmpty(xmlData)) {
                    parseBindStatus(xmlData);
                } else {
                    Log.e("WifiEtcUI_STEP3", "TPS_MSG_NOTIFY_BIND_STATUS_DATA is null!");
                }
                break;
        }
    }

    String mBindDeviceSN;
    int mBindStatus = -1205003;
    int mBindCloudID = 0;
    String mBindUsername = "";
    int mGetTimes = 0;

    /**
     * Scans the whole document for err, status, id and uname elements; if an element repeats, its
     * last occurrence wins. The id and uname values go straight into fields, while err and status
     * are combined into mBindStatus afterward.
     */
    private void parseBindStatus(String xmlData) {
        int status = -1;
        int errorCode = -1;


        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xmlData.getBytes()), "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case "err":
                                errorCode = Global.StringToInt2(parser.nextText());
                                Log.i(TAG, "get bind status, err=" + errorCode);
                                break;
                            case "status":
                                status = Global.StringToInt2(parser.nextText());
                                Log.i(TAG, "get bind status, status=" + status);
                                break;
                            case "id":
                                mBindCloudID = Global.StringToInt(parser.nextText());
                                DeviceFragment2.addedDeviceID = "";
                                Log.i(TAG, "get bind status, id=" + mBindCloudID);
                                break;
                            case "uname":
                                mBindUsername = parser.nextText();
                                Log.i(TAG, "get bind status, uname=" + mBindUsername);
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        // For caller 1, a nonzero err becomes mBindStatus. Err 0 with status 1 becomes 0
        // (success), and err 0 with any other status becomes -1205003, so polling continues. For
        // other callers, err is used directly: a missing err leaves -1, which is also a pending
        // code.
        if (m_caller == 1) {
            if (errorCode != 0) {
                mBindStatus = errorCode;
            } else {
                if (status == 1) {
                    mBindStatus = 0;
                } else {
                    mBindStatus = -1205003;
                }
            }
        } else {
            mBindStatus = errorCode;
        }
    }

    /**
     * Finishes the earlier steps through their static instance fields: LAN steps 0 and 2 for
     * caller 2, otherwise steps 0, 1 and 2.
     */
    private void closeOldActivity() {
        if (m_caller == 2) {
            if (WifiEtcUI_STEP0_Lan.instance != null) {
                WifiEtcUI_STEP0_Lan.instance.finish();
            }
            if (WifiEtcUI_STEP2_Lan.instance != null) {
                WifiEtcUI_STEP2_Lan.instance.finish();
            }
        } else {
            if (WifiEtcUI_STEP0.instance != null) {
                WifiEtcUI_STEP0.instance.finish();
            }
            if (WifiEtcUI_STEP1.instance != null) {
                WifiEtcUI_STEP1.instance.finish();
            }
            if (WifiEtcUI_STEP2.instance != null) {
                WifiEtcUI_STEP2.instance.finish();
            }
        }
    }

    /**
     * Keeps the first and last thirds and stars the middle. For example, "abcdefgh" (length 8)
     * gives third 2, head "ab", tail "efgh" and 2 stars, so the result is "ab**efgh". An empty
     * string returns "".
     */
    private String maskBindUsername(String string) {
        int length = string.length();
        int third = length / 3;
        String head = string.substring(0, third);
        String tail = string.substring(third * 2);
        StringBuilder builder = new StringBuilder(head);
        int maskCount = length - head.length() - tail.length();

        for (int i = 0; i < maskCount; i++) {
            builder.append("*");
        }

        builder.append(tail);
        return builder.toString();
    }

    /**
     * Caller 2 restarts at LAN step 0 with no caller extra. Caller 1 restarts at step 0 with
     * caller 2, and other callers restart with caller 0.
     */
    private void restartAddDevice() {
        Intent itEntry;
        if (m_caller == 2) {
            itEntry = new Intent(WifiEtcUI_STEP3.this, WifiEtcUI_STEP0_Lan.class);
        } else {
            itEntry = new Intent(WifiEtcUI_STEP3.this, WifiEtcUI_STEP0.class);
            if (m_caller == 1) {
                itEntry.putExtra("caller", 2);
            } else {
                itEntry.putExtra("caller", 0);
            }
        }
        startActivity(itEntry);
        finish();
        // The interrupt only cuts the current 3 s sleep short, because the exception is caught.
        // The loop itself stops when onDestroy sets mIsThreadEnd.
        if (m_thread != null) {
            m_thread.interrupt();
        }
    }

    /**
     * Left empty so the back key cannot leave the screen while binding is in progress.
     */
    @Override
    public void onBackPressed() {
    }
}
