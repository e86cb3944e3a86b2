/*
 * Shows the kinds of device that can be added and routes to the matching setup screen, or scans a
 * QR code for a 4G device. onCreate first checks the device limit and closes at once if it is
 * exceeded, before any layout is set. The 4G path builds a TDCodeOnClickListener and then opens
 * CaptureTDCodeUI for a result. onActivityResult hands each result to that listener, whose handler
 * posts the scanned code to MainActivity2 and closes this screen. A caller extra of 1 starts that
 * scan immediately.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.aid.TDCodeOnClickListener;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.alnozo.zxing.ui.CaptureTDCodeUI;

public class AddDeviceEntryActivity extends TpsBaseActivity {
    /**
     * Set in onCreate only after the limit check passes and cleared in onDestroy, so a screen
     * closed by the limit check never appears here.
     */
    public static AddDeviceEntryActivity instance;

    TDCodeOnClickListener   mTdCodeOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int devCounts = Global.getDeviceCounts();
        boolean bIsExceed = Global.exceedDeviceCounts(devCounts);
        if (bIsExceed) {
            finish();
            return;
        }
        setContentView(R.layout.activity_add_device_entry);
        instance = AddDeviceEntryActivity.this;

        // Defaults to 0 when the extra is absent, which shows the menu without starting a scan.
        int caller = getIntent().getIntExtra("caller", 0);

        initWidget();

        // With caller 1 the scan starts right away, after initWidget has already built the menu.
        if (caller == 1) {
            Scan4gDeviceQRCode();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void initWidget() {
        MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                hideInputPanel(null);
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(R.string.device_add_device);

        RelativeLayout wireless = (RelativeLayout) findViewById(R.id.device_add_entry_wireless_rl);
        // The wireless, wired and NVR choices each open their own entry screen and finish this
        // one, so back from there skips this menu. The 4G choice instead keeps this screen open
        // until a code arrives.
        wireless.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(AddDeviceEntryActivity.this, AddDeviceEntryWirelessActivity.class);
                startActivity(intent);
                finish();
            }
        });


        RelativeLayout commonCamera = (RelativeLayout) findViewById(R.id.device_add_entry_common_camera_rl);
        commonCamera.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(AddDeviceEntryActivity.this, AddDeviceEntryWireActivity.class);
                startActivity(intent);
                finish();
            }
        });

        RelativeLayout fourg = (RelativeLayout)  findViewById(R.id.device_add_entry_4g_rl);
        fourg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Scan4gDeviceQRCode();
            }
        });

        RelativeLayout nvr = (RelativeLayout)  findViewById(R.id.device_add_entry_nvr_rl);
        nvr.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(AddDeviceEntryActivity.this, AddDeviceEntryNvrActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

    private void Scan4gDeviceQRCode() {
        // The listener is created before the capture screen starts because onActivityResult
        // forwards results only while it is non-null. Each scan replaces the previous listener.
        mTdCodeOnClickListener = new TDCodeOnClickListener(new TDCodeOnClickListener.TDCodeInterface() {
            @Override
            public void handleData(String tdcode) {
                // The scanned text goes to MainActivity2 as the string payload of message 136,
                // with both integer arguments 0. This screen then closes.
                MainActivity2.sendMessageToMain(136,
                        0, 0, tdcode);

                AddDeviceEntryActivity.this.finish();
            }
        });

        Intent intent = new Intent(AddDeviceEntryActivity.this, CaptureTDCodeUI.class);
        // The Caller extra is read by CaptureTDCodeUI, and 8191 is the request code that comes
        // back with its result.
        intent.putExtra("Caller", "From4G");
        startActivityForResult(intent, 8191);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded with its request code and data, without any filtering here.
        if (mTdCodeOnClickListener != null) {
            mTdCodeOnClickListener.tdCodeRecv(requestCode, resultCode, data);
        }
    }
}
