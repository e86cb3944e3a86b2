/*
 * Splash screen that decides where the app goes at launch. onCreate first copies any push-message
 * extras into static fields, then exits early if a running main screen already owns the task. If
 * the privacy prompt is not pending, it either schedules direct playback when the phone is joined
 * to a camera hotspot, or starts a login with a stored third-party code or stored username and
 * password. Results arrive as Messages in handleMessage: device-list data leads to MainActivity2
 * after a minimum splash time, while failures and a 15-second watchdog thread lead to
 * LoginActivity. The static fields are shared with other screens and with both worker threads.
 */
package com.ixletro.app.ixletro.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.NetworkUtils;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.tools.SystemHelper;
import com.ixletro.app.ixletro.tools.UmPushHelper;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.wifi.WifiAdmin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Set;

public class WelcomeActivity extends TpsBaseActivity {

    private static final String TAG = "WelcomeActivityTag";

    /**
     * Loaded from Global in initWidget and read by login() and by the login worker thread; an
     * empty value in either sends the user to the login screen.
     */
    private String userName = "";
    private String userPwd = "";

	TextView mTvWelcome;
    /**
     * Runs the blocking LibImpl.Login call; the watchdog interrupts it after 15 s, and onDestroy
     * also interrupts it.
     */
    private Thread loginThread;
    /**
     * Watchdog started only when the privacy prompt is not pending; it is interrupted once
     * navigation is decided or the activity is destroyed.
     */
    private Thread timeoutThread;

