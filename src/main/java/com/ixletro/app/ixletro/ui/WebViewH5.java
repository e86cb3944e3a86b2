/*
 * Hosts one device's H5 page in a WebView. onCreate reads the device id from the intent, looks the
 * device up in Global, wires the title bar's back, close and refresh buttons, and then configures
 * the WebView. initWebView builds the AndroidJsUtil bridge from m_dev, so the device must be
 * resolved first. Subclasses pass a URL to loadUrlWebView, which records the URL's host.
 * shouldOverrideUrlLoading compares every link against that host. Back steps through the page
 * history before leaving, and onDestroy detaches and destroys the view.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.utils.AndroidJsUtil;

/**
 * Base of the H5 pages that talk to a device through the "client" JS bridge (AndroidJsUtil):
 * title bar with back / close / refresh, a WebView, the device of EXTRA_DEVICE_ID in m_dev.
 * Subclasses call loadUrlWebView(url) with a full URL.
 */
public class WebViewH5 extends TpsBaseActivity {
    private static final String TAG = "WebViewH5";

    protected WebView mWebview;
    protected TextView mtitle;
    private ProgressBar loadingImage;
    protected String m_device_id;
    private String mHost;
    public PlayerDevice m_dev;
    public AndroidJsUtil androidJsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColorForWebView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_4g);

        Intent intent = getIntent();
        m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
        // The lookup must run before initWebView, because the bridge is built once with whatever
        // device is found here.
        m_dev = Global.getDeviceById(m_device_id);

        MyRelativeLayout backButton_rl = findViewById(R.id.btnLeft_rl);
        backButton_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same rule as the hardware back key in onKeyDown: go back a page
                // while there is history, and close the activity only when there is none.
                if (mWebview != null && mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    finish();
                }
            }
        });
        MyRelativeLayout close_rl = findViewById(R.id.btnClose_rl);
        close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        MyRelativeLayout refresh_rl = findViewById(R.id.btnRight_rl);
        refresh_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh goes through an overridable method, so a subclass can replace what
                // refresh does without rewiring the button.
                refresh_rl_onClickListener();
            }
        });

        mWebview = findViewById(R.id.webView1);
        mtitle = findViewById(R.id.tvTitle);
        loadingImage = findViewById(R.id.loading);
        // All three views must be found before this call. initWebView uses mWebview without a null
        // check, and the chrome client writes to mtitle and loadingImage.
        initWebView();
    }

    /** The refresh button: reloads the page. */
    protected void refresh_rl_onClickListener() {
        if (mWebview != null) {
            mWebview.reload();
        }
    }

    public void loadUrlWebView(String url) {
        Log.i(TAG, "loadUrlWebView url:" + url);
        if (mWebview == null || url == null) {
            return;
        }
        mHost = Uri.parse(url).getHost();
        mWebview.loadUrl(url);
    }

    private void initWebView() {
        WebSettings settings = mWebview.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are never served from the WebView cache, so each load and reload fetches the page
        // again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        androidJsUtil = new AndroidJsUtil(m_dev, this, mWebview);
        // Scripts in the page reach androidJsUtil under this interface name. Because it is
        // registered before any URL is loaded, the first page already sees it.
        mWebview.addJavascriptInterface(androidJsUtil, AndroidJsUtil.JAVASCRIPTINTERFACENAME);

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the loaded page's site is shown here, beside the bridge; another site opens
                // in the browser.
                if (mHost != null && mHost.equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mtitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at 100. Any lower value shows it again, so each new load or
                // reload brings it back.
                loadingImage.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                loadingImage.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }
}
