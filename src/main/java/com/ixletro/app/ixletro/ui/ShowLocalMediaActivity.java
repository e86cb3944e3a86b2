package com.ixletro.app.ixletro.ui;

import android.os.Bundle;

import com.ixletro.app.ixletro.R;

/**
 * Shows the media layout as its own screen and adds no behaviour of its own.
 */
public class ShowLocalMediaActivity extends TpsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_media);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
