/*
 * Runs a network speed test through the SDK function library, shows live readings on a dashboard
 * gauge and text fields, and then opens the result screen. The start button disables itself and
 * calls StartSpeedTest on a background thread, which registers the handler afterwards.
 * Notifications arrive as message 8282 carrying a TPS_NotifyInfo, and processMessage acts on its
 * nResult code. An end or error code schedules GO_TO_SPEED_TEST_REPORT, which closes this screen
 * and passes mStrQoS to SpeedTestResult as "qos". onDestroy stops the test on another thread.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.DashboardView;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import ipc.android.sdk.com.TPS_NotifyInfo;

public class SettingUI_SpeedTest extends TpsBaseActivity implements View.OnClickListener {

    /**
     * Wall-clock time of the last startSpeedTest call.
     */
    long       mTestStartTimestamp = 0;
    private DashboardView               mDashboardView;
    private Button                      mBtnStart;
    private TextView                    mTextViewHint;
    /**
     * Text handed to the report: the nResult 5 payload, or the error code as a string.
     */
    private String                      mStrQoS;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_ui_speedtest);

        TextView title = (TextView) this.findViewById(R.id.tvTitle);
        title.setText(mResources.getString(R.string.speed_test_title));
        
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(m_handler);

        super.onDestroy();
        
        // StopSpeedTest runs on its own thread, so onDestroy does not wait on the library call.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                LibImpl.getInstance().getFuncLib().StopSpeedTest();
            }
        }).start();
    }
    
    private void shakeWidget(){
        // Disabling the button stops a second test from starting while one runs; it still shows
        // the stop label in grey.
        mBtnStart.setEnabled(false);
        
        mBtnStart.setBackgroundColor(getResources().getColor(R.color.holo_gray_light));
        mBtnStart.setText(getResources().getText(R.string.speed_test_stop));
        
        LinearLayout layout = (LinearLayout)findViewById(R.id.debug_info);
        // The debug panel is visible only when Config.m_show_video_info is set.
        layout.setVisibility(Config.m_show_video_info ? View.VISIBLE : View.INVISIBLE);
        
    }

    protected void initWidget() {
        mDashboardView = ((DashboardView) findViewById(R.id.default_dashboard_view));
        
        mDashboardView.setAnimEnable(false);
        mDashboardView.setRadius(120);
        mDashboardView.setPointerRadius(90);
        
        MyRelativeLayout back = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        mTextViewHint = (TextView)findViewById(R.id.tv_testinghint);
        mTextViewHint.setText(R.string.speed_test_close_router);

        mBtnStart = (Button)findViewById(R.id.speed_test_start);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                shakeWidget();
                startSpeedTest();
            }
        });

        Button btn = (Button) findViewById(R.id.btnRight);
        btn.setOnClickListener(this);
    }
    

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnRight:
            onBtnFinish();

            break;
        }
    }

    private void onBtnFinish() {
    }

    public void handleMessage(Message msg) {
        // Uses isRunningActivity rather than a top-activity check; replies arriving after this
        // screen has stopped running are dropped.
        if (!isRunningActivity(SettingUI_SpeedTest.class.getName())) {
            return;
        }

        switch (msg.what) {
        case 8282:
            // 通知数据在msg.obj中
            processMessage((TPS_NotifyInfo)((LibImpl.MsgObject) msg.obj).recvObj);
            break;
        // Closes this screen first, then opens the report with the stored QoS text.
        case UI_CONSTANT.GO_TO_SPEED_TEST_REPORT:
             finish();
             Intent intent = new Intent(this,SpeedTestResult.class);
             intent.putExtra("qos", mStrQoS);
             startActivity(intent);
             break;
        }
    }
    
    private void processMessage(TPS_NotifyInfo data){
        String strResult = data.getSzInfo();
        Log.d("processMessage","processMessage getnResult: " + data.getnResult() + ",szInfo:" + strResult);
        switch (data.getnResult()) {
        // Both error codes go straight to the report, with the code as its QoS text.
        case -1:
            goToErrorPage(data.getnResult());
            break;
        case -2:
            goToErrorPage(data.getnResult());
            break;
        case 0:
          String ip = data.getSzDevId();
         TextView tvIp = (TextView)findViewById(R.id.tv_server_name);
         tvIp.setText(ip);
         TextView tvDelay = (TextView)findViewById(R.id.tv_delay_value);
         tvDelay.setText(strResult);
            break;
        case 2:
        TextView tvUplaod = (TextView)findViewById(R.id.tv_upload_value);
        tvUplaod.setText(strResult);
            // The upload text must parse as a float, otherwise parseFloat throws
            // NumberFormatException; the value feeds both the label and the gauge needle.
            mDashboardView.setRealTimeValue(Float.parseFloat(strResult));
            break;
        case 3:
            Log.i("CSpeedTest", "begin...");
            mTextViewHint.setText(R.string.speed_test_hint);
            break;
        case 4:
            Log.i("CSpeedTest", "end...");
            
            Message msgTmp = Message.obtain();
            msgTmp.what = UI_CONSTANT.GO_TO_SPEED_TEST_REPORT;
            msgTmp.arg1 = 0;
            // Leaves the final readings on screen for 3000 ms before the report opens.
            m_handler.sendMessageDelayed(msgTmp, 3000);
                                      
            break;
        case 5:
            mStrQoS = strResult;
            break;

        default:
            break;
        }
    }
    
    private void goToErrorPage(int errcode) {
        // Error -2 becomes the QoS string "-2".
        mStrQoS = "" + errcode;
        Message msgTmp = Message.obtain();
        msgTmp.what = UI_CONSTANT.GO_TO_SPEED_TEST_REPORT;
        msgTmp.arg1 = 0;
        // A zero delay still routes through the message queue, so the report opens after the
        // current message is handled.
        m_handler.sendMessageDelayed(msgTmp, 0);
    }
    
    private void startSpeedTest(){
        mTestStartTimestamp = System.currentTimeMillis();
        final String filePath = Global.getSoundDir();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Passes the sound directory, two zero floats and the app language; the return
                // code is only logged. The handler is registered only after StartSpeedTest returns
                // on this thread.
                int ret = LibImpl.getInstance().getFuncLib().StartSpeedTest(filePath, (float)0.0, (float)0.0, Global.getLanguage());
                Log.i("CSpeedTest", "StartSpeedTest ret:" + ret);
                LibImpl.getInstance().addHandler(m_handler);
            }
        }).start();
    }
}
