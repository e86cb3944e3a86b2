/*
 * Adds a device that someone else shared, taking the share link from the launching intent, from
 * typing, or from the clipboard on every onResume. parseShareLink checks the link, splits out the
 * invite code, device id and sharer by position, and shows the latter two. The confirm button
 * parses the link again, shows a 10-second progress dialog and calls AddDeviceBySharingCode on a
 * worker thread. A zero return records the new device id, refreshes device info and closes the
 * screen; any other return shows the matching error text. mhHandler is static, replaced in each
 * onCreate and registered with LibImpl in onResume.
 */
package com.ixletro.app.ixletro.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.aid.TDCodeOnClickListener;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

public class ShareDeviceLinkAddActivity extends TpsBaseActivity {
    public static MyHandler mhHandler;
    private EditText mLinkEdit;
    private String mShareLink;
    /**
     * These three are filled only by parseShareLink. A part that does not split into exactly two
     * pieces on "=" leaves its field unchanged, so an earlier link's value can remain.
     */
    private String mShareInviteCode;
    private String mShareDevID;
    private String mSharer;
    private int mAddState = 0;
    private ProgressDialog mTipDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mhHandler = new MyHandler(this);
        setContentView(R.layout.activity_share_device_link_add);
        mShareLink = getIntent().getStringExtra("share_link");
        // This runs after setContentView because parseShareLink writes to text views looked up by
        // id in that layout.
        if (mShareLink != null) {
            parseShareLink(mShareLink);
        }
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(mhHandler);
        // This runs on every resume, after initWidget has created mLinkEdit, so a link copied
        // while the app was in the background is picked up.
        getTextFromClip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initWidget() {
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);

