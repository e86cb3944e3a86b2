/*
 * Shows a device's "about" details as label and value rows in a list. The values are fetched live
 * from the device and cached in SQLite for offline display. On start the screen sends two requests
 * (codes 1524 and 1700) and shows a progress dialog with a 10-second timeout. Replies arrive in
 * handleMessage: the 1524 reply is parsed into the m_device_* fields and saved to
 * tb_wifideviceinfo, and the 1700 reply yields a function code. If no reply comes before the
 * timeout, the cached record is read back and parsed instead; in both cases getData rebuilds the
 * shared row list that the adapter renders.
 */
package com.ixletro.app.ixletro.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingUI_About_Wifi extends TpsBaseActivity implements View.OnClickListener
{
    /**
     * One hour in milliseconds (3,600,000), used to get the whole-hour part of a zone offset.
     */
    private static final int HOURS_1 = 60 * 60000;
    /**
     * Keys of each time-zone HashMap: addItem fills id, name, gmt, offset and tz_value, and
     * createTimeZone adds sub_name.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_DISPLAYNAME = "name";
    private static final String KEY_GMT = "gmt";
    private static final String KEY_OFFSET = "offset";
    private static final String KEY_SUB_NAME = "sub_name";
    private static final String KEY_TZ_VALUE = "tz_value";

    private static final String XMLTAG_TIMEZONE = "timezone";

    /**
     * Rows shown in the list. The adapter holds this same list object, so getData clears and
     * refills it in place and then calls notifyDataSetChanged.
     */
    private final List<SettingContent> data = new ArrayList<SettingContent>();
    private Adapter adapter;
    
    /**
     * Values parsed from the device reply or from the cached record. A null field means its row is
     * left out, except SN and cloud ID, which fall back to the device object.
     */
    String m_device_sn, m_device_cloud_id, m_device_software, m_device_network_type, m_device_apn, m_device_func_code;
    String m_device_ICCID, m_device_SoftVersion4G, m_device_ip_address;
    String m_device_hardware, m_device_time_ymd, m_device_audio_input;
    /**
     * -1 means no light-board type is known and suppresses that row; 0 to 4 map to named types.
     */
    int m_device_light_board = -1;
    String m_device_light_bright, m_device_time_zone;
    String m_device_id;
    PlayerDevice m_device;
    private ProgressDialog mTipDlg;
    /**
     * Decoded reply text last received or read from tb_wifideviceinfo; save() writes it back under
     * m_device_id.
     */
    private String m_device_info;
    /**
     * Groups zones by raw offset in milliseconds. The first zone seen for an offset is kept as the
     * group's entry, and the names of the others are appended to its sub_name. Being a field, it
     * keeps its contents between createTimeZone calls.
     */
    HashMap<Integer, HashMap> m_timezoneMap = new HashMap<Integer, HashMap>();
    /**
     * m_timezoneSortedList holds every zone from the resource file sorted by offset; the merged
     * list holds one entry per offset.
     */
    List<HashMap> m_timezoneMergerSortedList;
    List<HashMap> m_timezoneSortedList;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ui_about);
        
        // get intent data
        Intent i = getIntent();
        m_device_id = i.getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_device = Global.getDeviceById(m_device_id);
        // Without a known device there is nothing to show, so the screen closes before any widget
        // setup.
        if (m_device == null)
        {
            finish();
            return;
        }
        
        initWidget();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Registers this screen's handler on the shared LibImpl instance again on each resume, so
        // device replies are delivered to handleMessage here.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The dialog may still be showing on teardown, so it is dismissed with the activity.
        if (mTipDlg != null) {
            mTipDlg.dismiss();
        }
    }
    
    protected void initWidget(){
        // The handler is set before loadData sends the requests, so the replies have somewhere to
        // go.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        // back
        MyRelativeLayout btnBack = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnBack.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                SettingUI_About_Wifi.this.finish();
            }
            
        });

        // title
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(R.string.about_device);

        // The dialog's timeout callback, set in loadData, is what switches the screen to cached
        // data.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        ListView lv = (ListView) findViewById(R.id.device_setting_list);
        adapter = new Adapter(SettingUI_About_Wifi.this, data);
        lv.setAdapter(adapter);
        // SN and cloud ID come from the device object at this point, since the reply fields are
        // still null, so the list is not empty while waiting.
        initial();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void initial(){
        // Each value falls back to the device object while the parsed field is null.
        data.add(new SettingContent(R.string.about_device_sn, m_device_sn == null ? m_device.m_dev.getDevSN() : m_device_sn));
        data.add(new SettingContent(R.string.about_device_id, m_device_cloud_id == null ? m_device.getNvrId() : m_device_cloud_id));
    }
    
    private void getData(){
        // Rebuilds all rows from scratch, so fields that have turned null since the last call drop
        // out.
        data.clear();
        
        initial();
        // Iccid
        if (m_device_ICCID != null){
            data.add(new SettingContent(R.string.about_device_ICCID, m_device_ICCID));
        }
        // software
        if (m_device_software != null){
            data.add(new SettingContent(R.string.about_device_software, m_device_software));
        }
        // hardware
        if (m_device_hardware != null){
            data.add(new SettingContent(R.string.about_device_hardware, m_device_hardware));
        }
        // software4G
        if (m_device_SoftVersion4G != null){
            data.add(new SettingContent(R.string.about_device_SoftVersion4G, m_device_SoftVersion4G));
        }
        // Negative means unknown and adds no row; codes outside 0 to 4 still add a row labelled as
        // an unknown type.
        if (m_device_light_board >= 0){
            String str;
            switch (m_device_light_board){
            case 0:
                str = T(R.string.light_board_normal_infrared_pwm_whitelight);
                break;
            case 1:
                str = T(R.string.light_board_normal_infrared);
                break;
            case 2:
                str = T(R.string.light_board_pwm_whitelight);
                break;
            case 3:
                str = T(R.string.light_board_pwm_infrared);
                break;
            case 4:
                str = T(R.string.light_board_pwm_infrared_pwm_whitelight);
                break;
            default:
                str = T(R.string.unknown_type);
            }
            data.add(new SettingContent(R.string.about_device_light_board, str));
        }
        // light
        if (m_device_light_bright != null){
            data.add(new SettingContent(R.string.about_device_light_bright, m_device_light_bright + "%"));
        }
        // audio
        if (m_device_audio_input != null){
            // Any value other than "0" or "1" still adds the row, with empty text.
            String str = "";
            if (m_device_audio_input.equals("0")){
                str = T(R.string.audio_input_mic);
            } else if (m_device_audio_input.equals("1")){
                str = T(R.string.audio_input_pickup);
            }
            data.add(new SettingContent(R.string.about_device_audio_input, str));
        }
        // time zone
        if (m_device_time_zone != null){
            // The device sends its zone as minutes east of GMT plus 720. The row shows the display
            // name of the merged zone whose tz_value equals that number, so "1200" matches offset
            // +8:00 (480 + 720). The last match wins, and no match leaves the text empty.
            createTimeZone();
            String str = "";
            for (int i = 0; i < m_timezoneMergerSortedList.size(); i++){
                int value = (Integer) m_timezoneMergerSortedList.get(i).get("tz_value");
                if (Global.StringToInt(m_device_time_zone) == value){
                    str = m_timezoneMergerSortedList.get(i).get("name").toString();
                }
            }
            data.add(new SettingContent(R.string.about_device_time_zone, str));
        }
        // time
        if (m_device_time_ymd != null){
            data.add(new SettingContent(R.string.about_device_time_ymd, m_device_time_ymd));
        }

        // network type
        String str = "";
        // The network type only prefixes the APN row. It is not shown when m_device_apn is null,
        // and unknown codes add no prefix.
        if (m_device_network_type != null){
            switch (m_device_network_type){
            case "1":
                str = T(R.string.about_device_apn_wifi);
                break;
            case "0":
                str = T(R.string.about_device_apn_ap);
                break;
            case "2":
                str = T(R.string.about_device_apn_ethernet);
                break;
            case "3":
                str = T(R.string.about_device_apn_4g);
                break;
            }
        }

        if (m_device_apn != null){
            data.add(new SettingContent(R.string.about_device_apn, str + "  " + m_device_apn));
        }

        // IP address
        if (m_device_ip_address != null){
            data.add(new SettingContent(R.string.ip_address, m_device_ip_address));
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Upserts m_device_info keyed by m_device_id: an existing row is updated, otherwise a new one
     * is inserted. Returns true only when an update changed a row or the insert returned a
     * positive row id; a missing database gives false.
     */
    public boolean save(){
        SQLiteDatabase db;
        long rd;
        db = Global.m_db.getReadableDatabase();
        if (db == null)
            return false;
        
        Cursor c = db.query("tb_wifideviceinfo", new String[]{"camera_uid"}, "camera_uid=?", new String[] {m_device_id}, null, null, null);
        // The cursor is only used for its count, so it is closed before the write.
        if(c.getCount() > 0){
            c.close();
            rd = update();
            if (rd > 0)
                return true;
        }else{
            c.close();
            rd = insert();
            if (rd > 0)
                return true;
        }
        return false;
    }
    /**
     * Returns the number of rows changed, or -1 when no writable database is available.
     */
    private long update(){
        long rd;
        ContentValues cv;
        cv = new ContentValues();
        cv.put("dev_info", m_device_info);
        SQLiteDatabase db;
        db = Global.m_db.getWritableDatabase();
        if (db == null)
            return -1;
        Log.d("SettingUI_About_Wifi", ".update()  m_device_id = " + m_device_id + ", dev_info = " + m_device_info);
        rd = db.update("tb_wifideviceinfo", cv, "camera_uid=?", new String[] {m_device_id});
        return rd;
    }
    /**
     * Returns the new row id, or -1 if SQLite reports an error or no writable database exists.
     */
    private long insert(){
        ContentValues cv;
        long rd;
        
        cv = new ContentValues();
        cv.put("camera_uid", m_device_id);
        cv.put("dev_info", m_device_info);
        SQLiteDatabase db;
        db = Global.m_db.getWritableDatabase();
        if (db == null)
            return -1;
        rd = db.insert("tb_wifideviceinfo", null, cv);
        Log.d("SettingUI_About_Wifi", ".insert()  m_device_id = " + m_device_id + ", dev_info = " + m_device_info);
        return rd;
    }
    /**
     * Reads the cached record for m_device_id into m_device_info and returns it. When no row
     * exists it returns null and leaves m_device_info unchanged. Because all columns are selected,
     * the value is taken from the row's second column.
     */
    public String query(){
        SQLiteDatabase db;
        db = Global.m_db.getReadableDatabase();
        if (db == null)
            return null;
        Cursor c = db.query("tb_wifideviceinfo", new String[]{"*"}, "camera_uid=?", new String[]{m_device_id}, null, null, null);
        if(c.getCount() > 0){
            c.moveToFirst();
            Log.d("SettingUI_About_Wifi", "query() c.getString(0)=" + c.getString(0) + " c.getString(1)=" + c.getString(1));
            m_device_info = c.getString(1);
            c.close();
            return m_device_info;
        }
        c.close();
        return null;
    }
    /**
     * Runs when the live request times out. A cached value containing RESPONSE_PARAM is the
     * decoded XML stored by onGetSetting; it is parsed again, which also saves it back. Any other
     * value is read as twelve fields separated by blank lines: sn, cloud id, software, hardware,
     * light board, brightness, audio input, time zone, time, network type, APN and IP. Fewer than
     * twelve parts leaves the fields and rows untouched.
     */
    public void laodOfflineInfoData(){
        query();
        String[] tmp;
        
        if (m_device_info != null){
            if(m_device_info.contains("RESPONSE_PARAM")){
                onGetSetting(m_device_info);
                getData();
            }else{
                tmp = m_device_info.split("\n\n");
                if (tmp.length < 12)
                    return;
                m_device_sn             = tmp[0];
                m_device_cloud_id       = tmp[1];
                m_device_software       = tmp[2];
                m_device_hardware       = tmp[3];
                m_device_light_board    = Global.StringToInt2(tmp[4]);
                m_device_light_bright   = tmp[5];
                m_device_audio_input    = tmp[6];
                m_device_time_zone      = tmp[7];
                m_device_time_ymd       = tmp[8];
                m_device_network_type   = tmp[9];
                m_device_apn            = tmp[10];
                m_device_ip_address     = tmp[11];
            }
        }
        
        // Also runs when there is no cached record, showing whatever fields are already set.
        getData();
    }
    
    public void showTipDlg(int titleResId, int timeout, int toastResId) {
        mTipDlg.setTitle(T(titleResId));
        mTipDlg.setTimeoutToast(T(toastResId));
        mTipDlg.show(timeout);
    }
    
    /**
     * Sends the 1524 and 1700 requests. Only the 1700 send result is checked, and a non-zero
     * result closes the screen. Replies come through handleMessage, while the 10-second dialog
     * timeout falls back to laodOfflineInfoData.
     */
    public void loadData(){
        PlayerDevice device = Global.getDeviceById(m_device_id);
        XmlImpl.IoTSystemControl(false, device, 1524, "");
        if(XmlImpl.DevSystemControl(false, device, 1700, "") != 0){
            toast(R.string.dlg_get_config_info_failed_tip);
            this.finish();
            return;
        }

        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public boolean onCancel()
            {
                return false;
            }

            @Override
            public void onTimeout()
            {
                laodOfflineInfoData();
            }
        });
        showTipDlg(R.string.dlg_get_config_info_tip, 10 * 1000, R.string.dlg_get_config_info_timeout_tip);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        default:
            break;
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Replies are ignored unless isTopActivity reports this class as the top activity.
        if (!isTopActivity(SettingUI_About_Wifi.class.getName())) return;

        switch (msg.what)
        {
        // Each reply updates its fields first and then rebuilds the rows.
        case 1524:
            onGetSetting((String) msg.obj);
            getData();
            break;
        case 1700:
            onGetFuncCode((String) msg.obj);
            getData();
            break;
        }
    }
    
    /**
     * Handles the 1700 reply. It dismisses the progress dialog and closes the screen on a null
     * reply; otherwise it URL-decodes the text and keeps the FuncCode attribute of RESPONSE_PARAM
     * in m_device_func_code. A failed decode is logged and the raw text is parsed; parse errors
     * are printed and leave the field as it was.
     */
    private void onGetFuncCode(String xmlInfo){
        mTipDlg.dismiss();
        if (xmlInfo == null){
            toast(R.string.dlg_get_config_info_failed_tip);
            this.finish();
            return;
        }
        
        try{
            xmlInfo = URLDecoder.decode(xmlInfo, "UTF-8");
        }catch (UnsupportedEncodingException e){
            Log.e("saveData", "URLDecoder.decode error");
        }
        
        Log.i("saveData", "get config 1700, xml=" + xmlInfo);

        try{
            XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(xmlInfo.getBytes());
            parser.setInput(tInputStringStream, "UTF-8"); // 设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("RESPONSE_PARAM")){
                        m_device_func_code = parser.getAttributeValue(null, "FuncCode");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = parser.next();
            }
        }catch (XmlPullParserException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the 1524 reply and cached XML. Every RESPONSE_PARAM start tag overwrites all fields,
     * and a missing attribute yields null, which hides that row in getData. The decoded text is
     * kept in m_device_info and saved only when parsing finishes without an exception, so a reply
     * that fails to parse is not cached.
     */
    private void onGetSetting(String xmlInfo){
        mTipDlg.dismiss();
        if (xmlInfo == null){
            toast(R.string.dlg_get_config_info_failed_tip);
            this.finish();
            return;
        }
        
        try{
            xmlInfo = URLDecoder.decode(xmlInfo, "UTF-8");
        }catch (UnsupportedEncodingException e){
            Log.e("saveData", "URLDecoder.decode error");
        }
        
        Log.i("saveData", "get config 1524, xml=" + xmlInfo);

        try{
            XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(xmlInfo.getBytes());
            parser.setInput(tInputStringStream, "UTF-8"); // 设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("RESPONSE_PARAM")){
                        m_device_sn             = parser.getAttributeValue(null, "Devsn");
                        m_device_cloud_id       = parser.getAttributeValue(null, "DevYunId");
                        m_device_software       = parser.getAttributeValue(null, "SoftVersion");
                        m_device_hardware       = parser.getAttributeValue(null, "HardVersion");
                        m_device_ICCID          = parser.getAttributeValue(null, "ICCID");
                        m_device_SoftVersion4G  = parser.getAttributeValue(null, "SoftVersion4G");
                        m_device_light_board    = Global.StringToInt2(parser.getAttributeValue(null, "LightType"));
                        m_device_light_bright   = parser.getAttributeValue(null, "LightValue");
                        m_device_audio_input    = parser.getAttributeValue(null, "MicInput");
                        m_device_time_zone      = parser.getAttributeValue(null, "TimeZone");
                        m_device_time_ymd       = parser.getAttributeValue(null, "DevTime");
                        m_device_network_type   = parser.getAttributeValue(null, "NetworkType");
                        m_device_apn            = parser.getAttributeValue(null, "DevAPN");
                        m_device_ip_address     = parser.getAttributeValue(null, "IpAddress");
                        
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = parser.next();
            }
            m_device_info = xmlInfo;
            save();
        }catch (XmlPullParserException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Builds m_timezoneMergerSortedList with one entry per distinct offset, in ascending offset
     * order. Zones are sorted by offset first, and Collections.sort is stable, so zones sharing an
     * offset keep their file order and the first one in the file becomes the group's entry. For
     * example, zones A, B and C with the same offset give entry A with sub_name "B,C".
     */
    private void createTimeZone(){
        m_timezoneSortedList = getZones();
        MyComparator comp = new MyComparator(KEY_OFFSET);
        Collections.sort(m_timezoneSortedList, comp);
        for (int i = 0; i < m_timezoneSortedList.size(); i++){
            // 以offset作为key对现有的时区列表信息进行归类
            // 同一offset中的时区以 ”北京, 香港, 台北, ..." 方式存入 map 的 sub_name 字段中
            int offset = (Integer) m_timezoneSortedList.get(i).get(KEY_OFFSET);
            if (m_timezoneMap.containsKey(offset)){
                String name = m_timezoneMap.get(offset).get(KEY_SUB_NAME).toString();
                // Adds a separator only after an existing name, so the list never starts with a
                // comma.
                name = (TextUtils.isEmpty(name)) ? name : name + ",";
                name += m_timezoneSortedList.get(i).get(KEY_DISPLAYNAME);
                m_timezoneMap.get(offset).put(KEY_SUB_NAME, name);
            }else{
                m_timezoneSortedList.get(i).put(KEY_SUB_NAME, "");
                m_timezoneMap.put(offset, m_timezoneSortedList.get(i));
            }
        }
        // HashMap values have no set order, so the merged list is sorted by offset again.
        m_timezoneMergerSortedList = new ArrayList(m_timezoneMap.values());
        Collections.sort(m_timezoneMergerSortedList, comp);
    }
    
    /**
     * Reads each timezone element under the root of R.xml.timezones: its first attribute is the
     * zone id and its text is the display name. Offsets are taken at the current time, so any
     * daylight saving in effect now is included. On a malformed or unreadable file the error is
     * logged and the zones read so far are returned.
     */
    private List<HashMap> getZones(){
        final List<HashMap> myData = new ArrayList<HashMap>();
        long date = Calendar.getInstance().getTimeInMillis();
        try{
            final XmlResourceParser xrp = getResources().getXml(R.xml.timezones);
            // Skips to the root start tag, then steps past it to its first child.
            while (xrp.next() != XmlResourceParser.START_TAG){
                continue;
            }
            xrp.next();
            // Loops until the root's end tag; reaching END_DOCUMENT while looking for the next
            // start tag returns the list read so far.
            while (xrp.getEventType() != XmlResourceParser.END_TAG){
                while (xrp.getEventType() != XmlResourceParser.START_TAG){
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT){
                        return myData;
                    }
                    xrp.next();
                }
                if (xrp.getName().equals(XMLTAG_TIMEZONE)){
                    String id = xrp.getAttributeValue(0);
                    // nextText leaves the parser on the element's end tag, which the loop below
                    // then steps past.
                    String displayName = xrp.nextText();
                    addItem(myData, id, displayName, date);
                }
                while (xrp.getEventType() != XmlResourceParser.END_TAG){
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        }catch (XmlPullParserException xppe){
            Log.e("About", "Ill-formatted timezones.xml file");
        }catch (java.io.IOException ioe){
            Log.e("About", "Unable to read timezones.xml file");
        }

        return myData;
    }

    /**
     * Adds one zone map labelled from the zone's current offset. For 19,800,000 ms: 5 whole hours,
     * 330 minutes, 330 % 60 = 30, giving GMT+5:30; -18,000,000 ms gives GMT-5:00. tz_value is the
     * offset in minutes plus 720, so GMT-12:00 maps to 0 and GMT+8:00 to 1200.
     */
    protected void addItem(List<HashMap> data, String id, String displayName, long date){
        HashMap map = new HashMap<String, Object>();
        map.put(KEY_ID, id);
        map.put(KEY_DISPLAYNAME, displayName);
        // TimeZone.getTimeZone returns GMT for an id it does not know, so such an entry gets
        // offset 0.
        TimeZone tz = TimeZone.getTimeZone(id);
        int offset = tz.getOffset(date);
        int p = Math.abs(offset);
        StringBuilder name = new StringBuilder();
        name.append("GMT");

        if (offset < 0){
            name.append('-');
        }else{
            name.append('+');
        }

        name.append(p / (HOURS_1));
        name.append(':');

        int min = p / 60000;
        min %= 60;

        // Pads single-digit minutes, so 5 minutes prints as ":05" rather than ":5".
        if (min < 10){
            name.append('0');
        }
        name.append(min);

        map.put(KEY_GMT, name.toString());
        map.put(KEY_OFFSET, offset);
        map.put(KEY_TZ_VALUE, (offset/60000 + 12 * 60));

        data.add(map);
    }
    
    /**
     * Orders maps by the value under one key. Values that are not Comparable, including missing
     * ones, sort after comparable ones, and two such values count as equal.
     */
    private static class MyComparator implements Comparator<HashMap>{
        private String mSortingKey;
        public MyComparator(String sortingKey){
            mSortingKey = sortingKey;
        }
        @Override
        public int compare(HashMap object1, HashMap object2){
            Object value1 = object1.get(mSortingKey);
            Object value2 = object2.get(mSortingKey);
            int result = 0;
            
            if (!isComparable(value1)){
                if (isComparable(value2)){
                    result = 1;
                }else{
                    result = 0;
                }
            }else if (!isComparable(value2)){
                result = -1;
            }else{
                // Both values must be comparable with each other; offsets are both Integer, so
                // this holds for the offset key.
                result = ((Comparable) value1).compareTo(value2);
            }
            
            return result;
        }
        
        private boolean isComparable(Object value){
            return (value instanceof Comparable) ? true : false;
        }
    }

    /**
     * Shows the activity's row list. It keeps the list object it was given, so changes to that
     * list appear after notifyDataSetChanged.
     */
    static class Adapter extends BaseAdapter{

        LayoutInflater m_inflater;
        List<SettingContent> m_data;
        Context m_context;
        public Adapter(Context context, List<SettingContent> data){
            m_context = context;
            m_data = data;
            m_inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount(){
            return m_data.size();
        }

        @Override
        public Object getItem(int position){
            return m_data.get(position);
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder;
            View v = convertView;
            // Inflates a row once and caches its two TextViews in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if (v == null){
                holder = new ViewHolder();
                v = m_inflater.inflate(R.layout.player_setting_item_about, parent, false);
                holder.deviceSettingOption = (TextView) v.findViewById(R.id.device_setting_option);
                holder.deviceSettingContent = (TextView) v.findViewById(R.id.device_setting_content);
                v.setTag(holder);
            }else{
                holder = (ViewHolder) v.getTag();
            }
            // The label is a string resource id resolved through T, and the content text is shown
            // as given at size 15 sp.
            holder.deviceSettingOption.setText(TpsBaseActivity.T(m_data.get(position).settingOptionR));
            holder.deviceSettingContent.setText(m_data.get(position).settingContentS);
            holder.deviceSettingContent.setTextSize(15);
            return v;
        }

        private static class ViewHolder{
            public TextView deviceSettingOption;
            public TextView deviceSettingContent;
        }
    }

    /**
     * One row: a string resource id for the label and the text shown beside it.
     */
    static class SettingContent{

        Integer settingOptionR;
        String settingContentS;

        public SettingContent(Integer option, String content){
            settingOptionR = option;
            settingContentS = content;
        }
    }
}