    WifiAdmin mWifiAdmin;
    /**
     * Wall-clock milliseconds set in onCreate, used when device data arrives to work out how much
     * longer the splash must stay.
     */
    private long splashStartTime = 0;
    /**
     * Static, so it survives between launches in one process; onCreate resets it, and it becomes
     * true once LoginActivity is started, so the watchdog and the failure path cannot both open
     * the login screen.
     */
    static public  boolean bGoToLogin = false;
    /**
     * SSID of the camera hotspot found by checkEntranceAPMode, used later by loginCameraPlay.
     */
    private String deviceId = "";
    public static String gPushTitle = "";
    public static String gPushDescription = "";
    /**
     * Set either from a custom-scheme URI or from clipboard text; another screen can read it when
     * gIsFromShare is true.
     */
    public static String gShareLink = "";
    public static boolean gIsFromShare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取推送消息的信息
        getPushMessage();
        // A non-root launch while MainActivity2 exists means the app is already running, so this
        // instance closes and only records a share link; push handling has already run above.
        if(!this.isTaskRoot() && MainActivity2.m_this != null) {
            // Other Activity is on top of MainActivity,so close this Activity
            finish();
            Log.e(TAG, "WelcomeActivity exit...");
            // Called after finish() so that, if MainActivity2 is alive, getShareScheme can open
            // the share screen directly.
            getShareScheme();
            return;
        }

        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The existing task was brought to front,
            // so there is no need to show this Activity again
            finish();
            Log.e(TAG, "WelcomeActivity exit2...");
            return;
        }

        setContentView(R.layout.activity_welcome);

        // Must follow setContentView, because showSlogan looks up views in this layout.
        showSlogan();
        // In AP mode the delayed playback message does all the work, so neither login nor the
        // watchdog is started.
        if(checkEntranceAPMode()) {
            return;
        }

        LibImpl.getInstance().init();
        initWidget();

        splashStartTime = System.currentTimeMillis();
        Log.e(TAG, "splashStartTime:" + splashStartTime);
        // Reset here because the static flag could still be true from an earlier visit in the same
        // process.
        bGoToLogin = false;
        //未提示隐私政策时，启动登录超时处理
        if(!Global.isHintPrivacyPolicy()) {
            welcomeTimeout();
        }
	}

    /*
        入口中检测是不是AP模式的连接，如果是AP模式则直接进入回放页面
     */
    private boolean checkEntranceAPMode() {
        boolean bEntrancePlay = false;
        // While the privacy prompt is pending, hotspot detection is skipped entirely and false is
        // returned.
        if(Global.isHintPrivacyPolicy()) {
            return bEntrancePlay;
        }

        mWifiAdmin = new WifiAdmin(WelcomeActivity.this);
        // The raw SSID passes through WifiEtcUI_STEP2.reviseSSID; if the result equals
        // WifiAdmin.mUnkownSSID, the WifiAdmin.getSSID() fallback below is used instead.
        String ssid = WifiEtcUI_STEP2.reviseSSID(mWifiAdmin.getConnectionInfo().getSSID());
        // 检测到ssid值为unkonwn ssid时要调用getSSID获取手机连接的wifi名
        if(ssid.equalsIgnoreCase(WifiAdmin.mUnkownSSID)){
            ssid = mWifiAdmin.getSSID();
        }

        // Both conditions are required: Wi-Fi switched on and an SSID that Global.isCorrectSSID
        // accepts as a camera hotspot.
        if(mWifiAdmin.isWifiEnabled()
                && Global.isCorrectSSID(ssid)) {
            bEntrancePlay = true;
            deviceId = ssid;

            Global.m_mobile_net_sub_type_2 = 6;
            // LibImpl is initialised here because onCreate returns before reaching its own init
            // call in this mode.
            LibImpl.getInstance().init();
            Message message = Message.obtain();
            message.arg1 = 9002; // 进入AP模式播放
            // The 2-second delay leaves the splash visible before handleMessage runs
            // loginCameraPlay.
            m_handler.sendMessageDelayed(message, 2000L);
        }

        return bEntrancePlay;
    }

    /**
     * 通过浏览器调用此app
     */
    private void getShareScheme() {
        // Reset on every call, so a stale share from an earlier launch is not reused.
        gIsFromShare = false;
	    Uri uri = getIntent().getData();
	    if(uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String queryString = uri.getQuery();
            Log.i(TAG, "scheme:" + scheme
                    + " host:" + host
                    + " queryString:" + uri.getQuery());
            // Only URIs with the scheme "ixletro" count, compared without regard to case.
            if(scheme != null && scheme.equalsIgnoreCase("ixletro")) {
                String strUser = "User=" + Global.getLoginUsername();
                // Links that carry the current user's own "User=<login name>" tag are ignored, so
                // a user opening their own share does not enter the share flow; a null query is
                // ignored too.
                if((queryString != null) && (!queryString.contains(strUser))) {
                    gIsFromShare = true;
                    gShareLink = "http://app.vendor.example/share/index.html?" + queryString;
                }
            }
        } else {
            // With no URI in the intent, the clipboard is checked for a copied share link instead.
            getTextFromClip();
        }
        // If the main screen does not exist yet, the flag and link stay in the static fields for
        // later use.
        if(gIsFromShare && MainActivity2.m_this != null) {
            //如果此时MainActivity已经打开，则直接进入分享界面
            MainActivity2.m_this.startShareActivity();
        }
    }

    /**
     * 超时处理的thread
     */
    private void welcomeTimeout() {
        timeoutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 15秒后仍未跳转，则提示登录超时并跳转到登录页面
                    Thread.sleep(15 * 1000);
                    // Once the login screen has been reached by another path, the watchdog does
                    // nothing more.
                    if(bGoToLogin) {
                        //正常执行，走到登录页面
                        return;
                    }

                    //超过15秒后，关闭正在执行的登录线程
                    if(loginThread != null && loginThread.isAlive()) {
                        loginThread.interrupt();
                    }

                    //如果15秒钟后欢迎页面还在，则跳转到登录页面
                    if(isTopActivity(WelcomeActivity.class.getName())) {
                        toast(R.string.dlg_login_timeout_tip);
                        sendMessage(0, 9000, 0, null);
                    }
                } catch (InterruptedException e) {
                    // Interruption comes from onDestroy, from handleMessage on the way to the
                    // login screen, or from the login thread finishing, and ends the watchdog
                    // quietly.
                    e.printStackTrace();
                }
            }
        });
        timeoutThread.start();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent() calls, as in getShareScheme, see the
        // new extras; onCreate does not run again for it.
        this.setIntent(intent);
        Log.e("SPush", "WelcomeActivity onNewIntent id:" + getIntent().getIntExtra("id", 0));
    }

    public void getTextFromClip() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //如果剪贴板中有数据
        if (cm.hasPrimaryClip()) {
            // 获取剪贴板的剪贴数据集
            ClipData clipData = cm.getPrimaryClip();
            if (clipData != null) {
                // 从数据集中获取（粘贴）第一条文本数据
                ClipData.Item item = clipData.getItemAt(0);
                if(item != null && item.getText()!=null) {
                    String paste = item.getText().toString();
                    if (!TextUtils.isEmpty(paste)) {
                        Log.i(TAG, "getTextFromClip:" + paste);
                        String strShareUrl = "http://app.vendor.example/share/index.html?";
                        String strUser = "User=" + Global.getLoginUsername();
                        // The clipboard text must contain the share page prefix and must not
                        // contain the current user's "User=" tag; when both hold, the whole text
                        // is stored as the link.
                        if((paste.contains(strShareUrl))
                                && (!paste.contains(strUser))) {
                            gIsFromShare = true;
                            gShareLink = paste;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // mTvWelcome is set only in initWidget, so the privacy dialog is never offered when
        // onCreate returned early or entered AP mode; it is attempted each time focus is regained.
        if (hasFocus && mTvWelcome!= null) {
            ActivityUtil.showHelpDialog_PrivacyPolicy(WelcomeActivity.this, R.string.privacy_policy_title, R.string.privacy_policy_content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Unregistering stops LibImpl messages from reaching a destroyed activity, and
        // interrupting both threads ends their waits.
        LibImpl.getInstance().removeHandler(m_handler);
        if (loginThread != null && loginThread.isAlive()) {
            loginThread.interrupt();
        }
        if(timeoutThread != null && timeoutThread.isAlive()) {
            timeoutThread.interrupt();
        }
	}

    private void initWidget() {
        LibImpl.getInstance().addHandler(m_handler);
        mTvWelcome = (TextView) findViewById(R.id.tv_welcome_ixletro);
        Global.m_loginType = 1;
        userName = Global.getLoginUsername();
        userPwd = Global.getLoginPassword();

        // Push set-up and login start automatically only when the privacy prompt is not pending.
        if(!Global.isHintPrivacyPolicy()) {
            // privacy already accepted: push starts on every launch, as after the consent dialog
            UmPushHelper.init(this);
            login();
        }
    }

    private void showSlogan() {
        // Case-insensitive "zh" shows the two cloud images; every other language shows the logo
        // and welcome text instead.
        if(Global.getPushLanguage().equalsIgnoreCase("zh")) {
            findViewById(R.id.iv_welcome_ixletro).setVisibility(View.GONE);
            findViewById(R.id.tv_welcome_ixletro).setVisibility(View.GONE);
            findViewById(R.id.iv_cloud_come).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_cloud_slogan).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_welcome_ixletro).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_welcome_ixletro).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_cloud_come).setVisibility(View.GONE);
            findViewById(R.id.iv_cloud_slogan).setVisibility(View.GONE);
        }
    }

    /**
	 * 登录
	 */
	public void login() {
 		//检测是否有分享链接
        getShareScheme();

		// The third-party path always returns here, even when username and password are also
		// stored.
		if (Global.isLoginByWeixin()) {
			//如果已经在微信登录页面获取到code，则在这里不需要再调用微信授权
            String code = Global.getWeixinLoginCode();
            // With no saved code an authorization request is sent; otherwise the saved code is
            // used on a worker thread so the blocking call stays off the UI thread.
            if(TextUtils.isEmpty(code)) {
                onLoginByWeixin();
            } else {
                //直接使用之前获取到的code登录
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "LoginByThirdSoftAgent...");
                        int ret = LibImpl.getInstance().getFuncLib().LoginByThirdSoftAgent("wechat", "app",
                                code, "ixletro", Global.getAppVersion(), PushUtils.getPushAbility(getApplicationContext()));
                        Log.i(TAG, "LoginByThirdSoftAgent ret:" + ret);
                        //登录失败第三方登录参数的错误码不为0
                        if(ret != 0) {
                            // 跳转到登录页面
                            sendMessage(0, 9000, ret, null);
                        }
                    }
                }).start();
            }
            return;
		}

		// Missing credentials send the user to the login screen after a 500 ms delay instead of
		// trying to log in.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
            // 跳转到登录页面
            Message message = Message.obtain();
            message.arg1 = 9000;
            m_handler.sendMessageDelayed(message, 500L); // 500毫秒
			return;
		}

        onDefaultLogin();
	}

	/**
	 * 进行默认登录(通过email和password)
	 */
	private void onDefaultLogin() {
        // 联网检测
        int netType = NetworkUtils.getNetworkState(this);
        // Network state 0 is treated as offline: a toast is shown and the login screen opens
        // without any login attempt.
        if (netType == 0) {
            toast(T(R.string.dlg_network_check_tip));
            // 跳转到登录页面
            sendMessage(0, 9000, 0, null);
            return;
        }

        loginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks the worker thread until the server answers or the watchdog interrupts it.
                int ret = LibImpl.getInstance()
                        .Login(userName, userPwd,
                                "www.vendor.example", (short) 80, getApplicationContext());

				// The watchdog is cancelled whatever the result, because the outcome is now known.
				if(timeoutThread != null && timeoutThread.isAlive()) {
					timeoutThread.interrupt();
				}
				//如果登录失败时欢迎页面还在，则跳转到登录页面
				if(isTopActivity(WelcomeActivity.class.getName()) && ret != 0){
					// 跳转到登录页面
					sendMessage(0, 9000, 0, null);
				}
            }
        });
        loginThread.start();
	}

	@Override
	protected void handleMessage(Message msg) {
		// Dispatch uses arg1, not what; 9000 to 9002 are posted from this class, while 8194 and
		// 8195 come through the handler registered with LibImpl.
		switch (msg.arg1) {
			case 8194: { // 登录失败
				Log.i(TAG, "TPS_MSG_NOTIFY_LOGIN_FAILED!!!");
			}
			break;
			case 8195: { // 收到设备列表数据
                Log.i(TAG, "TPS_MSG_NOTIFY_DEV_DATA");
                String devList = "";
                LibImpl.MsgObject obj = (LibImpl.MsgObject)msg.obj;
                // A null payload is stored as an empty device list rather than failing the cast.
                if(obj.recvObj == null) {
                    devList = "";
                } else {
                    devList = (String)obj.recvObj;
                }
				Global.m_str_dev_list = devList;
				// MainActivity 填充数据
				MainActivity2.parseDevList(devList);

                //计算已经显示的时间
                long diffTime =  (System.currentTimeMillis() - splashStartTime);
                //欢迎页至少显示3秒，且至少再延迟1秒后进入APP首页
                final long DELAY_FOR_LOGIN = 3000 - diffTime;//3秒
                if(DELAY_FOR_LOGIN < 1000L) {
                    diffTime = 1000L;
                } else {
                    diffTime = DELAY_FOR_LOGIN;
                }
                Log.i(TAG, "GO_TO_MAIN_ACTIVITY delay diffTime:" + diffTime);
                sendMessageDelayed(0, 9001, 0, null, diffTime);
			}
			break;
			case 9000: { // 跳转到登录页面
                // Stopping the watchdog first prevents it from later toasting a timeout over the
                // login screen.
                if(timeoutThread != null && timeoutThread.isAlive()) {
                    timeoutThread.interrupt();
                }
                Log.i(TAG, "GO_TO_LOGIN_ACTIVITY bGoToLogin:" + bGoToLogin);
                if(!bGoToLogin) {
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, LoginActivity.class);
                    intent.putExtra("wx_login_ret", msg.arg2);
                    // NEW_TASK with CLEAR_TOP clears activities above any existing LoginActivity,
                    // and finish() removes the splash.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    bGoToLogin = true;
                    finish();
                }
            }
            break;
			case 9001: { // 进入主界面
                onNotifyDevData();
            }
            break;
            case 9002: { // 进入AP模式播放
                loginCameraPlay();
            }
            break;
			default: {
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The permission helper sees the results before the base class does.
		XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 数据接收成功, 进入主界面
	 */
	private void onNotifyDevData() {
		Intent intent = new Intent(this, MainActivity2.class);
        // Extra value 1 tells MainActivity2 that this launch followed a successful login.
        intent.putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
	}

    private void loginCameraPlay() {
        // The hotspot SSID is registered as a local device, and the updated device list is passed
        // to LibImpl before the lookup below.
        MainActivity2.addLocalDevice(deviceId, 3);
        LibImpl.putDeviceList(Global.getDeviceList());

        PlayerDevice player = Global.getDeviceById(deviceId);
        // Playback continues only for a device found and flagged as on the LAN; otherwise the AP
        // mode name is cleared and the splash stays.
        if(player != null && player.m_is_lan_device) {
            Global.m_loginType = 1;
            Global.m_apModeName = deviceId;
            Global.initDirs();
            // The local login id returned for the camera address in Config is stored on the player
            // object for later playback calls.
            player.m_lan_login_id = LibImpl.getInstance().getFuncLib().LocLoginDev(Config.m_ap_camera_ip, 8091, "admin", "123456");
            XmlImpl.IoTSystemControl(false, player, 1105, "");
            Log.d("PlayMultiVideoFragment", "LocIoTSystemControl11105");
            // The current camera SSID and IP are stored in MainActivity2's static fields.
            MainActivity2.m_currentCameraSSID = (deviceId != null ? deviceId : "");
            MainActivity2.m_currentCameraIP = Config.m_ap_camera_ip;

            Intent intent = new Intent(WelcomeActivity.this, PlayerActivity.class);
            intent.putExtra("device_id", deviceId);
            intent.putExtra("player_caller", UI_CONSTANT.PLAYER_CALLER_AP_FROM_WELCOME);
            startActivityForResult(intent, 0);
            //结束本页
            finish();
        } else {
            Global.m_apModeName = "";
        }
    }

    /*
     *  发起微信授权登录请求
     */
	public void onLoginByWeixin() {
        // Sends an authorization request with the "snsapi_userinfo" scope; this class does not
        // receive the reply, and login() uses the code once Global returns it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "test";
        api.sendReq(req);
	}
    /*
     * 获取推送内容
     */
    private void getPushMessage() {
        Intent intent = getIntent();
        if(intent == null)
            return;

        Log.i("SPush", "WelcomeActivity getPushMessage");
        // Both fields are cleared first so that a launch without push data does not reuse the
        // previous alarm.
        gPushTitle = "";
        gPushDescription = "";
        MiPushMessage message = null;
        // A serialized message under "key_message" gives title and description; later sources
        // overwrite only the description in fixed order, so the last one present wins.
        message = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (message != null) {
            gPushTitle = message.getTitle();
            gPushDescription = message.getDescription();
            Log.e("SPush", "WelcomeActivity xm pushinfo:" + gPushTitle + " " + gPushDescription);
        }

        String hwPushinfo = intent.getStringExtra("pushinfo");
        // For "pushinfo", "oppushinfo", "vipushinfo" and "fpushinfo", any non-null value wins,
        // even an empty one; the two bundle keys below need a non-empty value.
        if(hwPushinfo != null) {
            gPushDescription = hwPushinfo;
            Log.e("SPush", "WelcomeActivity hw pushinfo:" + gPushDescription);
        }

        String oppoPushinfo = intent.getStringExtra("oppushinfo");
        if(oppoPushinfo != null) {
            gPushDescription = oppoPushinfo;
            Log.e("SPush", "WelcomeActivity op pushinfo:" + gPushDescription);
        }

        String vivoPushinfo = intent.getStringExtra("vipushinfo");
        if(vivoPushinfo != null) {
            gPushDescription = vivoPushinfo;
            Log.e("SPush", "WelcomeActivity vivo pushinfo:" + gPushDescription);
        }
        //Google推送
        String fcmPushinfo = intent.getStringExtra("fpushinfo");
        if (fcmPushinfo != null) {
            gPushDescription = fcmPushinfo;
            Log.d("SPush", "fcmPushinfo: " + gPushDescription);
        }
        //友盟推送
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            if (keySet != null) {
                // Every extra is logged first, and only "umpushinfo" is then taken as the
                // description.
                for (String key : keySet) {
                    if (key != null) {
                        Log.i("SPush", "WelcomeActivity Umeng key:" + key + " value:" + bundle.getString(key));
                    }
                }
                String umengPushinfo = bundle.getString("umpushinfo");
                if (umengPushinfo != null && !umengPushinfo.isEmpty()) {
                    gPushDescription = umengPushinfo;
                    Log.e("SPush", "WelcomeActivity Umeng pushinfo:" + gPushDescription);
                }
            }
        }
        //tuya的推送 bundle中的custom
        Bundle tuyaPushinfo = intent.getExtras();
        // The same extras bundle is read again, this time for the "custom" key.
        if (tuyaPushinfo != null) {
            Log.i("SPush", "WelcomeActivity tuyaPushinfo:" + tuyaPushinfo);
            Set<String> keySet = tuyaPushinfo.keySet();
            for (String key : keySet) {
                Log.i("SPush", "WelcomeActivity tuyaPushinfo key:" + key + " value:" + tuyaPushinfo.getString(key));
            }
            String tuyaPushinfoCustomStr = tuyaPushinfo.getString("custom");
            if (tuyaPushinfoCustomStr != null && !tuyaPushinfoCustomStr.isEmpty()) {
                gPushDescription = tuyaPushinfoCustomStr;
                Log.i("SPush", "WelcomeActivity tuyaPushinfo:" + gPushDescription);
                // A description containing this scheme prefix is handled only by tuyaAlarmProcess
                // and skips the general alarm handling below.
                if (gPushDescription.contains("tuya://")) {
                    tuyaAlarmProcess();
                    return;
                }
            }
        }

        // With a running main screen the alarm is handed to LibImpl and the splash closes;
        // otherwise g_isFromAlarm marks the launch for later handling.
        if(gPushDescription != null && !gPushDescription.isEmpty()) {
            if(MainActivity2.m_this != null) {
                LibImpl.getInstance().onMsgAlarmFromPush(true, gPushTitle, gPushDescription);
                Intent intentNotify = new Intent(this, MainActivity2.class);
                startActivity(intentNotify);
                finish();
                //退到后台的时候不用退出APP, 只要托回到前台即可
                SystemHelper.setTopApp(Global.m_ctx);
            } else {
                MainActivity2.g_isFromAlarm = true;
            }
        }
    }
    /**
     * The two checks cover both cases: a running main screen is brought to the foreground, and if
     * none exists, the launch is marked as coming from an alarm.
     */
    public static void tuyaAlarmProcess() {
        if(MainActivity2.m_this != null) {
            // 涂鸦的通知将APP切换到前台
            SystemHelper.setTopApp(Global.m_ctx);
        }
        if (MainActivity2.m_this == null) {
            MainActivity2.g_isFromAlarm = true;
        }
    }
}
