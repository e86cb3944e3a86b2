/*
 * Lets the user choose which permissions, and for an NVR which channels, go into a device share,
 * then passes those choices to ShareDeviceLinkActivity. onCreate looks up the device from the
 * "device_id" extra, and initWidget registers m_handler with LibImpl before loadData asks the
 * native library for the permission list on a worker thread. Message 8288 carries a JSON reply,
 * which onGetSetting parses into m_TPS_ShareDevicePers_List. showTheUI then copies that list into
 * data, the list the ListView adapter reads from. A tap on a row flips its on/off status unless
 * the row is mandatory, and tvButton turns the current selections into comma-terminated strings
 * for the next screen.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import ipc.android.sdk.com.TPS_ShareDevicePers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDeviceSetRightActivity extends TpsBaseActivity {
    public static String TAG = ShareDeviceSetRightActivity.class.getName();

    /**
     * IS_MUST is compared with SettingContent.settingIsMust, and STATUS_ON and STATUS_OFF are the
     * two values that settingStatus switches between.
     */
    private static final int IS_MUST = 1;
    private static final int STATUS_ON = 1;
    private static final int STATUS_OFF = 0;

    String m_device_id;
    PlayerDevice m_dev;

    ListView m_listView;
    private Adapter adapter;
    /**
     * The Adapter keeps this same list object, so it is cleared and refilled in place rather than
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    private final List<SettingContent> data = new ArrayList<>();

    LinearLayout m_waiting_ll;


    private StickyGridAdapterChannel mAdapter;


    /**
     * Holds the parsed reply, and is cleared at the start of every onGetSetting call.
     */
    List<TPS_ShareDevicePers> m_TPS_ShareDevicePers_List = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_set_right);

        this.m_device_id = this.getIntent().getStringExtra("device_id");
        this.m_dev = Global.getDeviceById(m_device_id);
        // An unknown device id closes the screen before any view is wired or any handler is
        // registered.
        if (m_dev == null) {
            finish();
            return;
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(mResources.getString(R.string.share_right));
        findViewById(R.id.ll_header).setVisibility(View.VISIBLE);

        initWidget();
    }

    protected void initWidget() {
        MyRelativeLayout btnLeft_rl = findViewById(R.id.btnLeft_rl);
        btnLeft_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        m_listView = findViewById(R.id.device_setting_list);
        adapter = new Adapter(this, data);

        m_listView.setAdapter(adapter);
        m_listView.setOnItemClickListener(listener);


        m_waiting_ll = findViewById(R.id.waitingLL);

        TextView tvButton = findViewById(R.id.tvButton);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShareCode();
            }
        });

        // The handler is registered before the request goes out so the reply can reach
        // handleMessage, and onDestroy removes it.
        LibImpl.getInstance().addHandler(m_handler);
        loadData();

    }

    public void loadData() {
        final String language = Global.getShareListLanguage();
        // The library call runs off the UI thread. A nonzero return shows a failure toast and
        // closes the screen; on success the list arrives later as message 8288.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = LibImpl.getInstance().getFuncLib().GetShareAuthSetList(language, m_dev.m_dev.getDevType());
                if (ret != 0) {
                    toast(R.string.dlg_get_config_info_failed_tip);
                    finish();
                }
            }
        }).start();
    }

    /**
     * Collects the tags of rows switched on, each followed by a comma. For example, tags A and C
     * on with B off give "A,C,", and no row on gives an empty string.
     */
    private void createShareCode() {
        StringBuilder m_share_pers = new StringBuilder();
        for (SettingContent item : data) {
            if (item.settingStatus == STATUS_ON) {
                m_share_pers.append(item.settingTag).append(",");
            }
        }

        Log.i(TAG, "saveData m_share_pers:" + m_share_pers);

        Intent linkintent = new Intent(ShareDeviceSetRightActivity.this, ShareDeviceLinkActivity.class);
        linkintent.putExtra("device_id", m_device_id);
        linkintent.putExtra("share_pers", m_share_pers.toString());

        // For an NVR, refreshChannelCopyInfo must run first, because it rebuilds mChannelCopyInfo
        // from the current grid selections.
        if (m_dev.isNVR()) {
            refreshChannelCopyInfo();

            linkintent.putExtra("share_channels", mChannelCopyInfo.toString());
        }

        startActivity(linkintent);

        // Closes this screen, so going back from the link screen does not return here.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped unless isTopActivity reports this class.
        if (!isTopActivity(ShareDeviceSetRightActivity.class.getName())) {
            return;
        }

        switch (msg.what){
            case 8288: {
                LibImpl.MsgObject msgObj = (LibImpl.MsgObject) msg.obj;
                String json = msgObj.recvObj.toString();
                onGetSetting(json);
                break;
            }
        }

    }



    private void waitingDismiss(){
        if (m_waiting_ll != null) {
            m_waiting_ll.setVisibility(View.GONE);
        }
        if (m_listView != null) {
            m_listView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides the waiting view first, so the list shows whatever the outcome. The reply is expected
     * as an object with "err" and "data", where data is read as text and parsed again as an array
     * of objects with Name, Tag, Desc, Default and Is_Must.
     */
    private void onGetSetting(String json) {
        waitingDismiss();

        if (json == null) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        Log.i(TAG, "onGetSetting json=" + json);

        m_TPS_ShareDevicePers_List.clear();

        int ret = -99;
        try {
            JSONObject jObject = new JSONObject(json);
            ret = jObject.getInt("err");
            if (ret == 0) {
                String strdata = jObject.getString("data");

                JSONArray arrayData = new JSONArray(strdata);
                String _Name;
                String _Tag  ;
                String _Desc  ;
                int _Status ;
                int _is_Must ;
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jobjOne = (JSONObject)arrayData.get(i);

                    TPS_ShareDevicePers share_pers = new TPS_ShareDevicePers();

                    _Name = jobjOne.getString("Name");
                    share_pers.setName(_Name);
                    _Tag = jobjOne.getString("Tag");
                    share_pers.setTag(_Tag);
                    _Desc = jobjOne.getString("Desc");
                    share_pers.setDesc(_Desc);
                    // The Default value becomes the row's starting on/off status.
                    _Status = jobjOne.getInt("Default");
                    share_pers.setStatus(_Status);
                    _is_Must = jobjOne.getInt("Is_Must");
                    share_pers.setIs_Must(_is_Must);
                    m_TPS_ShareDevicePers_List.add(share_pers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -99;
        }

        if (ret != 0) {
            // The dialog text comes from ConstantImpl.getShareDevErrText for the err code, and the
            // screen stays open behind it.
            MyTipDialog.popDialog(ShareDeviceSetRightActivity.this, ConstantImpl.getShareDevErrText(ret), R.string.close);
        } else {
            showTheUI();
        }
    }

    /**
     * Rebuilds the rows from the parsed list. tvButton is made visible only here, after a
     * successful parse.
     */
    private void showTheUI() {
        data.clear();

        for (TPS_ShareDevicePers item : m_TPS_ShareDevicePers_List) {
            Log.i(TAG, "permission:" + item.toString());
            data.add(new SettingContent(item));
        }
        adapter.notifyDataSetChanged();

        if (m_dev.isNVR()) {
            createStickyGridAdapter();
        }
        findViewById(R.id.tvButton).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the channel grid for an NVR. The grid list is filled only while empty, so a repeated
     * reply keeps the user's selections.
     */
    private void createStickyGridAdapter() {
        final View asset_ll = findViewById(R.id.channel_alias_set);
        asset_ll.setVisibility(View.VISIBLE);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position past the end of the grid list.
                if (position >= mGridList.size()) return;

                // Taps on items that are not enabled are ignored.
                if (mGridList.get(position).getIsEnable()) {
                    boolean check = mGridList.get(position).getIsChoosed();
                    check = !check;
                    mGridList.get(position).setIsChoosed(check);
                    mAdapter.notifyDataSetChanged();
                }
            }
        };


        GridView mGridView = (GridView) findViewById(R.id.asset_grid);

        if (mGridList.isEmpty()) {
            int m_nvr_ChNum = Global.getNVRChannels(m_dev);
            for (int i = 0; i < m_nvr_ChNum; i++) {
                // Each channel's name is the alias looked up under the key "<nvrId>-CH-<n>", with
                // n counted from 1.
                MediaGridItem item = new MediaGridItem(Global.getNvrChannelAlias2(m_dev.getNvrId() + "-CH-" + (i + 1)), true, true);
                mGridList.add(item);
            }
        }

        mAdapter = new StickyGridAdapterChannel(this, mGridList, mGridView);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(onItemClickListener);
        mAdapter.notifyDataSetChanged();

        CheckBox chBox_del = findViewById(R.id.all_choose);
        // The select-all box sets every channel item to its own checked state, which overrides
        // individual choices.
        chBox_del.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (MediaGridItem it : mGridList) it.setIsChoosed(isChecked);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Mandatory rows ignore taps; any other row flips between STATUS_ON and STATUS_OFF.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (data.get(position).settingIsMust == IS_MUST) {
                return;
            }
            data.get(position).settingStatus = data.get(position).settingStatus == STATUS_ON ? STATUS_OFF : STATUS_ON;
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Reused buffer, reset by each refreshChannelCopyInfo call.
     */
    private final StringBuilder mChannelCopyInfo = new StringBuilder();
    /**
     * Holds one item per NVR channel in channel order, so position plus one is the channel number
     * sent in share_channels.
     */
    public List<MediaGridItem> mGridList = new ArrayList<>();


    /**
     * Reads directly from the activity's data list and reuses row views through a ViewHolder kept
     * in the view tag.
     */
    static class Adapter extends BaseAdapter {

        Context m_context;
        LayoutInflater m_inflater;
        List<SettingContent> m_data;


        public Adapter(Context context, List<SettingContent> data) {
            m_context = context;
            m_data = data;
            m_inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_data.size();
        }

        @Override
        public Object getItem(int position) {
            return m_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = m_inflater.inflate(R.layout.player_setting_item_share_right, parent, false);

                holder.deviceSettingOption = convertView.findViewById(R.id.device_setting_option);
                holder.deviceSettingContent = convertView.findViewById(R.id.device_setting_content);
                holder.deviceSettingDefault = convertView.findViewById(R.id.device_setting_default);
                holder.deviceSettingButton = convertView.findViewById(R.id.device_setting_toggle);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.deviceSettingOption.setText(m_data.get(position).settingOptionR);
            holder.deviceSettingContent.setText(m_data.get(position).settingContentS);

            // A mandatory row shows the default label and hides the toggle; other rows show the
            // toggle image for their status.
            holder.deviceSettingDefault.setVisibility(m_data.get(position).settingIsMust == IS_MUST ? View.VISIBLE : View.GONE);
            holder.deviceSettingButton.setVisibility(m_data.get(position).settingIsMust == IS_MUST ? View.GONE : View.VISIBLE);

            holder.deviceSettingButton.setImageResource(m_data.get(position).settingStatus == STATUS_ON ? R.drawable.btn_checked_1 : R.drawable.btn_checked_0);

            return convertView;
        }

        private static class ViewHolder {
            public TextView deviceSettingOption;
            public TextView deviceSettingContent;
            public TextView deviceSettingDefault;
            public ImageView deviceSettingButton;
        }

    }

    /**
     * A mutable copy of one permission; the row tap listener changes settingStatus in place.
     */
    static class SettingContent {
        String settingOptionR;
        String settingContentS;
        String settingTag;
        int settingIsMust;
        int settingStatus;

        public SettingContent(TPS_ShareDevicePers item) {
            this.settingOptionR = item.getName();
            this.settingTag = item.getTag();
            this.settingContentS = item.getDesc();
            this.settingStatus = item.getStatus();
            this.settingIsMust = item.getIs_Must();
        }

    }



    /**
     * Writes the 1-based numbers of chosen channels, each followed by a comma. index advances for
     * every item, chosen or not, so with four channels and only the first and third chosen the
     * result is "1,3,".
     */
    private void refreshChannelCopyInfo() {
        this.mChannelCopyInfo.setLength(0);
        int index = 1;
        for (MediaGridItem it : this.mGridList) {
            if (it.getIsChoosed()) {
                this.mChannelCopyInfo.append(index).append(",");
            }
            ++index;
        }

        Log.i(TAG, "refreshChannelCopyInfo mChannelCopyInfo:" + this.mChannelCopyInfo.toString());
    }

}
