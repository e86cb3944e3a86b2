/*
 * Shows devices found on the local network by the native function library and adds the ones the
 * user checks, using a password the user types. onCreate registers m_handler with LibImpl and
 * starts a search; a ten-second timer posts message 118 about once a second, and each time getData
 * merges Global's results into data, which backs the list adapter. Adding runs on a worker thread:
 * unbound devices go straight through add, while bind-mode devices log in first. A login success
 * asks for config 2515, whose XML reply reaches bind, which then calls add. mAddCount counts adds
 * still pending; when it drops to zero, message 126 sorts the list and offers alias editing.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

import ipc.android.sdk.impl.FunclibAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanSearchActivity extends TpsBaseActivity {
    private static final String TAG = "LanSearchActivityTAG";

    /**
     * Cloud ids for which AddDeviceAgent returned 10 during the current add batch; cleared when a
     * batch starts and in onDestroy, and public static so it can be read from outside this
     * activity.
     */
    public static CopyOnWriteArrayList<String> mAddingDevice = new CopyOnWriteArrayList<>();

    /**
     * Iterators of a CopyOnWriteArrayList work on a snapshot, so the worker add thread can loop
     * over this list while the UI thread refills or re-sorts it. The adapter holds this same
     * instance, so it is changed in place and never replaced.
     */
    private final CopyOnWriteArrayList<LanDeviceInfo> data = new CopyOnWriteArrayList<>();
    private ProgressDialog mTipDlg;

    private Button btnRight;

    private LanSearchListAdapter adapter;
    private boolean bChooseAll = false;

    /**
     * Fallback local address, passed with the mask to Global.getLanSearchList; getLocalAddress
     * replaces it when an interface address starting with 192.168. or 172. is found.
     */
    private String mIpAddress = "192.168.1.250"; //先获取默认地址
    private String mGatewayAddress = "192.168.1.1"; //先获取默认地址
    /**
     * Replaced by calcMaskByPrefixLength from the matched interface's prefix length; modifyIP
     * writes it into the device's new LAN config.
     */
    public String mNetMaskAddress = "255.255.255.0"; //先获取默认地址

    /**
     * Set by a login user-error event; it ends the add loop and ensures only one password-error
     * dialog per batch. It is reset before each batch.
     */
    private boolean bPasswordErrAddFail = false;

    /**
     * 0:只加非NVR设备
     * 1:只加NVR设备
     * 其他:都加
     */
    int m_caller;
    /**
     * Snapshot at construction, incremented after each successful add; the add loop's limit check
     * reads Global.getDeviceCounts() instead.
     */
    int totalDeviceCounts = Global.getDeviceCounts();

    /**
     * Adds still outstanding in the current batch: incremented per attempted device, decremented
     * when add finishes or login fails. A value of zero or less makes refresh post message 126.
     */
    int mAddCount;
    /**
     * True from doSearch until the timer finishes; while true, getData keeps the empty-list hint
     * hidden.
     */
    boolean mIsSearching;
    TextView mSearchButton;
    TextView mSearchHint;
    ImageView mSearchIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_search);

        // Without the extra, caller is 1, so per the field's note only NVR devices are listed.
        m_caller = getIntent().getIntExtra("caller", 1);
        Global.clearModifyAliasDevList();

        initWidget();
        // Registered before the search starts so that search refreshes and login events reach
        // handleMessage.
        LibImpl.getInstance().addHandler(m_handler);
        startSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is removed first so no more events reach this activity; the native search is
        // stopped in case the timer has not finished yet.
        LibImpl.getInstance().removeHandler(m_handler);
        Global.clearLanSearchList();
        LibImpl.getInstance().getFuncLib().LocStopSearchDev();
        mAddingDevice.clear();
    }

    private void startSearch() {
        // If openWifi returns true, the search starts at once; otherwise it starts only when the
        // user confirms the dialog whose sure callback is passed in.
        if (openWifi(new MyTipDialog.IDialogMethod() {
            @Override
            public void cancel() {
            }

            @Override
            public void sure() {
                doSearch();
            }
        })) {
            doSearch();
        }
    }

    private void doSearch() {
        // Runs first so the address and mask used by getData's filter, and the gateway used by
        // modifyIP, match the current network.
        getLocalAddress();

        mIsSearching = true;
        startSearchHint();

        // Both the local list and Global's result list are cleared so devices from an earlier
        // search cannot reappear; notifying the adapter empties the view.
        data.clear();
        Global.clearLanSearchList();
        adapter.notifyDataSetChanged();

        LibImpl.getInstance().getFuncLib().LocStartSearchDev();
    }

    private void startSearchHint() {
        //控件
        findViewById(R.id.lanSearchList).setVisibility(View.GONE);
        findViewById(R.id.list_empty_hint).setVisibility(View.GONE);
        mSearchIcon = findViewById(R.id.progressIcon);
        mSearchIcon.setImageResource(R.drawable.tps_lan_device_searching);
        Animation animation = AnimationUtils.loadAnimation(LanSearchActivity.this, R.anim.wait_tip);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        mSearchIcon.setVisibility(View.VISIBLE);
        mSearchIcon.startAnimation(animation);
        mSearchHint = findViewById(R.id.progressTip);
        final String stringFormat = getString(R.string.lan_search_recv_list_tip);
        // Ten-second countdown with 990 ms ticks. Each tick shows the remaining seconds and posts
        // 118 to rebuild the list. The +15 lifts values just under a second boundary: tick 9985
        // gives (9985+15)/1000 = 10, and tick 8995 gives 9.
        new CountDownTimer(10000, 990) {
            @Override
            public void onTick(long tick) {
                String tip = String.format(stringFormat, "" + (tick + 15) / 1000);
                mSearchHint.setText(tip);
                sendMessage(118, 0, 0, null);
            }
            @Override
            public void onFinish() {
                stopSearchDevCallback();
            }
        }.start();

        // Hidden while searching; stopSearchHint shows it again so the user can search once more.
        mSearchButton.setVisibility(View.GONE);
    }

    /**
     * Uses mSearchIcon and mSearchHint, which are only assigned in startSearchHint, so it must run
     * after that.
     */
    private void stopSearchHint() {
        mSearchIcon.clearAnimation();
        mSearchIcon.setImageResource(R.drawable.tps_lan_device_searched);
        mSearchHint.setText(R.string.search_complete);
        mSearchButton.setVisibility(View.VISIBLE);
    }

    //初始化UI控件
    private void initWidget() {

        //等待框
        mTipDlg = new ProgressDialog(this, R.string.lan_search_recv_list_tip);
        // One cancelable dialog is reused for adding and for IP changes, and its title is set
        // before each use.
        mTipDlg.setCancelable(true);

        MyRelativeLayout relaBack = findViewById(R.id.btnLeft_rl);
        relaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanSearchActivity.this.finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.lan_search_device);

        ListView lvDevList = findViewById(R.id.lanSearchList);
        adapter = new LanSearchListAdapter(this, data);
        lvDevList.setAdapter(adapter);

        btnRight = findViewById(R.id.btnRight);
        btnRight.setText(R.string.choose_all);
        // bChooseAll holds the current state, and the label always names the opposite action.
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (bChooseAll) {
                    adapter.chooseAll(false);
                    btnRight.setText(R.string.choose_all);
                    bChooseAll = false;
                } else {
                    adapter.chooseAll(true);
                    btnRight.setText(R.string.cancel);
                    bChooseAll = true;
                }
            }
        });

        mSearchButton = (TextView) findViewById(R.id.progressButton);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        TextView tvButton = findViewById(R.id.tvButton);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipDlg.setTitle(R.string.lan_search_add_dev);
                addLanDevList();
            }
        });

        TextView help_hint = findViewById(R.id.help_hint);
        help_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        help_hint.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ActivityUtil.showHelpDialog(LanSearchActivity.this,R.layout.wifi_etc_ui_step2_help_lan, 0);
            }
        });
    }

    /**
     * Runs when the timer finishes: it stops the native search and posts a final 118. With
     * mIsSearching now false, that refresh can also show the empty-list hint.
     */
    private void stopSearchDevCallback() {
        mIsSearching = false;
        stopSearchHint();
        LibImpl.getInstance().getFuncLib().LocStopSearchDev();
        sendMessage(118, 0, 0, null);
    }

    private void getData() {
        // Global filters its results against the local address and the mask, which is packed
        // big-endian by getIpV4Value.
        for (LanDeviceInfo info : Global.getLanSearchList(mIpAddress, getIpV4Value(mNetMaskAddress))) {
            if (info.getEntry().getDeviceType().equalsIgnoreCase("NVS-IOT-CAMERA")) continue;

            // Keeps a device unless caller 0 excludes NVRs or caller 1 excludes non-NVRs. Example:
            // with caller 1, an NVR passes both clauses (caller is not 0, and isLanNVR is true); a
            // non-NVR fails the second clause. Any other caller value keeps every device.
            if ((m_caller != 0 || !Global.isLanNVR(info)) && (m_caller != 1 || Global.isLanNVR(info))) {
                // A non-zero bind mode routes the device through login and bind instead of a
                // direct add.
                if (info.getEntry().getBindMode() != 0) {
                    info.setIsBindMode(true);
                }
                // data is never cleared between ticks, so duplicates are dropped by serial number,
                // and existing entries keep their checked and added state.
                if (!isLanDeviceInfoExisted(info)) {
                    data.add(info);
                }
            }
        }

        findViewById(R.id.lanSearchList).setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.tvButton).setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnRight).setVisibility(data.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // The empty hint appears only after searching ends, so no "nothing found" hint is shown
        // mid-search.
        if (!mIsSearching) {
            findViewById(R.id.list_empty_hint).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        }
        sortData();
    }

    private boolean isLanDeviceInfoExisted(LanDeviceInfo info) {
        boolean isExisted = false;
        for (LanDeviceInfo temp : data){
            // Linear scan comparing serial numbers; the first match returns true.
            if (info.getEntry().getIpc_sn().equals(temp.getEntry().getIpc_sn())){
                return isExisted = true;
            }
        }
        return isExisted;
    }

    /** 排序 */
    private void sortData() {
        // A copy is sorted, then data is cleared and refilled, so the adapter keeps the same list
        // object.
        List<LanDeviceInfo> list = new ArrayList(data);
        Collections.sort(list, new DeviceComparator());
        data.clear();
        data.addAll(list);
    }

    private void addLanDevList() {

        // Counts unchecked devices. If that equals the list size, nothing is checked (this also
        // covers an empty list), so the user is told to choose and nothing is added. Example: 3
        // devices, none checked, gives 3 == 3.
        int iSelect = 0;
        for (LanDeviceInfo info : data) {
            boolean bChecked = info.getChecked();
            if (!bChecked) {
                iSelect++;
            }
        }
        if (iSelect == data.size()) {
            toast(R.string.lan_choose_valid_dev);
            return;
        }
        //输入密码
        MyTipDialog.IEditDialogMethod callback = new MyTipDialog.IEditDialogMethod() {
            @Override
            public void cancel() {
            }

            @Override
            public void sure(final String pwd, String alias) {
                if("".equals(pwd)){
                    toast(R.string.password_null);
                    return;
                }

                // When this check returns true, the add stops here.
                if(MainActivity2.addDeviceFailureDialog_PasswordSimply(pwd)){//特殊密码提示
                    return;
                }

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
                // If the batch has not dismissed the dialog within 20 seconds, onTimeout dismisses
                // it and shows a timeout toast.
                mTipDlg.show(20 * 1000);

                bPasswordErrAddFail = false;
                mAddingDevice.clear();
                // Library calls run on this worker thread; results reach the UI only through
                // messages posted by refresh and the library's handler events.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Skips unchecked devices and those with an empty cloud id. The loop stops
                        // at the device limit, after a password error, or on the first direct add
                        // that fails.
                        mAddCount = 0;
                        for (LanDeviceInfo info : data) {
                            if (!info.getChecked()) continue;
                            if (info.getEntry().getCloudId().equals("")) continue;
                            if (Global.exceedDeviceCounts(Global.getDeviceCounts())) break; //设备数量超过了最大数量，限制一下
                            if (bPasswordErrAddFail) break;

                            mAddCount++;
                            // Bind-mode devices are only logged in here. Their add happens later
                            // in bind, so mAddCount stays raised until that add runs or the login
                            // fails.
                            if (info.getIsBindMode()) {
                                login(info, pwd); // 登陆，获取是否绑定
                            } else {
                                if (add(info, pwd)) break; // true: the add failed
                            }
                        }

                        // Posts 126 only if no adds remain pending; adds still waiting on bind
                        // post it themselves from add.
                        LanSearchActivity.this.refresh();
                    }
                }).start();
            }
        };
        MyTipDialog.popEditDialog(this, R.string.et_form_deivce_pwd, R.string.dev_list_hint_input_password, "", 32, "", "", 0, R.string.sure, R.string.cancel, callback);
    }

    /**
     * Called from worker threads; sendMessage hands the work to m_handler.
     */
    private void refresh()
    {
        if (mAddCount <= 0) {
            sendMessage(126, 0, 0, null);
            Log.i(TAG, "refresh...");
        }
    }

    /**
     * Adds the device by cloud id as user admin and returns true on any non-zero result. Example:
     * result 0 records the device for alias editing, marks it added (3), unchecks it, and returns
     * false. Result 10 stores the cloud id in mAddingDevice but still returns true, which stops
     * the add loop.
     */
    private boolean add(LanDeviceInfo info, String password) {

        boolean isAddError = true;
        Log.i(TAG, "addDevRet: mAddingDevice:" + mAddingDevice);
        int addDevRet = LibImpl.getInstance().getFuncLib().AddDeviceAgent(info.getEntry().getCloudId(), "admin", password, "", 2);
        if (addDevRet == 10) {
            mAddingDevice.add(info.getEntry().getCloudId());
        }
        // Decremented before refresh, so finishing the last pending add posts 126.
        mAddCount--;

        Log.i(TAG, "addDevRet:" + addDevRet + " mAddCount:" + mAddCount + " mAddingDevice:" + mAddingDevice);
        if (addDevRet != 0) {
            refresh();
            isAddError = true;
        } else {
            Global.addModifyAliasDevListEntry(info);
            refresh();
            isAddError = false;
            // The added value is DeviceComparator's sort key, so the next sort moves this entry.
            info.setAdded(3);
            info.setChecked(false);
            totalDeviceCounts++;
        }
        return isAddError;
    }

    /**
     * On a worker thread: asks the library for a free address, writes it with the local gateway
     * and mask into the device's LAN config, then sends the serialized entry through LocModifyIPC.
     * The result is shown on the UI thread.
     */
    private void modifyIP(final LanDeviceInfo info) {

        mTipDlg.setTitle(R.string.lan_search_add_dev);
        mTipDlg.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                StringBuffer pBuffer = new StringBuffer();
                int ret = -1;
                int tries = 0;
                // Retries, up to ten times, until the library returns 0, meaning an address was
                // written into the emptied pBuffer. Without one the change fails.
                do {
                    pBuffer.setLength(0);
                    ret = LibImpl.getInstance().getFuncLib().LocGetOneIPAddress(pBuffer);
                } while (ret != 0 && ++tries < 10);

                if (ret == 0) {
                    info.getEntry().getLanCfg().setIPAddress(pBuffer.toString());
                    info.getEntry().getLanCfg().setGateWay(mGatewayAddress);
                    info.getEntry().getLanCfg().setNetMask(mNetMaskAddress);
                }


                // If no address was obtained, the last error code becomes the result and
                // LocModifyIPC is skipped. The entry is serialized in native byte order.
                final int result = ret != 0 ? ret : LibImpl.getInstance().getFuncLib().LocModifyIPC((int) info.getIndex(), info.getEntry().objectToByteBuffer(ByteOrder.nativeOrder()).array(), "");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTipDlg.dismiss();
                        if (result == 0) {
                            //弹出框，确定后重新搜索
                            String content = Global.m_ctx.getResources().getString(R.string.lan_search_modify_dev_ip_reboot);
                            MyTipDialog.popLargeDialog(LanSearchActivity.this, content, R.string.sure, new MyTipDialog.IDialogMethod() {
                                @Override
                                public void cancel() {
                                }

                                @Override
                                public void sure() {
                                    // After a successful change, confirming the dialog starts a
                                    // new search so the device shows with its new address.
                                    startSearch();
                                }
                            });
                        } else {
                            String content = Global.m_ctx.getResources().getString(R.string.lan_search_modify_dev_ip_err);
                            showTipDialog(info, content);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Logs in as admin over LAN at the device's IP and PTZ port. A non-positive id means failure
     * and releases this device's count. A positive id is stored so that the later login events can
     * be matched to this device.
     */
    private void login(LanDeviceInfo info, String password) {

        String ipAddress = info.getEntry().getLanCfg().getIPAddress();
        int ptzPort = info.getEntry().getStreamCfg().getPtzPort();

        //登录
        long lan_login_id = LibImpl.getInstance().getFuncLib().LocLoginDev(ipAddress, ptzPort, "admin", password);
        Log.i(TAG, "login lan_login_id:" + lan_login_id + " ip:" + ipAddress + " port:" + ptzPort);
        if (lan_login_id <= 0) {
            mAddCount--;
        } else {
            info.setLoginId(lan_login_id);
        }
    }

    /**
     * Handles the config reply for a login id. It reads the CloudPasswd and FactoryResetNotify
     * attributes of CloudConfig. A value of 1 shows a warning and adds nothing; otherwise it adds
     * on a new thread using the password from the XML, not the typed one. A parse error leaves 0
     * and an empty password. Only the first device with a matching login id is handled.
     */
    private void bind(long lan_login_id, String xml) {

        for (LanDeviceInfo info : data) {
            if (info.getLoginId() != lan_login_id) continue;

            int pro = 0;
            String finalPassword = "";
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (parser.getName().equals("CloudConfig")) {
                                finalPassword = parser.getAttributeValue(null, "CloudPasswd");
                                pro = Global.StringToInt(parser.getAttributeValue(null, "FactoryResetNotify"));
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
            }

            if (pro == 1) {
                showTipDialog(info, R.string.device_network_abnormal);
            } else {
                final LanDeviceInfo finalInfo = info;

                final String finalPassword2 = finalPassword;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //绑定过，直接添加设备
                        boolean isAddError = add(finalInfo, finalPassword2);
                        Log.e(TAG, "bind lan_login_id:" + lan_login_id + " isAddError:" + isAddError);
                    }
                }).start();
            }
            return;
        }
    }


    public void showGetIdTipDialog(final LanDeviceInfo info) {
        MyTipDialog.popLargeDialog(LanSearchActivity.this, R.string.lan_search_modify_dev_ip, R.string.lan_search_modify_dev_ip_hint, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
            @Override
            public void cancel() {
            }

            @Override
            public void sure() {
                modifyIP(info);
            }
        });
    }

    /**
     * The title shows the device IP; str may be a string or a resource id and is passed unchanged
     * to popDialog.
     */
    public void showTipDialog(LanDeviceInfo info, Object str) {
        MyTipDialog.popDialog(LanSearchActivity.this,
                Global.m_ctx.getResources().getString(R.string.ip_address) + ": " + info.getEntry().getLanCfg().getIPAddress(),
                str, R.string.sure, true);
    }

    /** 发送消息包 */
    @Override
    public void sendMessage(int msgID, int param1, int param2, Object obj) {
        // obtainMessage takes a pooled Message bound to m_handler, so the posted work runs on that
        // handler's looper.
        Message msg = m_handler.obtainMessage();
        msg.arg1 = param1;
        msg.arg2 = param2;
        msg.what = msgID;
        msg.obj = obj;

        m_handler.sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1: // LOC_EVENT_CONNECT_OK
                Log.i(TAG, (long) msg.obj + " LOC_EVENT_CONNECT_OK");
                break;
            case 2: // LOC_EVENT_CONNECT_FAILED
                Log.i(TAG, (long) msg.obj + " LOC_EVENT_CONNECT_FAILED");
                break;
            case 5: // LOC_EVENT_LOGIN_FAILED
                Log.i(TAG, (long) msg.obj + " LOC_EVENT_LOGIN_FAILED");
                break;
            case 31: // LOC_EVENT_LOGIN_USERERROR
                // The event carries the login id, which matches it to a device in data.
                long nLogID = (long)msg.obj;
                Log.i(TAG, (long) msg.obj + " LOC_EVENT_LOGIN_USERERROR");

                if (mTipDlg != null) {
                    mTipDlg.dismiss();
                }

                //弹出密码错误提示
                if (!bPasswordErrAddFail) {
                    // Shows the password error only once per batch, and setting the flag makes the
                    // add loop break.
                    for (final LanDeviceInfo info : data) {
                        if (info.getLoginId() == nLogID) {
                            bPasswordErrAddFail = true;
                            showTipDialog(info, R.string.reg_error_password);
                            break;
                        }
                    }
                }
                // The failed session is logged out whether or not a matching device was found.
                FunclibAgent.getInstance().LocLogOutDev(nLogID);
                break;
            case 4: // LOC_EVENT_LOGIN_OK
                final long login_id = (long) msg.obj;
                Log.i(TAG, (long) msg.obj + " LOC_EVENT_LOGIN_OK");

                // Requests config 2515 for this login; the reply arrives as message 2515 and is
                // passed to bind.
                Log.i(TAG, login_id + " LocGetDevConfig ret:" + FunclibAgent.getInstance().LocGetDevConfig(login_id, 2515L));
                break;
            case 118: // 刷新搜索列表
                getData();
                adapter.notifyDataSetChanged();
                break;
            case 2515: // GET_NVR_BIND_PASSWORD
                // The type is checked before casting, so other payloads are ignored.
                if (msg.obj instanceof LibImpl.MsgObject) {
                    LibImpl.MsgObject msgObject = (LibImpl.MsgObject)msg.obj;
                    long lan_login_id = (long)msgObject.recvObj;
                    String xml = (String)msgObject.reserveObj;

                    Log.i(TAG, "GET_NVR_BIND_PASSWORD lan_login_id:" + lan_login_id);
                    bind(lan_login_id, xml);
                }
                break;
            case 126: // 本次添加结束
                sortSearchDevList();
                break;
        }
    }

    /**
     * Re-sorts and redraws the list. When no adds remain, it dismisses the progress dialog and, if
     * any device was added, offers the alias-editing screen; confirming it also finishes this
     * activity.
     */
    void sortSearchDevList() {
        sortData();
        adapter.notifyDataSetChanged();

        Log.i(TAG, "refresh... mAddCount:" + mAddCount);
        if (mAddCount <= 0) {

            mTipDlg.dismiss();

            List<LanDeviceInfo> alias = Global.getModifyAliasDevList();
            if(alias.size()>0){
                Log.i(TAG, "refresh... alias:" + alias.size());
                MyTipDialog.popDialog(this, R.string.dlg_tip, R.string.device_add_finishadding, R.string.sure, R.string.cancel,
                    new MyTipDialog.IDialogMethod() {
                        @Override
                        public void sure() {
                            Intent intent = new Intent(LanSearchActivity.this, WifiEtcUI_STEP4_WireDevModifyAlias.class);
                            startActivity(intent);
                            finish();
                        }
                        @Override
                        public void cancel() {
                        }
                });

            }
        }
    }

    public static String calcMaskByPrefixLength(int length) {
        // Example: length 24 gives -1 << 8 = 0xFFFFFF00, which yields 255.255.255.0. Java uses
        // only the low 5 bits of a shift count, so length 0 shifts by 32 & 31 = 0 and yields
        // 255.255.255.255.
        int mask = -1 << (32- length);
        int partsNum = 4;
        int bitsOfPart = 8;
        int maskParts[] = new int[partsNum];
        int selector = 0x000000ff;

        for (int i = 0; i < maskParts.length; i++) {
            int pos = maskParts.length - 1 - i;
            // Byte i is counted from the low end and stored from the array's end, so index 0 holds
            // the most significant octet.
            maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
        }

        StringBuilder result = new StringBuilder();
        result.append(maskParts[0]);
        for (int i = 1; i < maskParts.length; i++){
            result.append(".");
            result.append(maskParts[i]);
        }

        return result.toString();
    }

    /**
     * Takes the first matching address of each interface. The break leaves only the inner loop, so
     * a later interface with a matching address overwrites an earlier one. A SocketException keeps
     * the previous values. The gateway always comes from Wi-Fi DHCP info.
     */
    void getLocalAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();

                for (InterfaceAddress pub : nif.getInterfaceAddresses()) {
                    InetAddress address = pub.getAddress();
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                        String ip = address.getHostAddress();
                        if (ip.startsWith("192.168.") || ip.startsWith("172.")) {
                            mIpAddress = ip;
                            mNetMaskAddress = calcMaskByPrefixLength(pub.getNetworkPrefixLength());
                            Log.d(TAG, "getLocalAddress mIpAddress:" + mIpAddress);
                            Log.d(TAG, "getLocalAddress mNetMaskAddress:" + mNetMaskAddress);
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("", "获取本地ip地址过程中发生异常");
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        mGatewayAddress = long2ip(dhcpInfo.gateway);
        Log.i(TAG, "getLocalAddress mGatewayAddress:" + mGatewayAddress);
    }

    public static String long2ip(int ip) {
        return (ip&0xFF)+"."+((ip>>8)&0xFF)+"."+((ip>>16)&0xFF)+"."+((ip>>24)&0xFF);
    }

    public static boolean ipV4Validate(String ipV4) {

        if(ipV4 != null) {
            // Exactly four dot-separated octets from 0 to 255 with no leading zeros, matched after
            // trimming; null returns false.
            final String REGEX_IPV4 = "((\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3})";
            return Pattern.matches(REGEX_IPV4, ipV4.trim());
        }

        return false;
    }

    public static int getIpV4Value(String ipV4) {
        byte[] b = getIpV4Bytes(ipV4);
        return ((int)b[3]&0xff) | ((int)b[2]<<8&0xff00) | ((int)b[1]<<16&0xff0000) | ((int)b[0]<<24&0xff000000);
    }

    public static byte[] getIpV4Bytes(String address) {
        try {
            String[] ipStr = address.split("\\.");
            int ipLen = ipStr.length;
            byte[] ip = new byte[ipLen];

            for (int i = 0; i < ipLen; i++) {
                // The byte cast keeps the low 8 bits, so 255 is stored as -1 and recovered by
                // getIpV4Value's masks.
                ip[i] = (byte) (Global.StringToInt(ipStr[i]) & (byte) 0xff);
            }
            return ip;
        } catch (Exception e) {
        }

        // Reached only when parsing throws, for example on a null address; the caller then gets
        // four zero bytes.
        return new byte[4];
    }

    /**
     * 是否在同一个网段内
     */
    public static boolean checkSameSegment(String one, String two, int netmask) {
        Log.i(TAG, "getLocalAddress ip1:" + one + " ip2:" + two + " mask:" + long2ip(netmask));
        if (!ipV4Validate(one)) return true;
        if (!ipV4Validate(two)) return true;

        int ip1Value = getIpV4Value(one);
        int ip2Value = getIpV4Value(two);

        int segment1Value = ip1Value & netmask;
        int segment2Value = ip2Value & netmask;
        if (segment1Value != segment2Value) return false;
        return true;
    }

    /**
     * Orders devices by ascending getAdded; Collections.sort is stable, so devices with equal
     * values keep their order.
     */
    public static final class DeviceComparator implements Comparator<LanDeviceInfo> {
        @Override
        public int compare(LanDeviceInfo left, LanDeviceInfo right) {
            return Integer.compare(left.getAdded(), right.getAdded());
        }
    }
}
