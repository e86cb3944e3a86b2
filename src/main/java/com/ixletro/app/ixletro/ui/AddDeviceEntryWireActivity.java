/*
 * Offers two ways to add a wired camera: a quick LAN setup through WifiEtcUI_STEP0_Lan, or the
 * full AddDeviceActivity form. Both paths pass caller 1 and close this screen, so back from the
 * next screen goes past it.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;

public class AddDeviceEntryWireActivity extends TpsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_entry_wire);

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
        title.setText(R.string.device_add_device);

        Button quicklyAddButton = (Button) findViewById(R.id.quicklyAddButton);
        quicklyAddButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // finish only marks this activity to close once the handler returns, so the intent
                // below is still built and started from this context.
                finish();
                Intent intent = new Intent(AddDeviceEntryWireActivity.this, WifiEtcUI_STEP0_Lan.class);
                intent.putExtra("caller", 1);
                startActivity(intent);
            }
        });

        // The header's text button leads to the manual add form, with the same caller value as the
        // quick path.
        TextView add = (TextView) findViewById(R.id.tvButton);
        add.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
                Intent intent = new Intent(AddDeviceEntryWireActivity.this, AddDeviceActivity.class);
                intent.putExtra("caller", 1);
                startActivity(intent);
            }
        });
    }

}
