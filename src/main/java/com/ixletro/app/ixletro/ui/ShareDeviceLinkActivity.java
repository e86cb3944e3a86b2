/*
 * Shows a QR code for sharing one device and lets the user send the share link to WeChat or copy
 * it to the clipboard. onCreate reads the device id, permissions and channels from the intent, and
 * initWidget wires the buttons, registers m_handler with LibImpl and calls loadData. loadData asks
 * the library for a sharing code on a worker thread and shows a closing error dialog if the call
 * returns nonzero. The code itself arrives later in handleMessage, which hands the XML payload to
 * createShareQR; that pulls out the code element, builds mShareLink and renders it as a 480x480
 * bitmap. Both share buttons do nothing until that path has set mShareLink.
 */
package com.ixletro.app.ixletro.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.alnozo.zxing.encode.QRCodeUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShareDeviceLinkActivity extends TpsBaseActivity {
    private ImageView qrCodeIV;
    private ProgressBar qrCodeWaiting;
    private TextView qrCodeWaitingTV;
    /**
     * Set only by onGetInviteCode; it stays null if no payload has contained a code element, and
     * the link is then built with the text "null".
     */
    private String mShareInviteCode;
    /**
     * Null until createShareQR gets past its username check, and both share actions test it before
     * doing anything.
     */
    private String mShareLink;
    /**
     * Written on the worker thread in loadData and read inside the runnable posted to the UI
     * thread.
     */
    private int mAddState = 0;
    private String deviceId = null;
    private String m_share_pers;
    /**
     * May be null from the intent; loadData passes an empty string instead, while m_share_pers is
     * passed as received.
     */
    private String m_share_channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_link);
        deviceId = getIntent().getStringExtra("device_id");
        m_share_pers = getIntent().getStringExtra("share_pers");
        m_share_channels = getIntent().getStringExtra("share_channels");
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on every resume lets responses reach handleMessage after the screen
        // returns; onDestroy removes the handler.
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
    }

    private void initWidget() {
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

        TextView device_share_device_button = (TextView) findViewById(R.id.tvButton);
        device_share_device_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeviceShare();
            }
        });
        TextView device_share_device_button2 = (TextView) findViewById(R.id.tvButton2);
        device_share_device_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeviceShareByOther();
            }
        });
        qrCodeWaiting = (ProgressBar) findViewById(R.id.qrCodeWaiting);
        qrCodeWaitingTV = (TextView) findViewById(R.id.qrCodeWaitingTV);
        qrCodeIV = (ImageView) findViewById(R.id.share_link_qrcode);

        LibImpl.getInstance().addHandler(m_handler);
        loadData();
    }

    /**
     * Keeps the version name up to the first underscore and prefixes it with "and". For example,
     * "3.2.1_beta" and "3.2.1" both give "and3.2.1". The test is indexOf > 0, so an underscore in
     * position 0 is left in place, and "_x" gives "and_x".
     */
    private String getAppVersion(){
        String tempVersion= Global.m_pkg_info.versionName;
        String version="";
        if(tempVersion.indexOf("_")>0) {
            version = "and" + tempVersion.substring(0, tempVersion.indexOf("_"));
        }else{
            version = "and" + tempVersion;
        }
        return version;
    }

    /**
     * The library call blocks, so it runs on its own thread. Only a nonzero return is handled
     * here, as an error. On zero, the invite code comes later through handleMessage rather than
     * from this return value.
     */
    public void loadData() {
        final String appVer=getAppVersion();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAddState = LibImpl.getInstance().getFuncLib().GetDeviceSharingCode(deviceId, appVer,m_share_pers,m_share_channels==null?"":m_share_channels);

                if(mAddState != 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Confirming the error dialog closes the screen, because without a
                            // sharing code there is nothing to show; cancel does nothing.
                            MyTipDialog.popSureDialog(ShareDeviceLinkActivity.this,
                                    ConstantImpl.getShareDevErrText(mAddState),
                                    R.string.close, new MyTipDialog.IDialogMethod() {
                                        @Override
                                        public void sure() {
                                            ShareDeviceLinkActivity.this.finish();
                                        }
                                        @Override
                                        public void cancel() {
                                        }
                                    });
                        }
                    });

                }
            }
        }).start();
    }

    private void createShareQR(String inviteCode) {
        // This must run first, because the link below reads mShareInviteCode, which this call
        // fills.
        onGetInviteCode(inviteCode);
        String devId = deviceId;
        String username = Global.getLoginUsername();


        // With no logged-in user, the method returns before mShareLink is set, so the QR stays
        // empty and on first load both share buttons stay inert.
        if (TextUtils.isEmpty(username)){
            MyTipDialog.popSureDialog(this,
                    R.string.share_device_share_code_error,
                    R.string.sure, null);
            return;
        }

        // ShareDeviceLinkAddActivity.parseShareLink reads the parameters by position, so they must
        // stay in the order Code, Devid, User. For example, code "abc", device "D1" and user "u"
        // give "?Code=abc&Devid=D1&User=u".
        mShareLink = "http://share.example/share/index.html?Code="+mShareInviteCode+"&Devid="+devId+"&User="+username;
        Log.e("share mShareLink",mShareLink);
        Bitmap qrCode = QRCodeUtil.createQRCodeBitmap(mShareLink, 480, 480);
        qrCodeIV.setImageBitmap(qrCode);
    }

    /**
     * Sends the link to WeChat as a webpage message with a localized title, subtitle and app
     * thumbnail.
     */
    private void onDeviceShare() {
        if (mShareLink!=null){
            //微信 id
            String wxPackage = "YOUR_WECHAT_APP_ID";
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, wxPackage);
            WXTextObject textObj = new WXTextObject();
            textObj.text = mShareLink;

            WXWebpageObject WebPage = new WXWebpageObject();
            WebPage.webpageUrl=mShareLink;
            WXMediaMessage msg = new WXMediaMessage(WebPage);
            msg.title=T(R.string.weixin_share_device_title);
            msg.description =T(R.string.weixin_share_device_subtitle);

            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ico_launcher_share);

            msg.setThumbImage(thumb);
            SendMessageToWX.Req res = new SendMessageToWX.Req();
            // The current time in milliseconds gives each send request its own transaction id.
            res.transaction = String.valueOf(System.currentTimeMillis());
            res.message = msg;
            wxapi.sendReq(res);
        }
    }

    /**
     * 其他方式分享
     */
    private void onDeviceShareByOther(){

        // Copies the link to the clipboard. ShareDeviceLinkAddActivity.getTextFromClip skips
        // clipboard text that carries the current user's own User= value, so the sharer's own add
        // screen does not auto-fill this link.
        if(mShareLink!=null){
            ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (mClipboardManager != null) {
                Log.e("onDeviceShareByOther","mShareLink:"+mShareLink);
                ClipData phraseClipData = ClipData.newPlainText(null, mShareLink);
                mClipboardManager.setPrimaryClip(phraseClipData);


                MyTipDialog.popDialog(ShareDeviceLinkActivity.this,
                        T(R.string.share_device_method3_hint),
                        R.string.sure);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A response that arrives while another screen is on top is dropped here, and the waiting
        // views stay up.
        if (!isTopActivity(ShareDeviceLinkActivity.class.getName())) {
            return;
        }
        // The log labels 8272 as the sharing-code response. Handling it swaps the progress views
        // for the QR image.
        if (msg.arg1 == 8272) {
            qrCodeWaiting.setVisibility(View.GONE);
            qrCodeWaitingTV.setVisibility(View.GONE);
            qrCodeIV.setVisibility(View.VISIBLE);
            LibImpl.MsgObject info = (LibImpl.MsgObject) msg.obj;
            String inviteCode = (String) info.recvObj;
            Log.e("share", "TPS_MSG_RSP_GET_DEVICE_SHARING_CODE " + inviteCode);
            createShareQR(inviteCode);
        }
    }

    /**
     * Pull-parses the payload and takes the text of the first code start tag, then stops. On a
     * parse error the stack trace is printed and mShareInviteCode keeps its previous value. A null
     * payload throws from getBytes, which neither catch block handles.
     */
    private void onGetInviteCode(String inviteCode) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // 设置解析的数据源
            parser.setInput(new ByteArrayInputStream(inviteCode.getBytes()), "UTF-8");
            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && parser.getName().equals("code")) {
                    mShareInviteCode = parser.nextText();
                    android.util.Log.i("share", "get invite code, invite code=" + mShareInviteCode);
                    break;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        }catch (IOException e2){
            e2.printStackTrace();
        }
    }
}
