/*
 * Shows a web page in a WebView, with a progress bar while it loads and an error panel that
 * retries when tapped, and lets the user go on to the Withdraw screen. onCreate sets the layout
 * and calls initWidget, which wires the back button and calls initWebView. initWebView configures
 * the settings and clients once, then calls loadUrlWebView. The mWebviewLoadError flag is shared
 * across these steps: loadUrlWebView clears it, the client's SSL and load-error callbacks set it,
 * and onPageFinished reads it to choose between the page and the error panel. Tapping the bottom
 * bar opens Withdraw only when Global reports an empty device list.
 */
package com.ixletro.app.ixletro.ui.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyAnimation;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

public class WithdrawH5 extends TpsBaseActivity {

    public static String TAG = "WithdrawH5";

    private ProgressBar loadingImage;

    /**
     * Set by an SSL error or a main-frame load error and cleared at the start of each load.
     * Because onPageFinished reads it, an error reported before the finish callback keeps the
     * error panel showing.
     */
    private boolean mWebviewLoadError;
    WebView mWebview;
    WebSettings mWebSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_withdraw_h5);
        initWidget();
    }

    private void initWidget() {
        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                finish();
            }
        });
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the WebView already exists, a later call only reloads, and only if the last load
     * failed. Settings, clients and listeners are never installed twice.
     */
    private void initWebView() {
        if (mWebview != null) {
            if (mWebviewLoadError) {
                loadUrlWebView();
            }
            return;
        }
        mWebview = (WebView) findViewById(R.id.webView1);
        loadingImage = (ProgressBar) findViewById(R.id.loading);

        // 系统错误
        ((LinearLayout) findViewById(R.id.web_view_error)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts an animation on the error image while the retry loads; showWebView clears
                // it once the load succeeds or fails.
                MyAnimation.create(WithdrawH5.this, (ImageView)findViewById(R.id.image_buy_error));
                loadUrlWebView();
            }
        });

        // 底部工具栏
        ((RelativeLayout) findViewById(R.id.web_view_bar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Withdrawing is refused while the device list holds any entry. Otherwise Withdraw
                // is opened and finish() takes this screen off the back stack, so Back does not
                // return to it.
                if (Global.getDeviceListSize() > 0) {
                    myToast(R.string.withdraw_user_err_exist_added_device);
                } else {
                    Intent intent = new Intent(WithdrawH5.this, Withdraw.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        mWebSettings = mWebview.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // Cached copies are not used, so each load fetches the page from the network.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode only exists from API 21, so older releases keep the WebView's
            // own default.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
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
                // Returning false lets this WebView load every link in place instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "onPageStarted setWebViewClient url:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished setWebViewClient url:" + url);
                // This also runs after a failed load, so it checks the flag instead of assuming
                // the load succeeded.
                showWebView(!mWebviewLoadError);
            }

            // 如果在SSL证书上有错误发生
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load over a connection whose certificate
                // failed. The user gets a toast and the error panel.
                handler.cancel();
                Log.i(TAG, "onReceivedSslError setWebViewClient.");
                myToast(R.string.ssl_error);
                mWebviewLoadError = true;
                showWebView(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                // Failures of subresources such as images or scripts are ignored. Only a failure
                // of the main document switches to the error panel.
                if (req.isForMainFrame()) {
                    Log.i(TAG,  "onReceivedError setWebViewClient.");
                    mWebviewLoadError = true;
                    showWebView(false);
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the request-based overload above handles errors, so this older
                // callback returns early and one failure is not handled twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                Log.i(TAG,  "onReceivedError setWebViewClient");
                mWebviewLoadError = true;
                showWebView(false);
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((TextView)findViewById(R.id.tvTitle)).setText(title);
            }


            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. Any lower value shows it again, so a reload after a
                // finished load brings the bar back.
                if (progress == 100) {
                    loadingImage.setVisibility(View.GONE);
                } else {
                    if (loadingImage.getVisibility() == View.GONE) {
                        loadingImage.setVisibility(View.VISIBLE);
                    }
                    loadingImage.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

        });

        loadUrlWebView();
    }

    /**
     * The page and the error panel always get opposite visibility. The retry animation is stopped
     * either way.
     */
    private void showWebView(boolean show) {
        findViewById(R.id.web_view).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.web_view_error).setVisibility(show ? View.GONE : View.VISIBLE);
        ((ImageView)findViewById(R.id.image_buy_error)).clearAnimation();
    }

    /**
     * The flag is cleared before loading so that a retry starts clean. The null check makes a call
     * before the WebView exists do nothing.
     */
    private void loadUrlWebView() {
        mWebviewLoadError = false;
        if (mWebview != null) {
            mWebview.loadUrl(Tools.getH5Url(Tools.H5_WITHDRAW));
        }
    }
}
