/*
 * Builds the "more" tab. onCreateView wires each entry row through setEntry, which opens that
 * row's screen on a tap. refreshUI then fills the account name and the bound mobile or email from
 * Global, both when the view is created and on every resume.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;

/**
 * The "more" tab: the account with its binding, and the entries to personal info, the local
 * album, plan status, 4G orders and the language.
 */
public class MoreFragment2 extends Fragment {
    private static final String TAG = "MoreFragment2";

    private TextView mUsername;
    private TextView mBindHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hub_more_fragment, container, false);
        mUsername = (TextView) v.findViewById(R.id.hub_more_username);
        mBindHint = (TextView) v.findViewById(R.id.hub_more_bind);
        setEntry(v, R.id.hub_more_userinfo, UserInfoActivity.class, -1);
        setEntry(v, R.id.hub_more_local_media, ShowLocalMediaActivity.class, -1);
        setEntry(v, R.id.hub_more_combo, ComboListActivity.class, -1);
        // Only the orders entry passes a caller extra, the value 2. The others pass -1, which
        // setEntry takes to mean no extra at all.
        setEntry(v, R.id.hub_more_orders, WebView4G.class, 2);
        setEntry(v, R.id.hub_more_language, SettingUI_Language.class, -1);
        refreshUI();
        return v;
    }

    /**
     * Each row's listener keeps its target class and caller. The intent is built at tap time with
     * the fragment's current activity, so a row tapped after the fragment lost its activity has
     * nothing to start from.
     */
    private void setEntry(View root, int id, final Class<?> target, final int caller) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), target);
                if (caller >= 0) {
                    intent.putExtra("caller", caller);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab refreshes on every resume, so a login or binding changed on another screen shows
        // when the user comes back.
        refreshUI();
    }

    /** Shows the current account name and what is bound to it. */
    public void refreshUI() {
        // refreshUI is public, so it may be called before onCreateView has found the views. In
        // that case it returns without touching anything.
        if (mUsername == null) {
            return;
        }
        mUsername.setText(Global.getLoginUsername());
        // A bound mobile number wins over a bound email. When there is no third-party info, or
        // neither is bound, the not-bound text is shown.
        if (Global.m_third_userInfo != null && Global.m_third_userInfo.getnIsBindMobile()) {
            mBindHint.setText(Global.m_third_userInfo.getszMobile());
        } else if (Global.m_third_userInfo != null && Global.m_third_userInfo.getnIsBindEmail()) {
            mBindHint.setText(Global.m_third_userInfo.getszEmail());
        } else {
            mBindHint.setText(R.string.hub_not_bound);
        }
    }
}