        MyRelativeLayout titleLeftLL = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        titleLeftLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_share_device);

        mLinkEdit = (EditText) findViewById(R.id.device_share_link_edit_text);
        // The text is set before the watcher is attached, so this first fill does not trigger a
        // second parse. Later setText calls, such as the one in getTextFromClip, do trigger it.
        mLinkEdit.setText(mShareLink);
        mLinkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                android.util.Log.e("parseShareLink", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                android.util.Log.e("parseShareLink", "afterTextChanged");
                mShareLink = mLinkEdit.getText().toString();
                // Every edit parses the whole text again. A partial link that already contains the
                // share page address therefore shows the parse-error toast on each keystroke until
                // the link is complete.
                parseShareLink(mShareLink);
            }
        });
        mLinkEdit.setFocusable(true);
        mLinkEdit.setFocusableInTouchMode(true);
        mLinkEdit.requestFocus();

        TextView device_share_device_button = (TextView) findViewById(R.id.tvButton);
        device_share_device_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                mShareLink = mLinkEdit.getText().toString();
                // Parsing again here keeps the request from starting unless the current text is a
                // valid link, and it refreshes the code and device id that the worker reads.
                if (parseShareLink(mShareLink)) {
                    mTipDlg.setCallback(new ProgressDialog.ICallback() {
                        @Override
                        public void onTimeout() {
                            mTipDlg.dismiss();
                            toast(R.string.ad_error_timeout);
                        }

                        @Override
                        public boolean onCancel() {
                            return false;
                        }
                    });
                    // After 10000 ms with no dismiss, onTimeout closes the dialog and shows a
                    // timeout toast.
                    mTipDlg.show(10000);


                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mAddState = LibImpl.getInstance().getFuncLib().AddDeviceBySharingCode(mShareDevID,mShareInviteCode);

                            Log.e("share", "AddDeviceBySharingCode mShareDevID:"+mShareDevID+" mShareInviteCode:"+mShareInviteCode+" mAddState:"+mAddState);

                            mTipDlg.dismiss();
                            if(mAddState != 0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyTipDialog.popDialog(ShareDeviceLinkAddActivity.this,
                                                ConstantImpl.getShareDevErrText(mAddState),
                                                R.string.close);
                                    }
                                });
                            }else{
                                // The device id is stored for DeviceFragment2 before the refresh,
                                // and only on a zero result.
                                DeviceFragment2.addedDeviceID = mShareDevID;
                                LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                                ShareDeviceLinkAddActivity.this.finish();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    // 校验并解析二维码信息
    private boolean parseShareLink(String mLinkStr) {
        // Returns true only if isRightShareCode accepts the text, it splits into exactly two parts
        // on "?", and the query has at least three "&" parts read in the order Code, Devid, User.
        // For example, "...?Code=abc&Devid=D1&User=u" sets "abc", "D1" and "u" and returns true.
        boolean ret = false;
        if (TDCodeOnClickListener.isRightShareCode(mLinkStr)) {
            // [share page address, url args]
            String[] ary = mLinkStr.split("\\?");
            if (ary.length == 2) {
                // [0 => Code=..., 1 => Devid=..., 2 => User=...]
                String[] ary2 = ary[1].split("&");
                if (ary2.length >= 3) {
                    if (ary2[0] != null) {
                        // A value that itself contains "=", such as "Code=a=b", splits into three
                        // pieces, so the invite code is not updated.
                        String[] code = ary2[0].split("=");
                        if ((code.length == 2) && (code[1] != null)) {
                            mShareInviteCode = code[1];
                        }
                        String[] id = ary2[1].split("=");
                        if ((id.length == 2) && (id[1] != null)) {
                            mShareDevID = id[1];
                        }
                        String[] name = ary2[2].split("=");
                        if ((name.length == 2) && (name[1] != null)) {
                            mSharer = name[1];
                        }
                        TextView tv = (TextView) findViewById(R.id.device_share_device_id);
                        tv.setText(mShareDevID);

                        TextView svr = (TextView) findViewById(R.id.device_share_sharer);
                        svr.setText(mSharer);

                        // The result is true even when a field was not updated, as long as the
                        // link's structure matched.
                        ret = true;
                    } else {
                        android.util.Log.e("parseShareLink", "ary2[0] == null");
                    }
                } else {
                    android.util.Log.e("parseShareLink", "ary2.length = " + ary2.length);
                }
            } else {
                android.util.Log.e("parseShareLink", "ary.length = " + ary.length);
            }
        } else {
            android.util.Log.e("parseShareLink", "isRightShareCode = false " + mLinkStr);
        }
        if (ret) {
            // "User=" splits into a single piece, so mSharer is not set. If it was never set
            // before, it is still empty here and the user sees the parse-error dialog even though
            // the method returns true.
            if (TextUtils.isEmpty(mSharer)) {
                MyTipDialog.popSureDialog(ShareDeviceLinkAddActivity.this,
                        R.string.share_device_add_parse_error,
                        R.string.sure, null);
            }
        } else { // 解析失败的toast提示
            android.util.Log.e("parseShareLink", "parseShareLink failure!");
            TextView tv = (TextView) findViewById(R.id.device_share_device_id);
            tv.setText("");
            TextView svr = (TextView) findViewById(R.id.device_share_sharer);
            svr.setText("");
            // A toast appears only for empty input or input containing the share page address; any
            // other text fails without a message.
            if (isNullStr(mLinkStr)) {
                toast(R.string.share_device_add_parse_null);
            } else if (mLinkStr.contains("http://share.example/share/index.html?")) {
                toast(R.string.share_device_add_parse_error);
            }
        }
        return ret;
    }

    // 获取剪贴板信息
    public void getTextFromClip() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }

        if (!clipboardManager.hasPrimaryClip()) {
            return;
        }

        ClipData clipData = clipboardManager.getPrimaryClip();

        if (clipData == null) {
            return;
        }

        if (clipData.getItemAt(0).getText() == null) {
            return;
        }

        String clipText = clipData.getItemAt(0).getText().toString();

        if ((!clipText.contains("http://share.example/share/index.html?")) || (clipText.contains("User=" + Global.getLoginUsername()))) {
            return;
        }

        // Setting the text also fires the watcher, which parses the link before the explicit call
        // below.
        mLinkEdit.setText(clipText);
        mShareLink = clipText;
        //解析二维码
        parseShareLink(mShareLink);

        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
    }
}
