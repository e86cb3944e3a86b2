/*
 * Hosts an in-app web page for a device's 4G data plan. It picks a start path from the "caller"
 * extra and the device state, builds an http URL on the server domain returned by the native
 * library, writes session cookies and loads the page. For callers 0 and 1 the page loads only
 * after a gate: an ICCID query or a combo-info request is sent, a 10-second progress dialog waits,
 * and handleMessage checks the reply (error code, ICCID, card type) before calling loadUrl.
 * m_is_getting_combo_info ties each request to its reply, so only an expected reply is handled.
 * Back navigation depends on the page title as well as on history: some titles close the screen,
 * others restart from the start URL.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The int extra "caller" (0, 1, 2 or 3) selects both the start page and where the device comes
 * from: caller 3 takes the static mAddingPlayerDevice, and the others look the device up by
 * Constant.EXTRA_DEVICE_ID.
 */
public class WebView4G extends TpsBaseActivity {

	private final static String TAG = WebView4G.class.getName();

	MyRelativeLayout backButton_rl;
	WebView mWebview;
	WebSettings mWebSettings;
	MyRelativeLayout refresh_rl;
	TextView mtitle;
	private ProgressBar loadingImage;
	private String m_view_url = "";
	private int m_view_type = 0;
	/**
	 * Set to true just before a combo-info request, or when message 1533 arrives for this device.
	 * The first matching 8286 reply clears it, and a reply that arrives while it is false is
	 * logged and ignored.
	 */
	private boolean m_is_getting_combo_info = false;
	private ProgressDialog mTipDlg;
	PlayerDevice m_dev;
	String m_device_id;
	/**
	 * Static hand-off for caller 3. It must be assigned before this activity starts, because
	 * initWidget copies it into m_dev instead of looking the device up by id.
	 */
	public static PlayerDevice mAddingPlayerDevice = null;

