/*
 * Shows the phone number or email currently bound to the account as the first step of changing it;
 * the EXTRA_USER_BIND_PHONE flag chooses which, defaulting to phone. The value comes from
 * Global.m_third_userInfo, and the layout's own text stays when that is null. The action button
 * opens ModifyPhoneVerifyNew with the same flag and finishes this screen, so going back from the
 * next step does not return here.
 */
package com.ixletro.app.ixletro.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

public class ModifyPhoneVerifyOld extends TpsBaseActivity {
    private static final String TAG = "ModifyPhoneVerifyOld";

    boolean mIsBindByPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_modify_phone_verify_old);

        mIsBindByPhone = getIntent().getBooleanExtra(Constant.EXTRA_USER_BIND_PHONE, true);

        initWidget();
    }

    private void initWidget() {
        MyRelativeLayout btn = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                finish();
            }
        });

        TextView tv = (TextView) findViewById(R.id.tvTitle);
        tv.setText(mIsBindByPhone ? R.string.modify_phone_number : R.string.modify_email);

        tv = (TextView) findViewById(R.id.hint);
        tv.setText(mIsBindByPhone ? R.string.binded_phone_number : R.string.binded_email);

        tv = (TextView) findViewById(R.id.tvButton);
        // Same choice as the title, written with a negated condition.
        tv.setText(!mIsBindByPhone ? R.string.modify_email : R.string.modify_phone_number);

        tv = (TextView) findViewById(R.id.phone);
        if (Global.m_third_userInfo != null) {
            tv.setText(mIsBindByPhone ? Global.m_third_userInfo.getszMobile() : Global.m_third_userInfo.getszEmail());
        }

        // tvButton is looked up again; it is the same view whose text was set above.
        tv = (TextView) findViewById(R.id.tvButton);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                Intent intent = new Intent(ModifyPhoneVerifyOld.this, ModifyPhoneVerifyNew.class);
                // Forwards the flag so the next screen binds the same kind of address.
                intent.putExtra(Constant.EXTRA_USER_BIND_PHONE, mIsBindByPhone);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
