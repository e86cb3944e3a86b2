/*
 * Offers the ways to add a wireless camera and, for the Tuya variant, signs in to Tuya up front.
 * On each creation the caller extra sets the static m_device_p2p_type, defaulting to 10. That
 * value is read again when the first option is tapped, and it can be read from other classes while
 * it holds. Unlike the other entry screens, none of the choices here finish this screen, so back
 * from a setup step returns to this menu.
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
import com.ixletro.cloud.tuya.utils.TuyaSDK;

public class AddDeviceEntryWirelessActivity extends TpsBaseActivity {
    // 10: default P2P type, 11: Tuya P2P type
    public static int m_device_p2p_type = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_device_entry_wireless);
        // Because the type is static, it keeps its last value after this screen is gone, and each
        // new screen overwrites it. A launch without the extra resets it to 10.
        m_device_p2p_type = getIntent().getIntExtra("caller", 10);

        if(m_device_p2p_type == 11) {
            // Login starts during creation, so the Tuya session is requested before any option can
            // be tapped.
            TuyaSDK.login();
        }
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
        title.setText(R.string.device_add_entry_wireless_button);


        RelativeLayout rl0 = (RelativeLayout) findViewById(R.id.device_add_entry_wireless_rl0);
        rl0.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent;
                // STEP1 receives caller 2 and is started for a result with request code 0.
                intent = new Intent(AddDeviceEntryWirelessActivity.this, WifiEtcUI_STEP1.class);
                intent.putExtra("caller", 2);
                AddDeviceEntryWirelessActivity.this.startActivityForResult(intent, 0);

                // For the Tuya type, the activator token is requested right after the setup step
                // is launched, using the type as it stands at tap time.
                if(m_device_p2p_type == 11) {
                    TuyaSDK.getActivatorToken();
                }
            }
        });

        RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.device_add_entry_wireless_rl1);
        rl1.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The remaining choices open WifiEtcUI_STEP0 with caller 0, WifiEtcUI_STEP0_Lan
                // with no extras, and the share-link screen, each as a plain start.
                Intent intent = new Intent(AddDeviceEntryWirelessActivity.this, WifiEtcUI_STEP0.class);
                intent.putExtra("caller", 0);
                startActivity(intent);
            }
        });

        RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.device_add_entry_wireless_rl2);
        rl2.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(AddDeviceEntryWirelessActivity.this, WifiEtcUI_STEP0_Lan.class);
                startActivity(intent);
            }
        });

        RelativeLayout rl3 = (RelativeLayout)  findViewById(R.id.device_add_entry_wireless_rl3);
        rl3.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(AddDeviceEntryWirelessActivity.this, ShareDeviceLinkAddActivity.class);
                startActivity(intent);
            }
        });

    }
}