	MyRelativeLayout close_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarColorForWebView();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_4g);

		Intent intent = getIntent();
		// A missing extra defaults to 0, which is one of the two callers that need a known device.
		m_view_type = intent.getIntExtra("caller", 0);
		
		backButton_rl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		backButton_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without back history the screen closes. With history, the current title decides:
				// a final-page title closes the screen, a home-like title reloads the start URL
				// instead of stepping back, and any other title steps back one page. onKeyDown
				// uses the same logic.
				if (mWebview!=null && mWebview.canGoBack()) {
					if(isGoToFinish()){
						finish();
					}else if(isGoToHomePage()){
						loadUrl();
					}
					else {
						mWebview.goBack();
					}
				} else {
					finish();
				}
			}
		});
		
		close_rl = (MyRelativeLayout) findViewById(R.id.btnClose_rl);
		close_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refresh_rl = (MyRelativeLayout) findViewById(R.id.btnRight_rl);
		refresh_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebview != null) {
					// On the purchase page, refresh reloads the traffic-package path with fresh
					// cookies instead of reloading the current URL.
					if(mtitle.getText().equals(mResources.getString(R.string.combo_purchase))){
						loadUrlWebView("/h5-web/traffic-package");
					}else {
						mWebview.reload();
					}
				}

			}
		});

		mWebview = (WebView) findViewById(R.id.webView1);
		mtitle = (TextView) findViewById(R.id.tvTitle);
		loadingImage = (ProgressBar) findViewById(R.id.loading);
		
		// initWidget can load a page at once, so mWebview, mtitle and loadingImage must be bound
		// before this call.
		initWidget();
	}
	
	/**
	 * True for the two combo pages where Back should reload the start page. The check compares
	 * against localized strings, so it follows the device language.
	 */
	private boolean isGoToHomePage(){

		return  mtitle.getText().equals(mResources.getString(R.string.combo_purchase)) || mtitle.getText().equals(mResources.getString(R.string.combo_special));
	}
	
	/**
	 * The info and zero-purchase titles always close on Back. The manage title closes only for
	 * caller 1, whose start path can be traffic-manage.
	 */
	private boolean isGoToFinish(){
		
		boolean is_go_finish = mtitle.getText().equals(mResources.getString(R.string.combo_info)) 
				|| mtitle.getText().equals(mResources.getString(R.string.combo_zero_purchase));

		if(m_view_type == 1 && mtitle.getText().equals(mResources.getString(R.string.combo_manage)) ){
			is_go_finish = true;
		}
		
		return  is_go_finish;
	}
	/**
	 * Maps the caller to a start path. Caller 2 gets my-orders. Callers 0 and 3 get zero-buy or
	 * the root, depending on is4gZeroBuy. Caller 1 makes the same choice for a card that is not
	 * yet activated and otherwise gets traffic-manage. Any other caller value reuses the previous
	 * m_view_url.
	 */
	private void loadUrl(){
		
		if(m_view_type == 2){
			m_view_url = "/h5-web/my-orders";
		}else if(m_view_type == 0 || m_view_type == 3){

			if(CloudAnd4gUtils.is4gZeroBuy(m_dev))
 			  m_view_url = "/h5-web/zero-buy";
			else
			  m_view_url = "/h5-web/";
		}else if(m_view_type == 1){
			if(CloudAnd4gUtils.is4gNotActivationCard(m_dev)){
				
				if(CloudAnd4gUtils.is4gZeroBuy(m_dev))
					m_view_url = "/h5-web/zero-buy";
				else
					m_view_url = "/h5-web/";
			}else{

				m_view_url = "/h5-web/traffic-manage";
			}
		}

		Log.i(TAG, "m_view_url:"+ m_view_url);
		loadUrlWebView(m_view_url);
	}
	
	/**
	 * The native library fills 64-byte buffers, so domain, session and user id are each at most 64
	 * bytes. Cookies are written before loadUrl so the first request carries them.
	 */
	private void loadUrlWebView(String url_template){
		
		String pSvrDomain, pSessionId, pUserId;
		byte[] domain = new byte[64];
		byte[] session = new byte[64];
		byte[] userId = new byte[64];

		LibImpl.getInstance().getFuncLib().GetUserIDInfo(domain, session, userId);

		// trim also strips the zero bytes left in the buffer, because it removes every char up to
		// and including space.
		pSvrDomain = new String(domain).trim();
		pUserId = new String(userId).trim();
		// The session is not trimmed. It is cut at the first NUL instead, so any spaces survive. A
		// NUL at index 0 fails the > 0 test and leaves the whole 64-char string.
		pSessionId = new String(session);
		int subIndex = pSessionId.indexOf(0);
		if(subIndex> 0) 
		{
			pSessionId = pSessionId.substring(0, subIndex);
		}

		Log.i(TAG, "pSvrDomain:" + pSvrDomain + " pUserId:"+ pUserId );

		String url = "http://"+pSvrDomain+url_template;

		// WebView settings and clients are applied again on every load, so a change in
		// initmWebView takes effect at the next load.
		initmWebView();
		setAppInfoCookies(pSvrDomain, pSessionId, pUserId);
		mWebview.loadUrl(url);
	}

	protected void initWidget() {
		
		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		
		// Caller 3 never reads EXTRA_DEVICE_ID, so m_device_id stays null and handleMessage drops
		// every device reply. That caller loads its page directly in startView.
		if(m_view_type == 3) {
			m_dev = mAddingPlayerDevice;
		}else {
			m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
			m_dev = Global.getDeviceById(m_device_id);
		}
		
		// Only callers 0 and 1 stop here without a device; callers 2 and 3 continue with m_dev
		// null.
		if( m_dev == null) {

			if( m_view_type == 0 || m_view_type == 1 ) {
				
				toast("m_dev is null!");
				finish();
				return;
			}
		}
		
		// The handler is registered before startView, so it is in place for the replies to the
		// requests startView sends.
		LibImpl.getInstance().addHandler(m_handler);

		startView();
	}

	private void startView(){

		Log.i(TAG, "startView m_view_type:"+ m_view_type);
		// Callers 2 and 3 skip the device gate. For callers 0 and 1, an online device with valid
		// auth first gets an ICCID query. Otherwise combo info is requested at once, and a timeout
		// closes the screen.
		if(m_view_type == 3 || m_view_type == 2) {
			loadUrl();
		}else {
			if(m_dev==null)
				return;
			
			if( m_dev.isOnline() && !m_dev.isAuthFailure()) {
				loadData();
			}else {
				
				m_is_getting_combo_info = true;
				CloudAnd4gUtils.get4gComboInfo(m_dev, "");
				messageBox(MESSAGE_BOX_GET_COMBO);
			}
		}
	}

	public static final int MESSAGE_BOX_GET_ICCID = 0;
	public static final int MESSAGE_BOX_GET_COMBO = 1;
	/**
	 * Arms the shared progress dialog for a 10000 wait. The callback is set before show, so this
	 * wait uses it. An ICCID timeout is not a failure: it sends a combo-info request and starts a
	 * second wait through messageBox2. A combo timeout shows the weak-network toast and closes the
	 * screen.
	 */
	void messageBox(final int type){
		
		mTipDlg.setCallback(new ProgressDialog.ICallback() {
			
			@Override
			public void onTimeout() {
				
				Log.i(TAG, "messageBox onTimeout type:"+ type );
				
				if (type == MESSAGE_BOX_GET_ICCID) {
										
					messageBox2();
					
					m_is_getting_combo_info = true;
					CloudAnd4gUtils.get4gComboInfo(m_dev, "");

				}else if(type == MESSAGE_BOX_GET_COMBO) {

					toast(R.string.network_weak_hint);
					finish();					
				}
			}
			
			@Override
			public boolean onCancel() {
				return false;
			}
		});

		if (type == MESSAGE_BOX_GET_ICCID) {

			showTipDlg(R.string.dlg_get_combo_info_tip, 10000, R.string.dlg_get_combo_info_tip);
		}else if(type == MESSAGE_BOX_GET_COMBO) {
			
			showTipDlg(R.string.dlg_get_combo_info_tip, 10000, R.string.dlg_get_combo_info_timeout_tip);
		}
	}
	
	/**
	 * Second-stage wait after the ICCID timeout. Its timeout always toasts and closes, so the
	 * screen gives up after two waits of 10000 each.
	 */
	void messageBox2(){

		mTipDlg.setCallback(new ProgressDialog.ICallback() {
			
			@Override
			public void onTimeout() {
				
				toast(R.string.network_weak_hint);
				finish();
			}
			
			@Override
			public boolean onCancel() {
				return false;
			}
		});

		showTipDlg(R.string.dlg_get_combo_info_tip, 10000, R.string.dlg_get_combo_info_tip);
	}

	/**
	 * A null device, or a nonzero return from get4gICCID, closes the screen with a failure toast.
	 * On success only the wait dialog is shown; the combo request comes later from the messageBox
	 * timeout.
	 */
	public void loadData(){

		Log.i(TAG, "loadData m_view_type:"+ m_view_type );
		int iRet = -1;
		if(m_dev != null)
			iRet = CloudAnd4gUtils.get4gICCID(m_dev);
		
		if(iRet != 0){

			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
		}else {

			messageBox(MESSAGE_BOX_GET_ICCID);
		}
	}

	/**
	 * rid sets the dialog title and stid becomes the toast text shown on timeout.
	 */
	public void showTipDlg(int rid, int time, int stid) {

		mTipDlg.setTitle(T(rid));
		mTipDlg.setTimeoutToast(T(stid));
		mTipDlg.show(time);
	}
	
	private void initmWebView() {

		mWebSettings = mWebview.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDatabaseEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setBlockNetworkImage(false);
        //混合模式 HTTPS 和HTTP混合
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

		mWebSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

		//设置支持缩放
		mWebSettings.setSupportZoom(true);
		//显示内置缩放工具
		mWebSettings.setBuiltInZoomControls(true);
		//隐藏默认的缩放工具栏
		mWebSettings.setDisplayZoomControls(false);

		mWebview.requestFocus();
		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				Log.i(TAG, "setWebViewClient url:" + url);
				int weixin_tip_flag = 0;
				// Package links, ending in .apk or with .apk before a query string, open in an
				// external viewer instead of the WebView.
				if (url.endsWith(".apk")) {

					Uri uri = Uri.parse(url);
					Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intentBrowser);
					return true;

				}if (url.contains(".apk?")) {				

					Uri uri = Uri.parse(url);
					Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intentBrowser);
					return true;
				}

				// App-scheme payment links are handed to another app. If startActivity throws, the
				// catch checks whether the matching app is installed and shows a notice. Returning
				// false then lets the WebView handle the URL itself.
				try {

					if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					}

				} catch (Exception e) {

					if (url.startsWith("weixin://") ) {
						if (!LoginActivity.isWeixinAvilible(WebView4G.this)) {
							mWebview.goBack();
							weixin_tip_flag = R.string.weixin_not_installed;
						}
					}
					if (url.startsWith("alipays://")) {
						if (!LoginActivity.isAliPayInstalled(WebView4G.this)) {
							weixin_tip_flag = R.string.alipay_not_installed;
						}
					}
					
					if(weixin_tip_flag != 0){

						MyTipDialog.popSureDialog(WebView4G.this, weixin_tip_flag, R.string.sure, new MyTipDialog.IDialogMethod() {
							
							@Override
							public void sure() { }
							
							@Override
							public void cancel() {
							}
						});
						
					}
					return false;
				}

				// This host is loaded with a fixed Referer header. Every other URL is loaded
				// explicitly, and returning true keeps the WebView from loading it a second time.
				if (url.contains("https://wx.tenpay.com")) {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", "http://pay.vendor.example");
					view.loadUrl(url, extraHeaders);
				} else {

					view.loadUrl(url);	
				}
									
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
			public void onReceivedSslError(WebView view,
										   final SslErrorHandler handler, SslError error) {
				
				// Both buttons cancel the load; only the cancel button also closes the screen.
				MyTipDialog.popDialog(WebView4G.this, R.string.ssl_error, R.string.ok, R.string.cancel, new MyTipDialog.IDialogMethod() {				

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
				// The page title feeds mtitle, which isGoToFinish, isGoToHomePage and the refresh
				// button compare against string resources. Back and refresh behave specially only
				// when the page titles match those resources.
				mtitle.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// The bar hides at 100 and appears again at the next progress below 100, for
				// example when another page starts.
				if (newProgress == 100) {
					loadingImage.setVisibility(View.GONE);
				} else {
				  if (loadingImage.getVisibility() == View.GONE) {
					  	loadingImage.setVisibility(View.VISIBLE);
				  }
				  loadingImage.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Session cookies are removed first, so only this load's list is added as new session cookies.
	 * Each name=value pair is set against url, which here is the bare server domain.
	 */
	private void syncCookie(String url, ArrayList<String> cookies) {
		CookieSyncManager.createInstance(Global.m_ctx);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();

		if (cookies != null && cookies.size() > 0) {
			for (String cookie : cookies) {
				cookieManager.setCookie(url, cookie);
			}
		}

		cookieManager.setCookie(url, "Domain=app.vendor.example");
		cookieManager.setCookie(url, "Path=/");

		Log.e(TAG, "url:" + url + " syncCookie");
		// flush persists cookies on API 21 and later. Older releases sync through
		// CookieSyncManager, which is why createInstance is called at the top.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.flush();
		} else {
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Cookies are added in this order: the device serial (callers 0, 1 and 3, using m_dev), then
	 * PHPSESSID when the session contains that marker and is longer than 11 chars (value taken
	 * from index 11 on), then the base URL, the raw session and the user id.
	 */
	private void setAppInfoCookies(String pSvrDomain, String pSessionId, String pUserId) {
		
		ArrayList<String> cookies = new ArrayList<String>();
		if(m_view_type == 0 || m_view_type == 3 || m_view_type == 1) {
			cookies.add("app-h5-sn" + "=" + m_dev.m_dev.getDevSN());
		}
		
		String middle = "PHPSESSID=";
		if(pSessionId.contains(middle) && pSessionId.length()>11) {
			
			cookies.add("PHPSESSID" + "=" + pSessionId.substring(11));
		}
				
		cookies.add("app-h5-baseurl" + "=http://" + pSvrDomain + "/");
		cookies.add("app-h5-session" + "=" + pSessionId);
		cookies.add("app-h5-userId" + "=" + pUserId);

		syncCookie(pSvrDomain, cookies);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is consumed only when the WebView has history; otherwise the default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {

			if(isGoToFinish()){
				finish();
			}else if(isGoToHomePage()){
				loadUrl();
			}
			else {
				mWebview.goBack();
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		
		if (mWebview != null) {
			// Loads an empty page and clears history, then detaches the WebView from its parent
			// before destroy. The field is nulled, so the back and refresh listeners see null
			// afterwards.
			mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebview.clearHistory();

			((ViewGroup) mWebview.getParent()).removeView(mWebview);
			mWebview.destroy();
			mWebview = null;
		}
		super.onDestroy();
		LibImpl.getInstance().removeHandler(m_handler);
		
		mTipDlg.dismiss();

		// Caller 0 requests combo info again on exit. The handler is already removed at this
		// point, so no reply is handled here.
		if(m_view_type == 0)
			CloudAnd4gUtils.get4gComboInfo(m_dev, "");
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// The handler is registered again on each resume, in addition to the registration in
		// initWidget.
		LibImpl.getInstance().addHandler(m_handler);
	}

	@Override
	public void handleMessage(Message message) {
		
		// Messages are ignored unless this activity is on top, and only 8286 and 1533 are handled.
		if(!isTopActivity(WebView4G.class.getName())) {

			return;
		}

		if(message.what != 8286
				&& message.what != 1533)
			return;

		Log.i(TAG, "handleMessage WebView4G COMBO msgid:" + message.what  );
		
		switch (message.what) {
		
			// arg1 carries an error code and obj the device id. The reply is processed once per
			// request: it must match m_device_id and find the flag set. Checks then run in order:
			// error (retry restarts startView), empty ICCID, card type, and for caller 0 a card
			// that is activated and not offline-buy. A failed check ends in a dialog that closes
			// the screen, except the error dialog, where retry stays; passing all checks loads the
			// start page.
			case 8286 :
			{
				int errCode = message.arg1;
				String devId = (String)message.obj;
				if (devId == null || !devId.equals(m_device_id)) {
					
					Log.i(TAG, "handleMessage msgid:" + message.what + " devID:" + devId + " is not " + "m_device_id:" + m_device_id + " not process!");
					break;
				}

				if (m_is_getting_combo_info == false) {
					Log.e(TAG, "handleMessage m_is_getting_combo_info is false!");
					break;
				} else {
					m_is_getting_combo_info = false;
				}
				
				mTipDlg.dismiss();

				if (errCode != 0) {
					
					MyTipDialog.popDialog(this, ConstantImpl.getIoTGetDevComboInfoErrText(errCode), R.string.retry, R.string.cancel, new MyTipDialog.IDialogMethod() {

						@Override
						public void sure() {
							
							startView();
						}

						@Override
						public void cancel() {
							
							finish();
						}
					});

					break;

				} else {
					Log.e(TAG, "handleMessage m_device_id:" + m_device_id + " " + m_dev.m_4gComboInfo.toString());

				}

				if (m_dev.m_4gComboInfo.getIccid().isEmpty()) {

					MyTipDialog.popSureDialog(this, R.string.combo_view_not_iccid, R.string.sure, new MyTipDialog.IDialogMethod() {
						
						@Override
						public void sure() {
							finish();							
						}
						
						@Override
						public void cancel() { }
					});

					break;
				}			
				
				if(!CloudAnd4gUtils.isTSTCard(m_dev)) {
					MyTipDialog.popSureDialog(this, R.string.combo_view_not_tst_card, R.string.sure, new MyTipDialog.IDialogMethod() {
						
						@Override
						public void sure() {
							finish();							
						}
						
						@Override
						public void cancel() { }
					});

					break;
				}

				if(m_view_type == 0 && !CloudAnd4gUtils.is4gNotActivationCard(m_dev) && !CloudAnd4gUtils.is4gOfflineBuy(m_dev)) {

					MyTipDialog.popSureDialog(this, R.string.combo_full_not_recharge, R.string.sure, new MyTipDialog.IDialogMethod() {
						
						@Override
						public void sure() {
							finish();							
						}
						
						@Override
						public void cancel() { }
					});

					break;

				} else {

					loadUrl();
				}

				break;
			}
				
			// obj is a MsgObject here. A matching device only sets the flag, so the next 8286
			// reply is accepted.
			case 1533 :
			{
				String devID = ((LibImpl.MsgObject) message.obj).devID;
				if (devID == null || !devID.equals(m_device_id)) {
					
					Log.i(TAG, "handleMessage WebView4G msgid:" + message.what + " devID:" + devID + " is not " + "m_device_id:" + m_device_id + " not process!");
					break;
				}

				m_is_getting_combo_info = true;
				
				break;
			}

		default:
			break;
		}
	}
}
