/*
 * Lets the user pick one of the Wi-Fi networks the device reports and sends that network's SSID
 * and password to the device. initWidget registers m_handler with LibImpl and calls loadData,
 * which sends request 1101 and shows a 30-second waiting dialog. handleMessage routes reply 1101
 * to onGetNetworkSetting, which decodes and parses the Wi-Fi XML, sorts it and shows it, and
 * routes reply 1102 to onSetNetworkSetting. connectWifi opens a password prompt that fills
 * m_RouterSSID and m_RouterPassword. The right button then sends them as request 1102, and on
 * success the user is asked to confirm a reboot (command 1007).
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter_Setting;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import ipc.android.sdk.com.Wifi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingUI_SwitchRouter extends TpsBaseActivity implements View.OnClickListener
{
	private ProgressDialog mTipDlg;

	String m_device_id;

	/**
	 * Sent unchanged as the OperationMode attribute in saveData; nothing in this class assigns it
	 * another value.
	 */
	String m_OperationMode = "STA";
	/**
	 * Stays empty until the password dialog is confirmed, and saveData treats an empty value as
	 * "nothing to save".
	 */
	String m_RouterSSID = "";
	String m_RouterPassword = "";

	/**
	 * 设备提供的Wifi列表Adapter
	 */
	static WifiListAdapter_Setting mWifiListAdapter;
	/**
	 * 选中的Wifi索引
	 */
	static int selectedPos;
	/**
	 * 是否已提示过空密码
	 */
	static boolean nullPasswordHinted;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_ui_switch_router);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(mResources.getString(R.string.network_switch_router));

		initWidget();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Delivers LibImpl replies to handleMessage while the screen is shown; initWidget
		// registers the same handler once before the first request.
		LibImpl.getInstance().addHandler(m_handler);
	}

	@Override
	protected void onDestroy()
	{
		LibImpl.getInstance().removeHandler(m_handler);

		// The flag is static, so it is reset here to make the next instance of this screen warn
		// about an empty password again.
		nullPasswordHinted = false;

		super.onDestroy();

		mTipDlg.dismiss();
	}

	protected void initWidget()
	{
		// 标题栏
		MyRelativeLayout btn_left_rl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		btn_left_rl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		Button btn_fresh = (Button) findViewById(R.id.btn_fresh);
		btn_fresh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadData();
			}
		});

		// Must exist before loadData and every handleMessage path, because they all call it.
		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);
		// Every request looks up its target device through Global.getDeviceById with this id.
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);

		//确定按钮
		Button btn_right = (Button) findViewById(R.id.btnRight);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);

		LibImpl.getInstance().addHandler(m_handler);

		loadData();
	}

	public void showTipDlg(int strTitle, int timeout, int strMessage)
	{
		mTipDlg.setTitle(T(strTitle));
		mTipDlg.setTimeoutToast(T(strMessage));
		mTipDlg.show(timeout);
	}

	public void loadData()
	{
		// Request 1101 with an empty payload asks for the network setting; the answer arrives
		// later as message 1101. A non-zero return means the request itself failed, so the screen
		// closes at once.
		int ret = XmlImpl.IoTSystemControl(false, Global.getDeviceById(m_device_id), 1101, "");

		if (ret != 0)
		{
			//获取失败
			toast(R.string.dlg_get_config_info_failed_tip);

			finish();

			return;
		}

		// If no reply comes before the dialog times out, the screen closes instead of showing an
		// empty list.
		mTipDlg.setCallback(new ProgressDialog.ICallback()
		{
			@Override
			public void onTimeout()
			{
				finish();
			}

			@Override
			public boolean onCancel()
			{
				return false;
			}
		});
		// The timeout is in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
		showTipDlg(R.string.dlg_get_config_info_tip, 30 * 1000, R.string.dlg_get_config_info_timeout_tip);
	}

	public void saveData()
	{
		// An empty SSID means no network was confirmed in the password dialog, so the screen
		// closes without sending anything.
		if (m_RouterSSID.equalsIgnoreCase(""))
		{
			//没有新的配置
			finish();

			return;
		}

		// For SSID a&b and password pw, this builds <REQUEST_PARAM OperationMode="STA"
		// RouterSSID="a&amp;b" RouterPassword="pw" />; htmlEncode escapes quotes and ampersands so
		// values cannot end the attributes early.
		String xml = "<REQUEST_PARAM ";

		xml += "OperationMode=" + '"' + m_OperationMode + '"' + " ";
		xml += "RouterSSID=" + '"' + TextUtils.htmlEncode(m_RouterSSID) + '"' + " ";
		xml += "RouterPassword=" + '"' + TextUtils.htmlEncode(m_RouterPassword) + '"' + " ";

		xml += "/>";

		Log.i("saveData", "save config 1101, RouterSSID=" + m_RouterSSID);

		int ret = XmlImpl.IoTSystemControl(false, Global.getDeviceById(m_device_id), 1102, xml);
		if (ret != 0)
		{
			toast(R.string.dlg_set_config_info_failed_tip);

			return;
		}

		// Drops the finish-on-timeout callback set by loadData, so a slow save leaves the screen
		// open.
		mTipDlg.setCallback(null);
		showTipDlg(R.string.dlg_set_config_info_tip, 10 * 1000, R.string.dlg_set_config_info_timeout_tip);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnRight)
		{
			onBtnFinish();
		}
	}

	private void onBtnFinish()
	{
		saveData();
	}

	@Override
	public void handleMessage(Message msg)
	{
		// LibImpl delivers to every registered handler, so replies are ignored unless this screen
		// is on top.
		if (!isTopActivity(SettingUI_SwitchRouter.class.getName())) return;

		// arg1 holds the result code that is used for reply 1102.
		int nRet = msg.arg1;

		switch (msg.what)
		{
			case 1101:
				onGetNetworkSetting((String) msg.obj);
				break;
			case 1102:
				onSetNetworkSetting(nRet);
				break;
			default:
				break;
		}
	}

	private void onGetNetworkSetting(String xml)
	{
		// The waiting dialog is closed first, whether or not the reply can be used.
		mTipDlg.dismiss();

		if (xml == null)
		{
			toast(R.string.dlg_get_config_info_failed_tip);

			finish();

			return;
		}

		Log.i("saveData", "get config 1101, xml=" + xml);
		try
		{
			// The reply is URL-encoded; if decoding throws, the undecoded string is parsed as it
			// is.
			xml = URLDecoder.decode(xml, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e("saveData", "URLDecoder.decode error");
		}

		//Wifi列表解析
		parseWifiList(xml);
	}

	private void onSetNetworkSetting(int ret)
	{
		mTipDlg.dismiss();

		if (ret != 0)
		{
			toast(R.string.dlg_set_config_info_failed_tip);

			return;
		}

		toast(R.string.dlg_set_config_info_succeed_tip);

		onRemoteReboot();
	}

	//Wifi列表解析
	public void parseWifiList(String wifis)
	{
		// An empty reply, or one without "Wifi", leaves the list unchanged; the waiting dialog is
		// already closed.
		if (TextUtils.isEmpty(wifis)){
			return;
		}
		if (!wifis.contains("Wifi")){
			return;
		}

		Wifi wifiCls = new Wifi();
		// Parses the WifiList element; a null result from castList shows nothing.
		Object cls = wifiCls.fromXML(wifis.getBytes(), "WifiList");
		List<Wifi> wifiLists = Tools.castList(cls, Wifi.class);
		if(null != wifiLists) {
			for (Wifi wifi : wifiLists) {
				if (wifi != null) {
					Log.e("Wifi", wifi.toString());
				}
			}
			showWifiList(wifiLists);
		}
	}

	/**
	 * 显示设备提供的Wifi列表
	 */
	public void showWifiList(List<Wifi> wifiLists)
	{
		//排序
		sortData(wifiLists);

		// A new adapter is built for each reply and also serves as the row click listener.
		mWifiListAdapter = new WifiListAdapter_Setting(SettingUI_SwitchRouter.this, wifiLists);
		ListView dlv = (ListView) findViewById(R.id.lvDeviceWifiList_setting_network);
		dlv.setAdapter(mWifiListAdapter);
		dlv.setOnItemClickListener(mWifiListAdapter);
		mWifiListAdapter.notifyDataSetChanged();
	}

	/**
	 * 连接WIfi
	 *
	 * @param strUDN
	 *            被连接的Wifi SSID
	 * @param selectedIndex
	 */
	public void connectWifi(String strUDN, int selectedIndex)
	{
		// The dialog's sure() runs only after a user tap, so selectedPos is already set by then.
		showPasswordInput(strUDN);

		selectedPos = selectedIndex;
	}

	/**
	 * 显示输入WIFI密码对话框
	 *
	 * @param strUDN
	 */
	private void showPasswordInput(final String strUDN) {
		// Prefills the password saved earlier for this SSID; an unknown SSID gets an empty field.
		String tmpSSIDCache = Global.m_spu_ssid_password.loadStringSharedPreference(strUDN);
		if(null == tmpSSIDCache){
			tmpSSIDCache = "";
		}

		MyTipDialog.popEditDialog(SettingUI_SwitchRouter.this, R.string.password_hint, R.string.dev_list_hint_input_password, tmpSSIDCache, 32, "", "", 0, R.string.sure, R.string.cancel,
				new MyTipDialog.IEditDialogMethod()
		{
			@Override
			public void sure(String password, String para2)
			{
				// The first empty password only shows a warning and stores nothing; after that the
				// flag is set, so a second empty confirmation is accepted.
				if(!nullPasswordHinted && "".equals(password)){
					nullPasswordHinted = true;
					toast(R.string.network_wifi_null_password);
					return;
				}

				m_RouterSSID = strUDN;
				m_RouterPassword = password;

				//缓存
				Global.m_spu_ssid_password.saveSharedPreferences(m_RouterSSID,m_RouterPassword);

				// 刷新列表
				mWifiListAdapter.setCurrentPos(selectedPos);

				Log.e("saveData","m_RouterSSID:"+ m_RouterSSID);
			}

			@Override
			public void cancel()
			{
			}
		});
	}

	/**
	 * 对设备提供的Wifi列表排序
	 *
	 * @param datas
	 */
	private void sortData(List<Wifi> datas)
	{
		// Sorts in place; showWifiList then hands this same list to the adapter.
		Collections.sort(datas, new DeviceComparator());
	}

	public static final class DeviceComparator implements Comparator<Wifi>
	{
		@Override
		public int compare(Wifi d1, Wifi d2)
		{
			// Orders networks by descending numeric getUsed, e.g. d1 "0" and d2 "1" give
			// compare(1, 0) = 1, so d2 comes first.
			int iCurr = Global.StringToInt(d1.getUsed());
			int iNext = Global.StringToInt(d2.getUsed());
			return Integer.compare(iNext, iCurr);
		}
	}

	/**
	 * Reboot only after confirmation; cancel leaves the screen open with the new setting already
	 * saved.
	 */
	private void onRemoteReboot()
	{
		MyTipDialog.popDialog(SettingUI_SwitchRouter.this, R.string.confirm_remote_reboot_tip, R.string.network_wifi_reboot_hint, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
			@Override
			public void sure() {
				remoteReboot();

				finish();
			}

			@Override
			public void cancel() {
			}
		});
	}

	private void remoteReboot() {
		// Command 1007 with an empty payload; the return value is ignored and the caller closes
		// the screen immediately.
		XmlImpl.DevSystemControl(false, Global.getDeviceById(m_device_id), 1007, "");
	}
}
