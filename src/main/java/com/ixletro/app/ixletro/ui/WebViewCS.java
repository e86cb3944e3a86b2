/*
 * Shows the cloud-storage web pages for one device, chosen by the device id in the launching
 * intent. onCreate wires the back, close and refresh buttons, then initWidget resolves the device,
 * registers this activity's handler with LibImpl and starts the view. If the device is already
 * marked as authorised, the page loads at once; otherwise an online, authenticated device gets an
 * auth request and a timed progress dialog. The reply comes back through handleMessage as XML
 * whose Result attribute decides whether to load the page, show an error, or ask again every
 * second while the dialog is up. The page title steers back navigation, and onDestroy tears down
 * the WebView and unregisters the handler.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.DeviceSetting;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.AndroidJsUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WebViewCS extends TpsBaseActivity {
    private static final String TAG = WebViewCS.class.getName();
    WebView mWebview;
    WebSettings  mWebSettings;
    MyRelativeLayout backButton_rl;
    MyRelativeLayout close_rl;
    MyRelativeLayout refresh_rl;
    TextView mtitle;
    private ProgressBar loadingImage;
    private ProgressDialog mTipDlg;
    String m_device_id;
    public PlayerDevice m_dev;

    /**
     * Length of the buffer filled by GetH5AuthInfo; trim() on the decoded text drops trailing
     * characters at or below space, which includes any unused zero bytes.
     */
    public static final int H5_AUTH_INFO_SIZE = 256;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColorForWebView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_4g);

        // Clears web storage held by WebView before any page loads, so each visit starts with no
        // stored page data; LOAD_NO_CACHE in initmWebView keeps the cache out as well.
        WebStorage.getInstance().deleteAllData();

        backButton_rl = findViewById(R.id.btnLeft_rl);
        backButton_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With history, the shown title decides: on the main cloud-services page the
                // screen closes, on the purchase-success page the home page is loaded fresh rather
                // than stepping back into the payment flow, and otherwise one step back is taken.
                // With no history the screen closes.
                if (mWebview != null && mWebview.canGoBack()) {
                    if (isGoToFinish()){
                        finish();
                    }else if (isGoToHomePage()){
                        loadUrl();
                    }else {
                        mWebview.goBack();
                    }
                }else {
                    finish();
                }
            }
        });

        close_rl= findViewById(R.id.btnClose_rl);
        close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refresh_rl = findViewById(R.id.btnRight_rl);
        refresh_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebview != null) {
                    mWebview.reload();
                }
            }
        });

        // These lookups must come before initWidget, because startView can reach loadUrl, which
        // uses mWebview and later writes to mtitle.
        mWebview = (WebView) findViewById(R.id.webView1);
        mtitle = (TextView)findViewById(R.id.tvTitle);
        loadingImage = findViewById(R.id.loading);
        initWidget();
    }

    private boolean isGoToHomePage(){
        // The title compared here is the one onReceivedTitle copies from the loaded page, so this
        // check follows the page and not the app's own navigation.
        return mtitle.getText().equals(mResources.getString(R.string.cloud_services_purchase_success));
    }

    private boolean isGoToFinish(){
        return mtitle.getText().equals(mResources.getString(R.string.cloud_services));
    }

    /**
     * Reloads the fixed cloud-storage home path; used on first entry, after a successful auth
     * reply and when backing out of the purchase-success page.
     */
    private void loadUrl() {
        String url = "/cloud-storage/tencent";
        loadUrlWebView(url);
    }

    /**
     * The host depends only on Config.m_enable_test_mode, and the path is appended as given, so
     * url must start with a slash. initmWebView runs before every load, so settings, clients and
     * the JavaScript interface are installed again each time.
     */
    private void loadUrlWebView(String url) {
        String baseUrl = "https://";
        if (Config.m_enable_test_mode){
            baseUrl += "h5-test.ixletro.com";
        }else {
            baseUrl += "h5.ixletro.com";
        }
        baseUrl += url;
        initmWebView();
        mWebview.loadUrl(baseUrl);
    }

    /**
     * Set true once any auth reply has arrived; the timeout handler uses it to pick between the
     * offline message (no reply at all) and the timeout message (replies came but never with
     * Result 0).
     */
    boolean mIsGettedAuthInfo;
    protected void initWidget() {
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        Intent intent = getIntent();
        m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_dev = Global.getDeviceById(m_device_id);
        // With no matching device the screen cannot work, so it reports and closes before any
        // handler is registered.
        if(m_dev == null) {
            toast("m_dev is null!");
            finish();
            return;
        }
        // The handler is registered before startView so that an auth reply sent by loadData cannot
        // arrive unheard.
        LibImpl.getInstance().addHandler(m_handler);
        startView();
    }
    private void startView() {
        if (m_dev == null){
            return;
        }
        // This flag is stored by handleMessage after a Result 0 reply, so later visits for the
        // same device skip the auth round trip.
        if (DeviceSetting.isCloudStorageAuthorityByDevice(m_dev)){
            loadUrl();
        }else {
            // An offline or auth-failed device cannot answer the request, so the user only gets a
            // notice whose confirm button closes the screen.
            if (m_dev.isOnline() && !m_dev.isAuthFailure()){
                loadData(true);
            }else {
                MyTipDialog.popSureDialog(this, R.string.device_is_online_ensure, R.string.sure, new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        }
    }

    void messageBox() {
        // The callback must be set before showTipDlg shows the dialog, because the timeout is
        // counted from show.
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                mTipDlg.dismiss();
                int tipStrID = R.string.icloud_storage_auth_info_offline_error;
                if (mIsGettedAuthInfo) {
                    tipStrID = R.string.icloud_storage_auth_info_timeout;
                }
                // The dialog is raised on the current top activity from MyActivityManager rather
                // than on this one.
                MyTipDialog.popSureDialog(MyActivityManager.getInstance().getCurrentActivity(),
                        tipStrID, R.string.sure, new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public boolean onCancel() {
                return false;
            }

        });
        // Waits up to 10000 ms; within that time handleMessage either dismisses the dialog or
        // keeps polling while it is showing.
        showTipDlg(R.string.get_device_capability_tip, 10000, R.string.get_device_capability_timeout);
    }

    /**
     * A nonzero return from getAuthInfo means the request could not be sent, so the screen closes.
     * The polling retry passes false so the dialog is not set up again and its first timeout stays
     * in force.
     */
    public void loadData(boolean isPopupDialog) {
        if (CloudAnd4gUtils.getAuthInfo(m_dev) != 0) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }
        if (isPopupDialog){
            messageBox();
        }
    }
    /**
     * Only title and timeout reach the dialog; timeout is in milliseconds.
     */
    public void showTipDlg(int title, int timeout, int msg1) {
        mTipDlg.setTitle(T(title));
        mTipDlg.show(timeout);
    }

    private void initH5CallFunction() {
        AndroidJsUtil androidJsUtil = new AndroidJsUtil(m_dev, this);
        // Page scripts reach the AndroidJsUtil object under the name client; WebView makes an
        // added interface visible from the next page load, which is why this runs before loadUrl.
        mWebview.addJavascriptInterface(androidJsUtil,"client");
        byte[] authInfo = new byte[H5_AUTH_INFO_SIZE];
        LibImpl.getInstance().getFuncLib().GetH5AuthInfo(authInfo);
        Log.e("AndroidJs", "getAuthInfo authInfo:" + new String(authInfo).trim());

        // Stays "0" when there is no device.
        String sn = "0";
        if (m_dev != null){
            sn = m_dev.m_dev.getDevSN();
        }
        Log.e("AndroidJs", "getDeviceSN sn:" + sn);
    }

    private void initmWebView() {
        mWebSettings = mWebview.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptEnabled(true);
        initH5CallFunction();
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21, hence the version check.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebview.requestFocus();
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "setWebViewClient url:" + url);

                // Links to .apk files, either ending the URL or followed by a query such as
                // "x.apk?v=2", go to the system with ACTION_VIEW instead of loading in the page.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }else if (url.contains(".apk?")){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }

                try {
                    // The two payment-app schemes cannot load in WebView and are passed to an
                    // external app. If startActivity throws, for instance when no app handles the
                    // scheme, the catch picks a notice about the missing app and returns false,
                    // leaving the URL to the WebView.
                    if(url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                    ){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                }catch (Exception e){
                    int strID = 0;
                    if(url.startsWith("weixin://")) {//微信
                        //判断是否安装微信客户端
                        if (!LoginActivity.isWeixinAvilible(WebViewCS.this)) {
                            strID = R.string.weixin_not_installed;
                            // Only in the first scheme's case does the page also step back.
                            mWebview.goBack();
                        }
                    }
                    if(url.startsWith("alipays://")) {//支付宝
                        //判断是否安装支付宝客户端
                        if (!LoginActivity.isAliPayInstalled(WebViewCS.this)){
                            strID = R.string.alipay_not_installed;
                        }
                    }
                    if (strID != 0) {
                        MyTipDialog.popSureDialog(WebViewCS.this,
                                strID, R.string.sure, new MyTipDialog.IDialogMethod() {
                                    @Override
                                    public void sure() {

                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                    }
                    return false;
                }
                // Requests to this payment host are loaded with an added Referer header rather
                // than passed on unchanged.
                if (url.contains("https://wx.tenpay.com")){
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer","http://iotpay.ixletro.com");
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                // Every other URL is loaded in this same WebView; true is returned because the
                // load has already been started here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "onPageStarted setWebViewClient url:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished setWebViewClient url:" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Both buttons cancel the failed load; only the cancel button also closes the
                // screen.
                MyTipDialog.popDialog(WebViewCS.this, R.string.ssl_error,
                        R.string.ok, R.string.cancel, new MyTipDialog.IDialogMethod() {

                            @Override
                            public void sure() {
                                handler.cancel();
                            }

                            @Override
                            public void cancel() {
                                handler.cancel();
                                finish();
                            }
                        });
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title shown here is also what isGoToFinish and isGoToHomePage test.
                mtitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown again as soon as a lower value arrives, so it
                // reappears for each new load.
                if (newProgress == 100) {
                    loadingImage.setVisibility(View.GONE);
                } else {
                    if (loadingImage.getVisibility() == View.GONE)
                        loadingImage.setVisibility(View.VISIBLE);
                    loadingImage.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the on-screen back button, except that with no history the key falls through to
        // the default handling instead of calling finish directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {  //改写物理按键——返回的逻辑
            if (isGoToFinish()){
                finish();
            }else if (isGoToHomePage()){
                loadUrl();
            }else {
                mWebview.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if(mWebview != null) {
            // An empty page and cleared history stop the current page before the view is detached
            // from its parent and destroyed; the field is then nulled so the button listeners skip
            // it.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }

        super.onDestroy();

        LibImpl.getInstance().removeHandler(m_handler);

        mTipDlg.dismiss();
        // On leaving, CloudAnd4gUtils is asked for this device's cloud-storage combo info.
        CloudAnd4gUtils.getCloudStorageComboInfo(m_dev);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler is registered again each time the screen returns to the front.
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are ignored unless this screen is the top activity.
        if(!isTopActivity(WebViewCS.class.getName()))
            return;

        switch (msg.what) {
            case 1752:
                LibImpl.MsgObject mo = (LibImpl.MsgObject) msg.obj;
                String devID = mo.devID;
                // Replies for any other device id are dropped, so only the device opened here can
                // change this screen.
                if (devID == null || !devID.equals(m_device_id)) {
                    Log.i(TAG, "handleMessage WebViewCS msgid:" + msg.what + " devID:" + devID + " is not m_device_id:" + m_device_id + " not process!");
                    return;
                }
                String recvObj = (String) mo.recvObj;
                int Result = 0;
                // Result comes from the Result attribute of a RESPONSE_PARAM tag via
                // Global.StringToInt. It stays 0 when the reply is empty, the tag is absent or
                // parsing fails, and that path is treated like success below. For example, a
                // RESPONSE_PARAM tag with Result="1" yields 1 and schedules another query.
                if (!TextUtils.isEmpty(recvObj)) {
                    try {
                        XmlPullParser xmlParser = Xml.newPullParser();
                        xmlParser.setInput(new ByteArrayInputStream(recvObj.getBytes()), "UTF-8");
                        int evtType = xmlParser.getEventType();
                        while (evtType != XmlPullParser.END_DOCUMENT) {
                            switch (evtType) {
                                case XmlPullParser.START_TAG:
                                    String tag = xmlParser.getName();
                                    if (tag.equals("RESPONSE_PARAM")) {
                                        Result = Global.StringToInt(xmlParser.getAttributeValue(null, "Result"));
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    break;
                            }
                            evtType = xmlParser.next();
                        }
                    } catch (XmlPullParserException | IOException e) {
                        e.printStackTrace();
                    }
                }
                mIsGettedAuthInfo = true;
                // Success dismisses the dialog, loads the home page and records the device as
                // authorised for startView on later visits.
                if (Result == 0) {
                    mTipDlg.dismiss();
                    loadUrl();
                    DeviceSetting.setCloudStorageAuthorityByDevice(m_dev);
                }else if (Result == -1) {
                    mTipDlg.dismiss();
                    MyTipDialog.popSureDialog(this, R.string.icloud_storage_auth_info_error, R.string.sure, new MyTipDialog.IDialogMethod() {
                        @Override
                        public void sure() {
                            finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else if (Result == 1) {
                    // still pending: query again after a short delay while the tip dialog is up
                    if (mTipDlg.isShowing()) {
                        // After 1000 ms loadData(false) asks again without resetting the dialog,
                        // so polling stops when the dialog's 10000 ms timeout dismisses it. Other
                        // Result values do nothing and leave the dialog up until that timeout.
                        Handler handler = new Handler();
                        Runnable r1 = new Runnable() {
                            public void run() {
                                loadData(false);
                            }
                        };
                        handler.postDelayed(r1, 1000);
                    }
                }
                break;
        }
    }
}
