/*
 * Lets the user view and edit a device's IP settings. It looks up the device from the intent's id,
 * registers m_handler with LibImpl and sends a read request with GET_COMMAND_CODE. Replies reach
 * handleMessage, which routes them by msg.what: a read reply is parsed into the string fields and
 * shown in the widgets, and a write reply is reported to the user. The right button builds a
 * LANConfig element from the widgets and sends it with SET_COMMAND_CODE. Both the read and the
 * write use the one progress dialog, whose callback each path sets again.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.IPEditText;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingUI_Network extends TpsBaseActivity implements View.OnClickListener {
    /**
     * Each command code is also the msg.what of its reply, so handleMessage can switch on these
     * same constants.
     */
    private static final int GET_COMMAND_CODE = 0x402;
    private static final int SET_COMMAND_CODE = 0x145;
    /**
     * Spinner position 0 stands for static addressing, the only mode in which the address fields
     * can be edited.
     */
    private static final int DHCP_DISABLE = 0;

    private ProgressDialog mTipDlg;
    /**
     * Kept from the read reply only so saveData can send them back unchanged; the user has no
     * field for them.
     */
    String mAllNetConnectEnable;
    String mMacAddress;
    /**
     * Used only to fill the widgets; saveData reads the address values back from the widgets, not
     * from these fields.
     */
    String mIPAddress;
    String mNetmask;
    String mGateway;
    String mDNS1;
    String mDNS2;
    String mMTU;

    /**
     * Holds the spinner position. It comes from the read reply and then from the user's selection,
     * and saveData sends it as the DHCP attribute.
     */
    int mDHCP;
    PlayerDevice m_dev;
    String m_device_id;

    TextView mNetworkMode;
    Spinner mIPMode;

    IPEditText mIPAddressEdit;
    IPEditText mNetmaskEdit;
    IPEditText mGatewayEdit;
    IPEditText mDNS1Edit;
    IPEditText mDNS2Edit;
    EditText mMTUEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_ui_network);
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(mResources.getString(R.string.network_config));

        initWidget();
    }

    protected void initWidget() {
        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingUI_Network.this.finish();
            }
        });

        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(false);

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);

        m_dev = Global.getDeviceById(m_device_id);
        if (m_dev == null) {
            this.finish();
        }

        mNetworkMode = (TextView)findViewById(R.id.tv_network_setting_title);

        mIPMode = (Spinner)findViewById(R.id.sp_mode);
        mIPMode.setOnItemSelectedListener(modeSelectedListener);
        // The array's order matters: a position becomes mDHCP directly, so index 0 must be the
        // static choice.
        ArrayList<String> ips = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.string_ary_ip_config)));
        ArrayAdapter sAdapter = new ArrayAdapter<String>(Global.m_ctx, R.layout.spinner_text_item_setting, ips);
        sAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_setting);
        mIPMode.setAdapter(sAdapter);

        mIPAddressEdit = (IPEditText) findViewById(R.id.et_ip_address);
        mNetmaskEdit = (IPEditText) findViewById(R.id.et_subnet_mask);
        mGatewayEdit = (IPEditText) findViewById(R.id.et_gateway);
        mDNS1Edit = (IPEditText) findViewById(R.id.et_dns1);
        mDNS2Edit = (IPEditText) findViewById(R.id.et_dns2);
        mMTUEdit = (EditText) findViewById(R.id.et_mtu);

        Button btn = (Button) findViewById(R.id.btnRight);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);

        // LibImpl takes a single handler through this setter, so it is registered again in
        // onResume to keep replies coming to this screen.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        loadData();
    }

    /**
     * T turns the resource ids into text; the timeout goes straight to the dialog, and both
     * callers pass 10000.
     */
    public void showTipDlg(int id_title, int timeout, int id_tip) {
        mTipDlg.setTitle(T(id_title));
        mTipDlg.setTimeoutToast(T(id_tip));
        mTipDlg.show(timeout);
    }

    public void loadData() {
        // A nonzero result means the request could not be sent, so the screen closes at once.
        // Otherwise the reply comes later through handleMessage.
        int res = XmlImpl.DevSystemControl(false, m_dev, GET_COMMAND_CODE, "");
        if (res != 0) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }
        // If the read times out there is nothing to edit, so the screen closes; onCancel returns
        // false.
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                SettingUI_Network.this.finish();
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
    }

    public void saveData() {
        // Always builds the LANConfig form, even when the read reply used WIRE_NETWORK. For
        // example, with static mode chosen and MTU 1500 it sends DHCP="0" and MTU="1500".
        String net_msg = "<LANConfig" + " AllNetConnectEnable=\"" + mAllNetConnectEnable + "\" " +
                " MacAddress=\"" + mMacAddress + "\" " +
                " DHCP=\"" + mDHCP + "\" " +
                " IPAddress=\"" + mIPAddressEdit.getIpText() + "\" " +
                " Netmask=\"" + mNetmaskEdit.getIpText() + "\" " +
                " Gateway=\"" + mGatewayEdit.getIpText() + "\" " +
                " DNS1=\"" + mDNS1Edit.getIpText() + "\" " +
                " DNS2=\"" + mDNS2Edit.getIpText() + "\" " +
                " MTU=\"" + mMTUEdit.getText() + "\" " +
                "/>";

        if (null != m_dev) {
            int res = XmlImpl.SetDevConfig(m_dev, SET_COMMAND_CODE, net_msg);
            if (res != 0) {
                toast(R.string.dlg_set_config_info_failed_tip);
                return;
            }
            // The callback is cleared so that a write timeout leaves the user on the form, unlike
            // the read timeout, which closes the screen.
            mTipDlg.setCallback(null);
            showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnRight) {
            onBtnFinish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        if (null != mTipDlg) {
            mTipDlg.dismiss();
        }
        super.onDestroy();
    }

    private void onBtnFinish() {
        saveData();
    }

    private final AdapterView.OnItemSelectedListener modeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position is stored as the DHCP value, so choosing index 0 enables the address
            // fields right away.
            mDHCP = position;
            refreshIpEditTextStatus();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void handleMessage(Message msg) {
        // Replies are dropped unless this activity is in front.
        if(!isTopActivity(SettingUI_Network.class.getName()))
            return;

        // arg1 carries the result code and is used only for write replies.
        int key = msg.arg1;
        switch (msg.what) {
            case GET_COMMAND_CODE:
                onGetSetting((String) msg.obj);
                break;
            case SET_COMMAND_CODE:
                onSetSetting(key);
                break;
        }
    }

    private void onGetSetting(String xml) {
        mTipDlg.dismiss();
        // Either tag name is accepted. A null reply, or one with neither tag, closes the screen.
        if (xml == null || (!xml.contains("LANConfig") && !xml.contains("WIRE_NETWORK"))) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        XmlPullParser pullParser = null;
        try {
            pullParser = Xml.newPullParser();
            pullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Every matching tag overwrites the fields, so if a reply holds more than
                        // one, the last one wins.
                        if (pullParser.getName().equals("LANConfig")) {
                            mAllNetConnectEnable = pullParser.getAttributeValue(null, "AllNetConnectEnable");
                            mMacAddress = pullParser.getAttributeValue(null, "MacAddress");
                            mDHCP = Global.StringToInt(pullParser.getAttributeValue(null, "DHCP"));
                            mIPAddress = pullParser.getAttributeValue(null, "IPAddress");
                            mNetmask = pullParser.getAttributeValue(null, "Netmask");
                            mGateway = pullParser.getAttributeValue(null, "Gateway");
                            mDNS1 = pullParser.getAttributeValue(null, "DNS1");
                            mDNS2 = pullParser.getAttributeValue(null, "DNS2");
                            mMTU = pullParser.getAttributeValue(null, "MTU");
                        } else if (pullParser.getName().equals("WIRE_NETWORK")) {
                            mAllNetConnectEnable = pullParser.getAttributeValue(null, "AllNetConnectEnable");
                            mMacAddress = pullParser.getAttributeValue(null, "MacAddress");
                            // This form gives IPType instead of a number: "DHCP" maps to 1, and
                            // any other value or a missing attribute maps to 0 (static). Its DNS
                            // attributes are spelled Dns1 and Dns2.
                            mDHCP = "DHCP".equals(pullParser.getAttributeValue(null, "IPType")) ? 1 : 0;
                            mIPAddress = pullParser.getAttributeValue(null, "IPAddress");
                            mNetmask = pullParser.getAttributeValue(null, "Netmask");
                            mGateway = pullParser.getAttributeValue(null, "Gateway");
                            mDNS1 = pullParser.getAttributeValue(null, "Dns1");
                            mDNS2 = pullParser.getAttributeValue(null, "Dns2");
                            mMTU = pullParser.getAttributeValue(null, "MTU");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        showTheUI();
    }

    /**
     * A zero key means the write succeeded.
     */
    private void onSetSetting(int key) {
        mTipDlg.dismiss();

        if (key != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
        } else {
            toast(R.string.dlg_set_config_info_succeed_tip);
            // After a successful write, a further control request with code 0x403 is sent. Only if
            // it is accepted does the screen show the wait tip and close; if it fails the screen
            // stays open.
            key = XmlImpl.DevSystemControl(false, m_dev, 0x403, "");
            if (key == 0) {
                toast(R.string.dlg_wait_device_reboot_tip);
                finish();
            } else {
                toast(R.string.dlg_device_reboot_failed_tip);
            }
        }
    }

    private void showTheUI() {
        // Modes 0, 1 and 2 pick the wireless, wired and 4G labels. Any other value leaves the
        // label as the layout set it.
        if (m_dev.netWorkMode == 0) {
            mNetworkMode.setText(R.string.network_config_wireless);
        } else if (m_dev.netWorkMode == 1) {
            mNetworkMode.setText(R.string.network_config_wired);
        } else if (m_dev.netWorkMode == 2) {
            mNetworkMode.setText(R.string.network_config_4g);
        }

        // mDHCP must be a valid index into the spinner's array.
        mIPMode.setSelection(mDHCP);
        mIPAddressEdit.setIpText(mIPAddress);
        mNetmaskEdit.setIpText(mNetmask);
        mGatewayEdit.setIpText(mGateway);
        mDNS1Edit.setIpText(mDNS1);
        mDNS2Edit.setIpText(mDNS2);
        mMTUEdit.setText(mMTU);

        // Sets the enabled state to match the mDHCP value just loaded.
        refreshIpEditTextStatus();
    }

    private void refreshIpEditTextStatus() {
        // Only the address and DNS fields follow the mode; the MTU field stays editable in both
        // modes.
        mIPAddressEdit.setEnable(mDHCP == DHCP_DISABLE ? true : false);
        mNetmaskEdit.setEnable(mDHCP == DHCP_DISABLE ? true : false);
        mGatewayEdit.setEnable(mDHCP == DHCP_DISABLE ? true : false);
        mDNS1Edit.setEnable(mDHCP == DHCP_DISABLE ? true : false);
        mDNS2Edit.setEnable(mDHCP == DHCP_DISABLE ? true : false);
    }
}
