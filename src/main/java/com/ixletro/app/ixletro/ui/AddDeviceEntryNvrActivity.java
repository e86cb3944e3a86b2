/*
 * Offers the ways to add an NVR: one choice that signals MainActivity2 and closes, a LAN search
 * that first needs Wi-Fi, a share-link entry, and the general add screen. Each choice that goes
 * ahead finishes this screen, so back from the next screen does not return here.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;

public class AddDeviceEntryNvrActivity extends TpsBaseActivity {
    private static final String TAG = "AddDeviceEntryNvrActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_device_entry_nvr);
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        title.setText(R.string.device_add_entry_nvr_button);


        RelativeLayout rl0 = (RelativeLayout) findViewById(R.id.device_add_entry_nvr_rl0);
        rl0.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Posts message 135 with first argument 1 and no payload to MainActivity2. The
                // screen then closes without starting anything itself.
                MainActivity2.sendMessageToMain(135, 1, 0, null);

                finish();
            }
        });

        RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.device_add_entry_nvr_rl2);
        rl2.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // When openWifi returns false, the tap does nothing more and this screen stays
                // open, so the user can try again.
                if(openWifi(null) == false)
                    return;

                Intent intent = new Intent(AddDeviceEntryNvrActivity.this, LanSearchActivity.class);
                // The search screen receives caller set to 1, and this screen closes straight
                // after launching it.
                intent.putExtra("caller", 1);
                startActivityForResult(intent, 0);
                finish();
            }
        });

        RelativeLayout rl3 = (RelativeLayout)  findViewById(R.id.device_add_entry_nvr_rl3);
        rl3.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The share-link screen and the general AddDeviceActivity open without extras,
                // unlike on the wired entry screen, which passes caller 1 to AddDeviceActivity.
                Intent intent = new Intent(AddDeviceEntryNvrActivity.this, ShareDeviceLinkAddActivity.class);
                startActivity(intent);
                finish();
            }
        });

        RelativeLayout other = (RelativeLayout)  findViewById(R.id.device_add_entry_nvr_other);
        other.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(AddDeviceEntryNvrActivity.this, AddDeviceActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }


}
