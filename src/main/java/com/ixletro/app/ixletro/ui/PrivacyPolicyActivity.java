/*
 * Shows one fixed title and body pair chosen by an index from the launching intent. The two arrays
 * share that index, so entry i of TITLES belongs with entry i of TEXTS. The back control only
 * closes the screen.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;

/**
 * Shows one of the local help and policy texts. The extra "caller" picks it (UI_CONSTANT.OPEN_*):
 * 0 user agreement, 1 privacy policy, 2 appeal, 3 modify device password, 4 withdraw help,
 * 5 withdraw agreement, 6 licence-plate help.
 */
public class PrivacyPolicyActivity extends TpsBaseActivity {
    private static final String TAG = "PrivacyPolicyActivity";

    /**
     * Must keep the same length and order as TEXTS, because the index is checked only against
     * TEXTS.
     */
    private static final int[] TITLES = {R.string.hub_doc_title_0, R.string.hub_doc_title_1,
            R.string.hub_doc_title_2, R.string.hub_doc_title_3, R.string.hub_doc_title_4,
            R.string.hub_doc_title_5, R.string.hub_doc_title_6};
    private static final int[] TEXTS = {R.string.hub_doc_text_0, R.string.hub_doc_text_1,
            R.string.hub_doc_text_2, R.string.hub_doc_text_3, R.string.hub_doc_text_4,
            R.string.hub_doc_text_5, R.string.hub_doc_text_6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_privacy_policy);

        int caller = getIntent().getIntExtra("caller", 0);
        // A missing extra already yields 0. Any out-of-range value, for example 9 or -1, also
        // falls back to 0, the user agreement, instead of throwing ArrayIndexOutOfBoundsException.
        if (caller < 0 || caller >= TEXTS.length) {
            caller = 0;
        }
        ((TextView) findViewById(R.id.hub_policy_title)).setText(TITLES[caller]);
        ((TextView) findViewById(R.id.hub_policy_text)).setText(TEXTS[caller]);
        findViewById(R.id.hub_policy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
