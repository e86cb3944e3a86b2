/*
 * Lists the accounts bound to one device. onCreate looks up the device from the EXTRA_DEVICE_ID
 * extra and finishes at once if Global has no such device. Otherwise it builds the views, and
 * loadData asks the library for the bound users on a worker thread. A non-zero return ends the
 * wait with an error dialog, while the list itself comes back later as a library message that
 * handleMessage passes to onGetShareList. onGetShareList parses the XML and either fills
 * ShareUsersListAdapter or switches to the empty state, and m_handler stays registered with
 * LibImpl until onDestroy.
 */
package com.ixletro.app.ixletro.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.PrivacyPolicyActivity;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import ipc.android.sdk.com.DeviceUser;

import java.util.ArrayList;
import java.util.List;

public class QueryDeviceUsers extends TpsBaseActivity {
    public static String TAG = "QueryDeviceUsers";

    /**
     * Return code of the bind-users request. It is written on the worker thread in loadData and
     * read on the UI thread only when it is non-zero.
     */
    private int mAddState = 0;
    private TextView listEmptyTV;

    ListView m_lvShareUser;
    private ShareUsersListAdapter m_apShareUser;
    private ProgressBar listWaiting;
    private TextView listWaitingTV;

    private PlayerDevice playerDevice = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_query_device_users);

        Intent intent = getIntent();
        final String deviceId = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
        Log.i(TAG, "initWidget deviceId:" + deviceId);
        playerDevice = Global.getDeviceById(deviceId);
        // With no device there is nothing to query, so the screen closes before any view is wired
        // or any request is made.
        if (playerDevice == null) {
            finish();
            return;
        }

        initWidget();

        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here as well as in initWidget lets library messages reach handleMessage
        // after the screen returns to the foreground.
        LibImpl pLib = LibImpl.getInstance();
        pLib.addHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering keeps LibImpl from delivering messages to this activity after it is
        // destroyed.
        LibImpl pLib = LibImpl.getInstance();
        pLib.removeHandler(m_handler);
    }

    private void initWidget() {
        MyRelativeLayout btnBack = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                QueryDeviceUsers.this.finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.query_device_other_adder_title);

        listWaiting = (ProgressBar) findViewById(R.id.listWaiting);
        listWaitingTV = (TextView) findViewById(R.id.listWaitingTV);
        listEmptyTV = (TextView) findViewById(R.id.listEmptyTV);

        m_lvShareUser = (ListView) findViewById(R.id.device_share_users_list);
        m_apShareUser = new ShareUsersListAdapter(Global.m_ctx);
        m_lvShareUser.setAdapter(m_apShareUser);
        // The adapter also serves as its own row click listener.
        m_lvShareUser.setOnItemClickListener(m_apShareUser);

        TextView link = (TextView) findViewById(R.id.link);
        // Replaces the paint flags to underline the link text while keeping anti-aliasing on.
        link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QueryDeviceUsers.this, PrivacyPolicyActivity.class);
                intent.putExtra("caller", 3);
                startActivity(intent);
            }
        });

        LibImpl pLib = LibImpl.getInstance();
        pLib.addHandler(m_handler);
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The library call runs off the UI thread, and any view change goes back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(playerDevice == null) {
                    Log.e(TAG, "loadData m_dev is null!");
                    return;
                }

                // The request is keyed by the device serial. On 0 nothing happens here: the
                // waiting views stay shown until handleMessage receives the list reply.
                mAddState = LibImpl.getInstance().getFuncLib().GetDeviceBindUsersList(playerDevice.m_dev.getDevSN());
                if (mAddState != 0) {
                    QueryDeviceUsers.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listWaiting.setVisibility(View.GONE);
                            listWaitingTV.setVisibility(View.GONE);

                            // ConstantImpl turns the return code into display text, which is shown
                            // in a dialog with a close button.
                            String strAddInfo = ConstantImpl.getGetDeviceBindUsersList(mAddState);
                            MyTipDialog.popDialog(QueryDeviceUsers.this, strAddInfo, R.string.close);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        // 本页不是最顶层? 不处理消息
        if (!isTopActivity(QueryDeviceUsers.class.getName()))
            return;

        switch (msg.arg1) {
            // TPS_MSG_NOTIFY_GET_DEVICE_BIND_USERS_LIST
            case 8304: {
                listWaiting.setVisibility(View.GONE);
                listWaitingTV.setVisibility(View.GONE);


                // The payload is a LibImpl.MsgObject whose recvObj holds the reply as an XML
                // string, which may be null; onGetShareList handles the null case.
                LibImpl.MsgObject mo = (LibImpl.MsgObject) msg.obj;
                String xml = (String) mo.recvObj;
                Log.e(TAG, "TPS_MSG_NOTIFY_GET_DEVICE_BIND_USERS_LIST " + xml);

                onGetShareList(xml);
                break;
            }
            default:
                break;
        }
    }

    private void onGetShareList(String xml) {
        Log.i(TAG, "get list, xml=" + xml);

        // The do/while(false) is a block that any break leaves early. Each failed check falls
        // through to the empty-state code after the loop, and only a non-empty parsed list returns
        // before it.
        do {
            if (xml == null) break;

            // 先检查是否包含 "ls"
            if (!xml.contains("ls")) break;

            // 包含 ls, 就是有分享用户啦, 把它们筛选出来列表显示吧!
            DeviceUser s2u = new DeviceUser();
            // fromXML parses the whole reply and Tools.castList turns the result into a DeviceUser
            // list. A null or empty result is treated the same as having no users.
            Object obj = s2u.fromXML(xml.getBytes(), "xml");
            List<DeviceUser> s2uList = Tools.castList(obj, DeviceUser.class);
            if (s2uList == null || s2uList.size() <= 0) break;

            // Success path: show the list and the hint link, and leave the empty-state views as
            // they are.
            m_lvShareUser.setVisibility(View.VISIBLE);
            m_apShareUser.setListData(s2uList);
            m_apShareUser.notifyDataSetChanged();
            findViewById(R.id.hint_link).setVisibility(View.VISIBLE);
            return;

        } while (false);

        // Empty state: hide the list and the hint link, and show the empty icon and text.
        m_lvShareUser.setVisibility(View.GONE);
        findViewById(R.id.shareListEmptyTV_icon).setVisibility(View.VISIBLE);
        listEmptyTV.setVisibility(View.VISIBLE);
        findViewById(R.id.hint_link).setVisibility(View.GONE);
    }

    /**
     * Being static, the adapter holds no reference to the activity and takes its inflater from the
     * context passed in.
     */
    private static class ShareUsersListAdapter extends BaseAdapter
            implements AdapterView.OnItemClickListener {

        public ShareUsersListAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Stores the given list itself, not a copy. The caller must then call
         * notifyDataSetChanged, as onGetShareList does.
         */
        public void setListData(List<DeviceUser> data) {
            m_data = data;
        }

        /**
         * The number of items in the list is the number of users.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount() {
            // m_data starts as an empty list, so the ListView sees 0 rows before any data arrives.
            return m_data.size();
        }

        /**
         * Returns the user at the given position.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return m_data.get(position);
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unnecessary
            // calls to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no
            // need to reinflate it. We only inflate a new View when the
            // convertView supplied by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_user_item, parent, false);
                // Creates a ViewHolder and store references to the three children
                holder = new ViewHolder();
                holder.imgView = (ImageView) convertView.findViewById(R.id.img);
                holder.labDatetime = (TextView) convertView.findViewById(R.id.lab_datetime);
                holder.labUsername = (TextView) convertView.findViewById(R.id.lab_username);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the child views.
                holder = (ViewHolder) convertView.getTag();
            }

            DeviceUser item = (DeviceUser) getItem(position);
            // For a null entry the view is returned unchanged, so a recycled row keeps its earlier
            // text.
            if (item == null) {
                return convertView;
            }

            holder.labUsername.setText(item.getUserName());
            // Each row shows the user name and the add-time string from getD2UAddTM as given, with
            // no formatting.
            holder.labDatetime.setText(item.getD2UAddTM());
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping a row does nothing.
            return;
        }

        // ViewHolder caches the children views for a given row.
        public static class ViewHolder {
            public ImageView imgView;
            public TextView labDatetime;
            public TextView labUsername;
        };

        // Users shown in the list.
        private List<DeviceUser> m_data = new ArrayList<DeviceUser>();

        // Layout Inflater
        private final LayoutInflater mInflater;
    }
}
