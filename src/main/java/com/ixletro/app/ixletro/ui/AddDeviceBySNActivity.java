/*
 * Lets the user add a device by typing its serial number and a verification code, then hands both
 * to WifiEtcUI_STEP3_FourG. initWidget wires the back button, the two input fields and the add
 * button. The input limits set there are checked again in onDeviceAdd, which runs on every tap of
 * the add button. onDeviceAdd stops without feedback of its own when the device limit is reached,
 * shakes a field that fails its own validation, and shows a hint toast when a length is wrong.
 * Only when every check passes does it start the next screen and finish this one.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;

public class AddDeviceBySNActivity extends TpsBaseActivity {

    private static String TAG = "com.ixletro.app.ixletro.ui.AddDeviceBySNActivity";

    private RegexpEditText addDeviceId;
    private RegexpEditText addDeviceAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_device_by_sn);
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
        title.setText(R.string.device_add_device_by_sn);

        addDeviceId   = (RegexpEditText) findViewById(R.id.device_add_id);
        // Focus starts on the serial field, so typing goes there first.
        addDeviceId.requestFocus();
        addDeviceId.setFocusableInTouchMode(true);
        addDeviceId.setRequired(true);
        // AllCaps upper-cases letters and LengthFilter stops the field at 16 characters, which is
        // the exact length onDeviceAdd later demands.
        InputFilter[] addDeviceIdFilters = new InputFilter[2];
        addDeviceIdFilters[0] = new InputFilter.AllCaps();
        addDeviceIdFilters[1] = new InputFilter.LengthFilter(16);
        addDeviceId.setFilters(addDeviceIdFilters);
        // Only the digits and the upper-case Latin letters are accepted as keys.
        addDeviceId.setKeyListener(DigitsKeyListener.getInstance("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"));

        addDeviceAccount = (RegexpEditText) findViewById(R.id.device_add_account);
        addDeviceAccount.setRequired(true);
        // The code field holds at most six characters and, through the digits listener, only 0 to
        // 9. onDeviceAdd still requires exactly six, so "12345" is rejected with a toast.
        InputFilter[] addDeviceAccountFilters = new InputFilter[1];
        addDeviceAccountFilters[0] = new InputFilter.LengthFilter(6);
        addDeviceAccount.setFilters(addDeviceAccountFilters);
        addDeviceAccount.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        TextView add = (TextView) findViewById(R.id.tvButton);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onDeviceAdd();
            }
        });

    }

    private void onDeviceAdd() {

        hideInputPanel(null);

        // The limit check comes first, so nothing is validated when no more devices may be added,
        // and this method gives no feedback of its own in that case.
        int devCounts = Global.getDeviceCounts();
        boolean bIsExceed = Global.exceedDeviceCounts(devCounts);
        if (bIsExceed) {
            return;
        }

        // setRequired is applied again before validate so that an empty field fails. The serial is
        // checked before the code, so only the first failing field shakes.
        addDeviceId.setRequired(true);
        if (!addDeviceId.validate()) {
            addDeviceId.setShakeAnimation();
            return;
        }

        addDeviceAccount.setRequired(true);
        if (!addDeviceAccount.validate()) {
            addDeviceAccount.setShakeAnimation();
            return;
        }

        if (addDeviceId.getText() == null) {
            return;
        }

        if (addDeviceAccount.getText() == null) {
            return;
        }

        // The serial is trimmed before its exact-length test, while the code is compared as typed.
        String strSN = addDeviceId.getText().toString().trim();

        if (strSN.length() != 16) {
            toast(R.string.device_add_sn_hint);
            return;
        }

        String strAccount = addDeviceAccount.getText().toString();

        if (strAccount.length() != 6) {
            toast(R.string.device_add_verify_code_hint);
            return;
        }

        // The next screen receives both values under the extras bind_serial_number and
        // bind_verify_code. This screen then finishes, so back does not return to it.
        Intent intent = new Intent(AddDeviceBySNActivity.this, WifiEtcUI_STEP3_FourG.class);
        intent.putExtra("bind_serial_number", strSN);
        intent.putExtra("bind_verify_code", strAccount);
        startActivity(intent);
        finish();
    }
}
