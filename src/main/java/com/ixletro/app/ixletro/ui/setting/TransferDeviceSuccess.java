/*
 * Confirms a finished device transfer and gives no way back into the transfer flow. initWidget
 * hides the back button and fills the hint from the device name and target username passed in the
 * intent. onBackPressed ignores the system back key, so the only exit is the button that opens
 * MainActivity2 and finishes this screen.
 */
package com.ixletro.app.ixletro.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

public class TransferDeviceSuccess extends TpsBaseActivity {
    private static final String TAG = "TransferDevice";

    String m_device_id;
    String m_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_ui_transfer_device_success);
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
        MyRelativeLayout btnBack = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnBack.setVisibility(View.INVISIBLE);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_transfer);

        Intent intent = getIntent();
        m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_username = intent.getStringExtra("username");

        String hint = getString(R.string.device_transfer_success_hint);
        // The format receives three values: the device name, then the username for both the second
        // and the third placeholder.
        hint = String.format(hint, m_device_id, m_username, m_username);
        TextView hintView = (TextView) findViewById(R.id.hint);
        hintView.setText(hint);

        TextView tvContact = (TextView) findViewById(R.id.tvButton);
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransferDeviceSuccess.this, MainActivity2.class);
                // Starting MainActivity2 and then finishing removes this screen from the back
                // stack.
                startActivity(intent);
                TransferDeviceSuccess.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on this screen.
    }
}
