/*
 * Shows the alarm message list: alarm records are read from the local alarm store in pages, merged
 * into the shared static m_data map, filtered by three spinners (date, type, device) and shown in
 * a pull-to-refresh list. A pull in either direction starts a cloud alarm request and a
 * GetLocalDataTask. The task fixes its count and offset when it is built, queries the store in the
 * background, then merges the results on a worker thread through MergeMessage and
 * AlarmListAdapter.setListData, and the finished list is swapped in on the UI thread. A 2-second
 * timer starts the same task whenever the global pending-alarm counter is positive. Batch delete
 * and clear run on worker threads and post codes 133 and 134 to MainActivity2; handleMessage
 * handles those codes by leaving selection mode, rebuilding or emptying the list and closing the
 * progress dialog.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.CloudAlarmUtils;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.cache.CloudStorage;
import com.ixletro.app.ixletro.ui.ext.DateTimeHelper;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;
import com.ixletro.app.ixletro.ui.utils.TypeConvUtil;
import com.ixletro.cloud.tuya.PlayerDeviceTuya;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per-view widgets, paging counters and filter strings live in instance fields, but the message
 * map m_data is static, so a new instance of this fragment starts with every message a previous
 * one merged.
 */
public class AlarmFragment2 extends BaseFragment {

    /**
     * Query types for GetLocalDataTask: RECEIVED_RECORDS reads the newest records from offset 0,
     * sized by the global pending counter; OLD_10_RECORDS reads the next page of 60 older records.
     */
    public final static int GET_TYPE_RECEIVED_RECORDS = 0;
    public final static int GET_TYPE_OLD_10_RECORDS = 1;

    /**
     * Total item count at which the bottom-of-list auto load last fired; the scroll listener skips
     * a new auto load while the total is unchanged.
     */
    int m_AlarmLoadOverTotalCount;
    private PullToRefreshListView mPullRefreshListView;
    TextView headerAlarmTimeTV;
    ListView          m_lvAlarm;
    LinearLayout m_AlarmEmptyView;
    LinearLayout m_AlarmLoadingView;
    private AlarmListAdapter    m_adapter;
    Button            m_clearButton;
    private LinearLayout m_operateLayout;
    Button            m_choose_button;
    Button            m_edit_button;
    private TextView        m_title_tv;//标题
    public static String TAG = AlarmFragment2.class.getName();
    /**
     * Upper bound for old-record paging: GetLocalDataTask stops advancing m_old_index once the
     * pages cover this total, then re-reads it from the store and starts over.
     */
    long  m_old_alarm_total = 0;//保存最开始收到的报警总数
    /**
     * Number of old pages already requested; the next old page starts at Global.getAlarmCounts() +
     * m_old_index * 60.
     */
    int   m_old_index = 0;//列表滑动到底部历史记录索引
    private int m_old_queryCount;//列表滑动到底部历史记录数量
    private int m_old_queryOffset;//列表滑动到底部历史记录偏移量
    private int   m_queryCount;//列表滑动到顶部历史记录数量
    private int   m_queryOffset;//列表滑动到顶部历史记录偏移量
    private int   m_queryType;//类型
    Spinner m_alarm_time_spinner;
    Spinner m_alarm_type_spinner;
    Spinner m_alarm_device_spinner;
    /**
     * Static, so it outlives the view. Keys come from CloudAlarmUtils.getAlarmMessageId; values
     * are the message objects that the adapter lists and the selection flags mark.
     */
    public static MessageList   m_data = new MessageList();
    /**
     * An empty string means no date filter; otherwise setListData compares it exactly with the day
     * part of each message's time.
     */
    String m_filter_alarm_time = "";//报警日期
    /**
     * An empty string means no type filter; otherwise it must equal getAlarmDesc of the message.
     */
    String m_filter_alarm_type = "";//报警类型
    /**
     * An empty string means no device filter; otherwise it must equal the device alias, and
     * startRefreshAlarmCloud uses it to pick the device to request.
     */
    String m_filter_alarm_device = "";//报警设备
    boolean m_choosenMode = false;//是否处于选择模式
    boolean m_bAllChoosed = false;//是否已经全选
    /**
     * Time in seconds of the last pull-down cloud refresh; 0 means none yet, and then the
     * ten-minute clearing rule in startRefreshAlarmCloud does not apply.
     */
    public int mCsAlarmPullDownContextFragment;
    /**
     * Progress dialog shown during delete and clear; handleMessage dismisses it.
     */
    private ProgressDialog mTipDlg;
    /**
     * Created in startCycleRefreshAlarm and cancelled in onDestroyView.
     */
    private Timer m_refreshTimer;


    /**
     * Registers with MainActivity2 when hosted there, builds the widgets, records the starting
     * alarm total, starts the 2-second poll and begins a pull-down refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity2) {
            ((MainActivity2) activity).setAlarmFragment(this);
        }

        View v = inflater.inflate(R.layout.alarm_message, container, false);

        // Must run before startCycleRefreshAlarm: the timer fires at once, and its task ends in
        // MergeMessage and setListData, which use the adapter and the spinner lists created here.
        initWidget(v);

        //获取总报警数
        m_old_alarm_total = Global.m_alarmMessage.getAlarmCounts();

        // 启动循环检测
        startCycleRefreshAlarm();

        // Shows the list as refreshing from the top; the refresh listener then starts the cloud
        // request and the local query.
        pullRefreshListView(true);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the app configuration whenever the fragment pauses.
        Config.saveData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The poll belongs to this view: after a restart (a language change) only the shown tab polls.
        m_refreshTimer.cancel();
    }


    /**
     * Sets the title and timeout text from string resources, then shows the dialog with totalTime;
     * callers here pass 0. The dialog stays up until handleMessage dismisses it.
     */
    public void showTipDlg(int title, int totalTime, int timeoutTip) {
        mTipDlg.setTitle(T(title));
        mTipDlg.setTimeoutToast(T(timeoutTip));
        mTipDlg.show(totalTime);
    }

    /**
     * Binds every view and listener of the alarm screen; initAlarmSpinner runs before the list
     * adapter exists, and all other listeners use m_adapter only after the user or the list calls
     * them.
     */
    private void initWidget(View v) {
        //dlg
        mTipDlg = new ProgressDialog(getActivity(), R.string.dlg_login_server_tip);
        // The dialog cannot be cancelled, so it stays up until the delete or clear thread reports
        // back through handleMessage.
        mTipDlg.setCancelable(false);

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.more_alarm);

        mPullRefreshListView = (PullToRefreshListView)v.findViewById(R.id.pull_refresh_list);
        // Both pull directions do the same two things: a cloud request whose direction flag
        // follows the gesture, and a local query for the next page of older records.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i(TAG, "refreshAlarmFragment onPullDownToRefresh..." );
                String label = DateUtils.formatDateTime(Global.m_ctx, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With true, a pull-down more than ten minutes after the previous one first clears
                // the whole list (see startRefreshAlarmCloud).
                startRefreshAlarmCloud(true);
                // 本地获取
                new GetLocalDataTask(AlarmFragment2.this, GET_TYPE_OLD_10_RECORDS).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i(TAG, "refreshAlarmFragment onPullUpToRefresh..." );
                String label = DateUtils.formatDateTime(Global.m_ctx, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With false, the cloud request only continues; the ten-minute clearing rule
                // applies to pull-down only.
                startRefreshAlarmCloud(false);
                // 本地获取
                new GetLocalDataTask(AlarmFragment2.this, GET_TYPE_OLD_10_RECORDS).execute();
            }
        });

        // Allows both gestures; pullRefreshListView later picks which one a programmatic refresh
        // shows.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 报警选项
        initAlarmSpinner(v);
        headerAlarmTimeTV = v.findViewById(R.id.alarm_list_date);
        // The inner ListView carries the pull-to-refresh header at position 0, so item positions
        // in the click handlers are one ahead of adapter indexes.
        m_lvAlarm = mPullRefreshListView.getRefreshableView();
        m_adapter = new AlarmListAdapter(Global.m_ctx);
        m_lvAlarm.setAdapter(m_adapter);
        // The adapter handles row clicks and long clicks itself.
        m_lvAlarm.setOnItemClickListener(m_adapter);
        m_lvAlarm.setOnItemLongClickListener(m_adapter);
        m_lvAlarm.setEmptyView(v.findViewById(R.id.device_list_is_empty_hint));
        // The empty and loading views are switched by showEmptyView; at any time only one of them
        // is visible.
        m_AlarmEmptyView = v.findViewById(R.id.device_list_is_empty);
        m_AlarmLoadingView = v.findViewById(R.id.device_list_is_loading);

        // While the list scrolls, getView skips thumbnail downloads; when scrolling stops,
        // notifyDataSetChanged runs getView again so the visible rows start their downloads.
        m_lvAlarm.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 当不滚动时
                    m_adapter.isScrolling = false;
                    m_adapter.notifyDataSetChanged();
                } else {
                    // 滚动时
                    m_adapter.isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 列表头显示第一条可见报警的日期和星期
                // Position 0 is the pull-to-refresh header; while it shows, the first row is below it.
                int firstRow = Math.max(firstVisibleItem - 1, 0);
                // firstRow can reach the adapter count when only the header and footer are
                // visible, hence the bound check.
                if (firstRow < m_adapter.getCount()) {
                    MessageList.Message msg = (MessageList.Message) m_adapter.getItem(firstRow);
                    if (msg != null) {
                        // Header text is the day part of the first visible message plus its
                        // weekday; the weekday is parsed with the pattern "yyyy-MM-dd hh:mm:ss".
                        String alarmTime = getAlarmTime(msg.m_alarm_time);
                        //获取当前时间的星期
                        String weekTime = Global.getWeek(Global.getString2Date(msg.m_alarm_time, "yyyy-MM-dd hh:mm:ss"));
                        headerAlarmTimeTV.setText(alarmTime + "  " + weekTime);
                        Log.i(TAG, "m_alarm_time:" + msg.m_alarm_time);
                    }
                }
                Log.i(TAG, "firstVisibleItem:" + firstVisibleItem + " visibleItemCount:" + visibleItemCount + " totalItemCount:" + totalItemCount + " m_AlarmLoadOverTotalCount:" + m_AlarmLoadOverTotalCount);
                // 判断滚动到底部
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    View lastItemView = m_lvAlarm.getChildAt(m_lvAlarm.getChildCount() - 1);
                    if (lastItemView == null) {
                        return;
                    }
                    // Example: at 60 items the load fires and the count is stored as 60; further
                    // scrolling at 60 items is ignored until the new page raises the total.
                    if (lastItemView.getBottom() == m_lvAlarm.getHeight()) {
                        //同一数量已经加载过，不再自动刷新，避免不断刷新
                        if (totalItemCount == m_AlarmLoadOverTotalCount) {
                            Log.e(TAG, "alarm load over, do not auto refresh");
                            return;
                        }
                        Log.e(TAG, "start auto refresh...");
                        //设置加载完的数量
                        m_AlarmLoadOverTotalCount = totalItemCount;
                        // A programmatic pull-up runs onPullUpToRefresh, which requests the next
                        // older page.
                        pullRefreshListView(false);
                    }
                }
            }
        });

        // clear
        m_clearButton = (Button) v.findViewById(R.id.alarm_clear);
        // Clear-all asks for confirmation, then clears the store on a worker thread; code 134 then
        // lets handleMessage empty the list and the spinners.
        m_clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyTipDialog.popDialog(getActivity(), R.string.tps_alarm_clear_tip, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
                    public void sure() {
                        // Timeout 0 is passed through to ProgressDialog.show; the dialog is closed
                        // by handleMessage.
                        showTipDlg(R.string.deleting, 0, R.string.delete_ng);
                
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                    // 删除所有报警
                    Global.m_alarmMessage.clearAlarmMessage();
                    
                                // Code 134 is handled by handleMessage: leave selection mode,
                                // clearAlarmList, dismiss the dialog.
                                MainActivity2.sendMessageToMain(134, 0, 0, null);
                            }
                        }).start();
                    }
                    public void cancel() {
                    }
                });
            }
        });

        m_title_tv = (TextView) v.findViewById(R.id.tvTitle);
        m_operateLayout = (LinearLayout) v.findViewById(R.id.alarm_operate_layout);

        ////////全选
        m_choose_button = (Button) v.findViewById(R.id.alarm_choose);
        // Toggles select-all; the second tap goes through restore, which also leaves selection
        // mode.
        m_choose_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (m_bAllChoosed) {
                    restore();
                }else{
                    m_bAllChoosed = true;
                    setAllChoosed(m_bAllChoosed);
                }
            }
        });

        m_edit_button = (Button) v.findViewById(R.id.alarm_edit);
        // Toggles selection mode: entering hides the clear button and the title, shows the operate
        // bar and the select-all button, and resets the select-all state.
        m_edit_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                /////////////////进入选择模式
                if (m_choosenMode) {
                    restore();
                }else {
                    m_choosenMode = true;
                    m_clearButton.setVisibility(View.GONE);
                    m_title_tv.setVisibility(View.GONE);
                    m_operateLayout.setVisibility(View.VISIBLE);
                    m_edit_button.setText(R.string.media_edit_ok);

                    //////////////////////////
                    m_bAllChoosed = false;
                    m_choose_button.setVisibility(View.VISIBLE);
                    setChoosenMode(m_choosenMode);
                }
            }
        });

        //删除选中项
        MyRelativeLayout rl_delete = (MyRelativeLayout) v.findViewById(R.id.alarm_delete_rl);
        // Deletes the chosen messages after confirmation; without any choice only a toast is
        // shown.
        rl_delete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                boolean bChoosed = false;
                // Scans every message in m_data, not just the filtered rows; choices are made on
                // the same objects, because the adapter list holds references from m_data.
                Iterator iter = m_data.m_lstMessage.values().iterator();
                while(iter.hasNext())
                {
                    MessageList.Message msg = (MessageList.Message)iter.next();
                    if (msg.m_is_choosed)
                    {
                        bChoosed = true;
                        break;
                    }
                }

                if(bChoosed)
                {
                    MyTipDialog.popDialog(getActivity(), R.string.tps_alarm_delete_tip, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
                        public void sure() {
                            showTipDlg(R.string.deleting, 0, R.string.delete_ng);

                            // Deletion runs off the UI thread because each deleteAlarmMessage
                            // writes to the store or calls the Tuya device.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                            Iterator iter = m_data.m_lstMessage.values().iterator();
                            while (iter.hasNext()) {
                                MessageList.Message msg = (MessageList.Message) iter.next();
                                if (msg.m_is_choosed) {
                                    deleteAlarmMessage(msg);
                                }
                            }

                                    // Code 133 is handled by handleMessage: leave selection mode,
                                    // rebuild the list, dismiss the dialog.
                                    MainActivity2.sendMessageToMain(133, 0, 0, null);
                                }
                            }).start();
                        }

                        public void cancel() {
                        }
                    });
                } else {
                    toast(R.string.tps_alarm_choose_one);
                }
            }
        });

        //设置选中已读
        MyRelativeLayout rl_readed = (MyRelativeLayout) v.findViewById(R.id.alarm_readed_rl);
        // Marks every chosen message as read on the UI thread; restore then clears the choices and
        // redraws the rows, so their text turns from red to black.
        rl_readed.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                boolean bChoosed = false;
                Iterator iter = m_data.m_lstMessage.values().iterator();
                while(iter.hasNext())
                {
                    MessageList.Message msg = (MessageList.Message)iter.next();
                    if (msg.m_is_choosed)
                    {
                        bChoosed = true;
                        //////////设置已读
                        updateAlarmMessageReaded(msg);
                    }
                }

                if(bChoosed)
                {
                    restore();
                }else{
                    toast(R.string.tps_alarm_choose_one);
                }
            }
        });
    }

    // 上下拉
    public void pullRefreshListView(boolean bDownUp) {
        // Returns while the view does not exist yet or a refresh is already running, so a second
        // request cannot start overlapping loads.
        if (mPullRefreshListView == null) {
            return;
        }
        if (mPullRefreshListView.isRefreshing()) {
            return;
        }
        //开始刷新，隐藏空白页
        showEmptyView(false);
        // true shows the refresh at the top (pull-down), false at the bottom (pull-up);
        // setRefreshing then runs the matching listener method.
        mPullRefreshListView.setCurrentMode(bDownUp ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setRefreshing();
    }

    /**
     * Leaves selection mode: restores the normal toolbar, unchecks every row in the adapter list
     * and hides the check marks.
     */
    private void restore() {
        m_clearButton.setVisibility(View.VISIBLE);
        m_title_tv.setVisibility(View.VISIBLE);
        m_operateLayout.setVisibility(View.GONE);
        m_edit_button.setText(R.string.edit);

        m_choose_button.setVisibility(View.GONE);
        m_choosenMode = false;
        setAllChoosed(false);
        setChoosenMode(m_choosenMode);
    }

    /**
     * Each spinner list starts with one "all" entry at position 0; choosing it clears that filter,
     * and showEmptyListHint treats position 0 on all three as no filter.
     */
    private void initAlarmSpinner(View v) {
        // Time Spinner 报警日期数据初始化
        m_alarm_time_list = new ArrayList<>();
        m_alarm_time_list.add(getResources().getString(R.string.all_alarm_date));
        m_alarm_time_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_alarm, m_alarm_time_list);
        m_alarm_time_adapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);
        m_alarm_time_spinner = (Spinner) v.findViewById(R.id.alarm_time_sp);
        m_alarm_time_spinner.setAdapter(m_alarm_time_adapter);
        m_alarm_time_spinner.setOnItemSelectedListener(alarmTimeItemSelectedListener);

        // Type Spinner 报警类型数据初始化
        m_alarm_type_list = new ArrayList<>();
        m_alarm_type_list.add(getResources().getString(R.string.all_alarm_type));
        m_alarm_type_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_alarm, m_alarm_type_list);
        m_alarm_type_adapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);
        m_alarm_type_spinner = (Spinner) v.findViewById(R.id.alarm_type_sp);
        m_alarm_type_spinner.setAdapter(m_alarm_type_adapter);
        m_alarm_type_spinner.setOnItemSelectedListener(alarmTypeItemSelectedListener);

        // Device Spinner 报警设备数据初始化
        m_alarm_device_list = new CopyOnWriteArrayList<>();
        // The device list is a CopyOnWriteArrayList (see the field comment); the date and type
        // lists are plain ArrayLists changed only on the UI thread.
        m_alarm_device_list.add(getResources().getString(R.string.all_alarm_device));
        m_alarm_device_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_alarm, m_alarm_device_list);
        m_alarm_device_adapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);
        m_alarm_device_spinner = (Spinner) v.findViewById(R.id.alarm_device_sp);
        m_alarm_device_spinner.setAdapter(m_alarm_device_adapter);
        m_alarm_device_spinner.setOnItemSelectedListener(alarmDeviceItemSelectedListener);

        // m_data outlives the fragment (a restart in the same process): the messages it lists fill the new filters.
        for (MessageList.Message msg : m_data.m_lstMessage.values()) {
            // Deleted messages stay in the map with m_is_deleted set, so they are skipped here and
            // add no filter entries.
            if (!msg.m_is_deleted) {
                updateAlarmFilter(msg);
            }
        }
    }

    /**
     * Maps the chosen date to the filter string, "all" to empty, and rebuilds the list. A Spinner
     * also reports its first selection after layout, which causes one extra rebuild with empty
     * filters.
     */
    private final AdapterView.OnItemSelectedListener alarmTimeItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String itemValue = (String) parent.getItemAtPosition(position);
            Log.i(TAG, "itemValue:" + itemValue);
            if (itemValue.equals(getResources().getString(R.string.all_alarm_date))) {
                m_filter_alarm_time = "";
            } else {
                m_filter_alarm_time = itemValue;
            }
            refreshAlarmList();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Same as the date listener, for the type filter; values are getAlarmDesc strings, so they
     * match setListData's comparison.
     */
    private final AdapterView.OnItemSelectedListener alarmTypeItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String itemValue = (String) parent.getItemAtPosition(position);
            Log.i(TAG, "itemValue:" + itemValue);
            if (itemValue.equals(getResources().getString(R.string.all_alarm_type))) {
                m_filter_alarm_type = "";
            } else {
                m_filter_alarm_type = itemValue;
            }
            refreshAlarmList();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Same as the date listener, for the device filter; values are device aliases from
     * Global.getDeviceAlias.
     */
    private final AdapterView.OnItemSelectedListener alarmDeviceItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String itemValue = (String) parent.getItemAtPosition(position);
            Log.i(TAG, "itemValue:" + itemValue);
            if (itemValue.equals(getResources().getString(R.string.all_alarm_device))) {
                m_filter_alarm_device = "";
            } else {
                m_filter_alarm_device = itemValue;
            }
            refreshAlarmList();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };



    /**
     * Completion codes from the delete and clear threads: 133 after deleting messages (rebuild the
     * list), 134 after clear-all (empty the map and reset the spinners). Both leave selection mode
     * and dismiss the progress dialog.
     */
    public void handleMessage(Message msg) {
        if (msg.what == 133) {
            Log.i(TAG, "handleMessage MSG_ALARM_DELETE_COMPLETED");
            restore();
            refreshAlarmList();
            mTipDlg.dismiss();
        } else if (msg.what == 134) {
            Log.i(TAG, "handleMessage MSG_ALARM_CLEAR_COMPLETED");
            restore();
            clearAlarmList();
            mTipDlg.dismiss();
        }
    }

    /**
     * Converts store records into MessageList.Message entries keyed by
     * CloudAlarmUtils.getAlarmMessageId; it is called on a worker thread from GetLocalDataTask.
     * Known keys only take a newer attachment image and level, new keys are added and feed the
     * spinner filters, and the list is rebuilt once per non-empty batch.
     */
    public void MergeMessage(List<TPS_AlarmInfo_UI> msgArray) {
        long nTimestamp;

        // A null or empty batch changes nothing and does not rebuild the list.
        if (null != msgArray && msgArray.size() > 0) {
            for (TPS_AlarmInfo_UI msg:msgArray) {
                String devId = msg.getSzDevId();
                nTimestamp = msg.getnTimestamp();
                String key = CloudAlarmUtils.getAlarmMessageId(devId, msg);

                MessageList.Message alarmMessage = m_data.m_lstMessage.get(key);
                if (alarmMessage != null) {
                    // The update happens only when the incoming record has an image, so a later
                    // record without one never erases a known attachment.
                    if (!TextUtils.isEmpty(msg.getSzAttachmentImage())) {
                        alarmMessage.m_alarm_attachment_name = msg.getSzAttachmentImage();
                        alarmMessage.m_alarm_duration = msg.getnAlarmLevel();
                    }
                    continue;
                }

                // 新建一条报警消息
                alarmMessage = new MessageList.Message();
                alarmMessage.m_dev_id = devId;

                // Timestamps are seconds: for example 90 becomes 90000 ms before formatting. The
                // text has a space between date and time, which getAlarmTime relies on to get the
                // day used by the date filter.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                long lCurrTime = nTimestamp * 1000;
                Date date = new Date(lCurrTime);
                alarmMessage.m_alarm_id = String.valueOf(msg.getnAlarmId());
                alarmMessage.m_alarm_timestamp = msg.getnTimestamp();
                alarmMessage.m_alarm_time = sdf.format(date);
                alarmMessage.m_alarm_type_id = String.valueOf(msg.getnType());
                alarmMessage.m_alarm_info = msg.getSzDesc();
                alarmMessage.m_alarm_attachment_name = msg.getSzAttachmentImage();
                alarmMessage.m_alarm_attachment_video = msg.getSzAttachmentVideo();
                // m_readed comes from getnIsRaise; getView paints value 0 red as unread.
                alarmMessage.m_readed = msg.getnIsRaise();
                alarmMessage.m_alarm_duration = msg.getnAlarmLevel();
                // Only a value of exactly 1 marks a cloud record; that shows the duration label
                // and is passed to the replay screen.
                alarmMessage.m_is_cloud = (msg.getnIsCloud() == 1);
                m_data.m_lstMessage.put(key, alarmMessage);

                // updateAlarmFilter reposts itself to the UI thread, since this method runs on a
                // worker thread.
                updateAlarmFilter(alarmMessage);
            }
            refreshAlarmList();
        }
    }

    /**
     * Applies a downloaded thumbnail URL to the listed message whose local image name equals
     * thumbnailId.
     */
    public void updateThumbnailUrl(String thumbnailId, String url) {
        Log.e(TAG, "updateThumbnailUrl name:" + thumbnailId + " url:" + url);
        m_adapter.updateThumbnailUrl(thumbnailId, url);
    }

    //设置全选是否选中
    public void setAllChoosed(boolean bChoosed) {
        m_choose_button.setText(bChoosed ? R.string.cancel : R.string.choose_all);
        m_adapter.setAllChoosed(bChoosed);
        m_adapter.notifyDataSetChanged();
    }

    /**
     * Stores the mode in the adapter and redraws, so getView shows or hides the check images.
     */
    public void setChoosenMode(boolean choosenMode) {
        m_adapter.setChoosenMode(choosenMode);
        m_adapter.notifyDataSetChanged();
    }

    /**
     * Shows m_adapter_data, a filtered and sorted snapshot of m_data rebuilt by setListData, and
     * acts as the list's click and long-click handler.
     */
    private class AlarmListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
    {
        private final LayoutInflater   mInflater;
        /**
         * Replaced as a whole on the UI thread by setListData; getCount and getItem read whichever
         * list was last swapped in.
         */
        private List<MessageList.Message> m_adapter_data = new ArrayList<>();
        private boolean choosenMode = false;//是否处于选择模式
        /**
         * Set by the fragment's scroll listener; while true, getView starts no thumbnail download.
         */
        public boolean isScrolling ;

        public boolean isScrolling() {
            return isScrolling;
        }

        public AlarmListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setChoosenMode(boolean choosenMode) {
            this.choosenMode = choosenMode;
        }


        /**
         * Marks the message objects themselves, so the flag is also visible through m_data in the
         * delete and mark-read handlers.
         */
        public void setAllChoosed(boolean bChoosed){
            Iterator iter = m_adapter_data.iterator();
            while(iter.hasNext())
            {
                MessageList.Message msg = (MessageList.Message)iter.next();
                msg.m_is_choosed = bChoosed;
            }
        }

        /**
         * Copies the map values, drops duplicates, sorts newest first, then keeps messages that
         * are not deleted and pass all three filters; an empty filter string passes every message.
         * For example, with only a device filter set, a message is kept only when its alias equals
         * that filter.
         */
        public synchronized void setListData() {
            List<MessageList.Message> listMessage = new ArrayList<>(m_data.m_lstMessage.values());
            List<MessageList.Message> messageList = MessageList.removeDuplicateMessage(listMessage);
            MessageList.sortMessageByTimeDesc(messageList);

            final List<MessageList.Message> newList = new ArrayList<>();
            Iterator<MessageList.Message> iterator = messageList.iterator();
            while (iterator.hasNext()) {
                MessageList.Message message = iterator.next();
                String recordDeviceAlias = Global.getDeviceAlias(message.m_dev_id);
                String days = getAlarmTime(message.m_alarm_time);
                if (!message.m_is_deleted) {
                    if ((m_filter_alarm_time.isEmpty() || days.equals(m_filter_alarm_time))
                            && (m_filter_alarm_type.isEmpty() || getAlarmDesc(message).equals(m_filter_alarm_type))
                            && (m_filter_alarm_device.isEmpty() || recordDeviceAlias.equals(m_filter_alarm_device))) {
                        newList.add(message);
                    }
                }
            }

            // When the fragment is detached, the built list is dropped and the shown list stays as
            // it was.
            if (null != getActivity()) {
                // The filtered list is built on the calling thread, which may be a background
                // thread. Only the finished list is swapped in on the UI thread, so the adapter
                // never sees a half-built list; synchronized, so lists are swapped in the order
                // they are built and the last one holds every merged message.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        m_adapter_data = newList;
                        notifyDataSetChanged();
                        // Runs after the swap, because it decides visibility from getCount.
                        showEmptyListHint();
                    }
                });
            }
        }

        /**
         * Only the first matching row in the filtered list gets the URL; a message filtered out at
         * that time does not get it.
         */
        public void updateThumbnailUrl(String thumbnailId, String url) {
            for (MessageList.Message msg:m_adapter_data) {
                String name = CloudAlarmUtils.getLocalImageName(msg);
                if (!name.equals(thumbnailId)) {
                    continue;
                }
                Log.i(TAG, "updateThumbnailUrl name:" + thumbnailId + " url:" + url);
                msg.m_alarm_attachment_url = url;
                if (null != getActivity()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
                break;
            }
        }

        @Override
        public int getCount() {
            return m_adapter_data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return m_adapter_data.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Row views are recycled; the ViewHolder keeps the child views so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.alarm_message_item, parent, false);

                holder = new ViewHolder();
                holder.labDatetime = (TextView) convertView.findViewById(R.id.lab_datetime);
                holder.labDesc = (TextView) convertView.findViewById(R.id.lab_desc);
                holder.labDevName = (TextView) convertView.findViewById(R.id.lab_dev_name);
                holder.imgViewChoose = (ImageView) convertView.findViewById(R.id.imgChoose);
                holder.mSnapshot = (SimpleDraweeView) convertView.findViewById(R.id.img_snapshot);
                holder.labDuration = (TextView) convertView.findViewById(R.id.replay_duration);

                convertView.setTag(holder);//和ConvertView绑定Item控件实例。
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 根据position在list中获取我们需要设定的数据单元Item
            final MessageList.Message msg = (MessageList.Message) getItem(position);
            // Stops here for a null item, so a recycled view keeps its old content.
            if (msg == null) {
                return convertView;
            }


            holder.labDatetime.setText(msg.m_alarm_time);
            String alarmMessage = getAlarmDesc(msg);
            holder.labDesc.setText(alarmMessage);

            // The placeholder is set first, so a recycled row never shows the previous message's
            // picture; showPicture may then replace it from the cache.
            holder.mSnapshot.setActualImageResource(R.drawable.camera);

            String devId = msg.m_dev_id;
            PlayerDevice dev = Global.getDeviceById(devId);
            // Only messages from cloud-storage devices get a snapshot and a thumbnail request.
            if (dev != null && dev.isCloudStorage()) {
                holder.mSnapshot.setVisibility(View.VISIBLE);
                holder.showPicture(msg);
                // 不在滚动且本地没有缩略图时才加载
                if (!isScrolling() && TextUtils.isEmpty(CloudAlarmUtils.getLocalImagePath(msg))) {
                    // Requested only when no local image exists and the list is idle, so fast
                    // scrolling does not start a download per passing row.
                    loadThumbnail(dev, msg);
                }
            }

            // m_readed 0 is drawn red; updateAlarmMessageReaded sets 1, which draws black.
            if (msg.m_readed == 0) {
                holder.labDesc.setTextColor(Global.m_ctx.getResources().getColor(R.color.red));
            } else {
                holder.labDesc.setTextColor(Global.m_ctx.getResources().getColor(R.color.black));
            }

            String name = Global.getDeviceAliasForAlarm(devId);
            holder.labDevName.setText(name);
            holder.labDuration.setText(TypeConvUtil.formatTimeS(msg.m_alarm_duration));
            // The duration text is only visible for cloud records.
            holder.labDuration.setVisibility(msg.m_is_cloud ? View.VISIBLE : View.GONE);

            /////////是否进入选择模式
            if (choosenMode)
            {
                // In selection mode each row shows a checked or unchecked image depending on
                // m_is_choosed.
                holder.imgViewChoose.setVisibility(View.VISIBLE);
                ////////////////////////选中时显示不同图片
                if (msg.m_is_choosed)
                {
                    holder.imgViewChoose.setImageResource(R.drawable.btn_checked_1);
                }else{
                    holder.imgViewChoose.setImageResource(R.drawable.btn_checked_0);
                }
            }else{
                holder.imgViewChoose.setVisibility(View.GONE);
            }

            if (holder.mSnapshot != null) {
                // A new listener is set on each bind, so it always refers to the message now in
                // the row: a local image opens the zoom view, otherwise the replay.
                holder.mSnapshot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String imagePath = CloudAlarmUtils.getLocalImagePath(msg);
                        if (TextUtils.isEmpty(imagePath)) {
                            openAlarmReplay(msg);
                        } else {
                            openAlarmPicture(imagePath);
                        }
                    }
                });
            }

            return convertView;
        }

        /**
         * m_is_attachment_load stops repeated getView calls from requesting the same thumbnail
         * twice; it is reset when the name is empty or the call returns nonzero, so a later bind
         * tries again. The thumbnailId put in the call flag is the same name that
         * updateThumbnailUrl matches.
         */
        private void loadThumbnail(PlayerDevice dev, final MessageList.Message msg) {
            if (msg.m_is_attachment_load) {
                return;
            }
            msg.m_is_attachment_load = true;
            final String name = msg.m_alarm_attachment_name;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(name)) {
                        Log.e(TAG, "IoTGetTencentCloudStorageEventThumbnail name is null!");
                        msg.m_is_attachment_load = false;
                        return;
                    }

                    final String thumbnailId = CloudAlarmUtils.getLocalImageName(msg);
                    String callFlagEx = UI_CONSTANT.getCallFlagEx(true, thumbnailId);
                    int result = LibImpl.getInstance().getFuncLib().IoTGetTencentCloudStorageEventThumbnail(dev.m_dev.getDevSN(), name, callFlagEx);
                    Log.i(TAG, "IoTGetTencentCloudStorageEventThumbnail fragment sn:" + dev.m_dev.getDevSN() + " thumbnailId:" + thumbnailId + " ret:" + result);
                    if(result != 0) {     // 失败重置
                        msg.m_is_attachment_load = false;
                    }
                }
            }).start();
        }

        /**
         * Row click opens the replay, or toggles the choice in selection mode.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //由于多了个头布局，position要减一
            final MessageList.Message msg = (MessageList.Message) this.getItem(position - 1);
            openAlarmReplay(msg);
        }

        /**
         * In selection mode a tap only toggles the choice. Otherwise the message is marked read
         * and the list rebuilt, then the replay opens only if every check passes in order: device
         * exists, no auth failure, no 4G activation hint, alarm type not 61 or 62 (each shows its
         * own help toast), and the device id contains "-CH-" or the device is a WiFi IPC or
         * cloud-storage device.
         */
        private void openAlarmReplay(MessageList.Message msg) {
            if (msg == null) {
                return;
            }
            /////////判断是否进入选择模式
            if (choosenMode)
            {
                chooseAlarmMessage(msg);
                refreshAlarmList();
                return;
            }
            ///////设置是否阅读
            updateAlarmMessageReaded(msg);
            ///////重新刷新列表
            refreshAlarmList();
            final PlayerDevice dev = Global.getDeviceById(msg.m_dev_id);
            if (dev == null) {
                toast("Device is null");
                return;
            }

            if (dev.isAuthFailure()) {
                toast(R.string.device_password_error);
                return;
            }

            // 4G设备，没有激活，提示后再进行
            if (LibImpl.toastHintFor4GDevice(dev)) {
                return;
            }

            int alarmType = Global.StringToInt(msg.m_alarm_type_id);
            if(alarmType == 61) {
                toastLong(R.string.harddisk_full_help);
                return;
            } else if(alarmType == 62) {
                toastLong(R.string.harddisk_error_help);
                return;
            }

            if (!msg.m_dev_id.contains("-CH-") && !dev.isWifiIPC() && !dev.isCloudStorage()) {
                toast(R.string.not_support_front_end_record);
                return;
            }


            Intent intent = new Intent(Global.m_ctx, NvrRecord.class);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, msg.m_dev_id);
            intent.putExtra(Constant.EXTRA_FROM_ALARM_REPLAY, true);
            intent.putExtra(Constant.EXTRA_IS_CLOUD_REPLAY, msg.m_is_cloud);

            // The replay start time is in milliseconds: 1000L keeps the multiplication in long.
            long startTime = msg.m_alarm_timestamp * 1000L;

            intent.putExtra(Constant.EXTRA_ALARM_REPLAY_TIME, (startTime));

            startActivity(intent);
        }

        /**
         * Long click deletes one message after confirmation; here the delete runs on the UI thread
         * and the list is rebuilt right after. Returning true consumes the event, so no click
         * follows.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            //由于多了个头布局，position要减一
            final MessageList.Message msg = (MessageList.Message) this.getItem(position - 1);
            if (msg != null) {
                MyTipDialog.popDialog(getActivity(), R.string.tps_alarm_delete_tip, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
                    public void sure() {
                        // 删除数据库中的报警消息
                        deleteAlarmMessage(msg);
                        refreshAlarmList();
                    }
                    public void cancel() {
                    }
                });
            }

            return true;
        }

        /**
         * Child views of one row, stored as the row view's tag.
         */
        public class ViewHolder {
            public TextView        labDatetime;
            public TextView        labDesc;
            public TextView        labDevName;
            public ImageView       imgViewChoose;//////////选中按钮
            private SimpleDraweeView mSnapshot;
            public TextView labDuration;

            /**
             * Fills the snapshot from the cached alarm picture through
             * PlayerDevice.showAlarmPictureCache.
             */
            private void showPicture(MessageList.Message msg) {
                PlayerDevice.showAlarmPictureCache(msg, mSnapshot);
            }
        }
    }

    /**
     * Does nothing for a message already marked deleted. It marks and unchecks the message first,
     * so setListData hides it even when the map removal below finds no entry; with no device found
     * it returns after marking. Tuya devices delete through the device, others through the local
     * store with flag false.
     */
    private void deleteAlarmMessage(MessageList.Message msg) {
        if (msg.m_is_deleted) {
            Log.i(TAG, "deleteAlarmMessage is deleted return, devId:" + msg.m_dev_id);
            return;
        }
        msg.m_is_deleted = true;
        msg.m_is_choosed = false;
        PlayerDevice dev = Global.getDeviceById(msg.m_dev_id);
        if (dev == null) {
            return;
        } else if (dev.isTuya()) {
            ((PlayerDeviceTuya) dev).alarm_delete(msg.m_alarm_id);
        } else {
            long result = Global.m_alarmMessage.deleteAlarmMessage(msg, false);

            Log.i(TAG, "deleteAlarmMessage devId:" + msg.m_dev_id + " msg.m_alarm_id:" + msg.m_alarm_id + " result:" + result);
        }
        // 删除报警消息
        String key = msg.m_dev_id + "_" + msg.m_alarm_timestamp;
        // Removes the entry stored under devId + "_" + timestamp; if no entry has that key, remove
        // returns null and the message remains in the map, hidden only by m_is_deleted.
        MessageList.Message deletedMsg = m_data.m_lstMessage.remove(key);
        if (deletedMsg != null) {
            Log.i(TAG, "deletedMsg:" + deletedMsg.m_dev_id);
        }
    }

    /**
     * Deletes every cached message whose device's cloud id equals cloudId, ignoring case, through
     * the local store with flag true. A match already marked deleted ends the whole scan.
     */
    private void deleteAlarmMessage(String cloudId) {
        Iterator iter = m_data.m_lstMessage.values().iterator();
        while(iter.hasNext())
        {
            MessageList.Message msg = (MessageList.Message)iter.next();
            String id = Global.getCloudIdByDeviceId(msg.m_dev_id);
            if(!id.equalsIgnoreCase(cloudId)) {
                continue;
            }

            if (msg.m_is_deleted) {
                Log.i(TAG, "deleteAlarmMessage is deleted return, devId:" + msg.m_dev_id);
                return;
            }
            msg.m_is_deleted = true;
            msg.m_is_choosed = false;

            long result = Global.m_alarmMessage.deleteAlarmMessage(msg, true);

            Log.i(TAG, "deleteAlarmMessage devId:" + msg.m_dev_id + " msg.m_alarm_id:" + msg.m_alarm_id + " result:" + result);

            // 删除报警消息
            String key = msg.m_dev_id + "_" + msg.m_alarm_timestamp;
            MessageList.Message deletedMsg = m_data.m_lstMessage.remove(key);
            if (deletedMsg != null) {
                Log.i(TAG, "deletedMsg:" + deletedMsg.m_dev_id);
            }
        }
    }

    //选中这条记录
    private void chooseAlarmMessage(MessageList.Message msg)
    {
        //////获取相反标志位
        boolean bChoose=  !msg.m_is_choosed;
        msg.m_is_choosed = bChoose;
    }

    /**
     * Sets the read flag to 1 in memory, then writes the message back to the store; the result is
     * only logged.
     */
    private void updateAlarmMessageReaded(MessageList.Message msg) {
        msg.m_readed = 1;
        long result = Global.m_alarmMessage.updateAlarmMessage(msg);

        Log.i(TAG, "updateAlarmMessageReaded devId:" + msg.m_dev_id + " result:" + result);
    }

    /**
     * Synchronized on the fragment; setListData is also synchronized on the adapter, so list
     * builds run one at a time.
     */
    public synchronized void refreshAlarmList() {
        m_adapter.setListData();
    }

    /**
     * Called when a cloud alarm fetch ends: stops the refresh animation and updates the empty hint
     * on the UI thread.
     */
    public void updateCloudAlarmList() {
        if(null != this.getActivity()) {
            this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    mPullRefreshListView.onRefreshComplete();
                    showEmptyListHint();
                }
            });
        }
        Log.e(TAG, "updateCloudAlarmList onRefreshComplete");
    }

    /**
     * Polls every 2000 ms on the Timer's thread, starting at once. A task starts only when the
     * global pending counter is positive, and the task's constructor resets that counter, so each
     * batch of new alarms is fetched once.
     */
    public void startCycleRefreshAlarm() {
        m_refreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (Global.getAlarmNeedRefreshCounts() > 0) {
                    // 本地获取
                    new GetLocalDataTask(AlarmFragment2.this, GET_TYPE_RECEIVED_RECORDS).execute();
                }
            }
        };

        Log.i(TAG, "startRefreshAlarm");

        m_refreshTimer.schedule(task, 0, 2000);
    }

    /**
     * Holds the fragment weakly and copies its query values when built, so the query cannot change
     * while the background read runs.
     */
    private static class GetLocalDataTask extends AsyncTask<Void, Void, List<TPS_AlarmInfo_UI>> {
        private final WeakReference<AlarmFragment2> reference;
        private final int m_type, m_count, m_offset;

        /**
         * Runs on the calling thread and updates the fragment's paging fields. Old-page example
         * with total 150: pages start at index 0, 1 and 2, since 60, 120 and 180 are each below
         * 210; at index 3, 240 is not, so the total is re-read and paging restarts at index 0 with
         * offset 0.
         */
        public GetLocalDataTask(AlarmFragment2 fg, int type) {
            reference = new WeakReference<>(fg);
            AlarmFragment2 mFg = reference.get();
            // The query values are written to fragment fields, and the task keeps its own copy
            // (end of the constructor), so each task fetches the query it was built with.
            mFg.m_queryType = type;
            Log.i(TAG, "GetLocalDataTask m_queryType:" + type);
            if (mFg.m_queryType == GET_TYPE_OLD_10_RECORDS) {
                // (index + 1) * 60 < total + 60 keeps paging while index * 60 is below the total.
                if ((mFg.m_old_index + 1) * 60 < (mFg.m_old_alarm_total + 60)) {
                    mFg.m_old_queryCount = 60;
                    mFg.m_old_queryOffset = Global.getAlarmCounts() + mFg.m_old_index * 60;
                    mFg.m_old_index ++;
                    Log.i(TAG, "GetLocalDataTask1 m_old_queryCount:" + mFg.m_old_queryCount + " m_old_queryOffset:" + mFg.m_old_queryOffset + " m_old_alarm_total:" + mFg.m_old_alarm_total);
                } else {
                    Log.i(TAG, "GetLocalDataTask1 local alarm load complete!");

                    mFg.m_old_alarm_total = Global.m_alarmMessage.getAlarmCounts();
                    mFg.m_old_index = 0;
                    mFg.m_old_queryCount = 60;
                    mFg.m_old_queryOffset = 0;
                }
            } else if (mFg.m_queryType == GET_TYPE_RECEIVED_RECORDS) {
                // Reads the newest pending records; 60 is used when the counter is 0 or less, and
                // the counter is cleared so the timer does not fetch the same records again.
                mFg.m_queryCount = Global.getAlarmNeedRefreshCounts();
                if(mFg.m_queryCount <= 0) {
                    mFg.m_queryCount = 60;
                }
                mFg.m_queryOffset = 0;
                Global.clearAlarmNeedRefreshCounts();
                Log.i(TAG, "GetLocalDataTask0 m_queryCount:" + mFg.m_queryCount + " m_queryOffset:" + mFg.m_queryOffset);
            }
            // Copies the chosen type's count and offset into final fields.
            m_type = type;
            m_count = type == GET_TYPE_OLD_10_RECORDS ? mFg.m_old_queryCount : mFg.m_queryCount;
            m_offset = type == GET_TYPE_OLD_10_RECORDS ? mFg.m_old_queryOffset : mFg.m_queryOffset;
        }

        /**
         * Queries the store for all the user's own device ids with the copied count and offset;
         * with no device ids it returns an empty list without a query.
         */
        @Override
        protected List<TPS_AlarmInfo_UI> doInBackground(Void... params) {
            AlarmFragment2 fg = reference.get();
            List<String> ids = Global.getSelfDeviceIdAry();
            if (ids.isEmpty()) {
                return new ArrayList<>();
            }
            Log.i(TAG, "GetLocalDataTask getType:" + m_type + " count:" + m_count + " offset:" + m_offset);
            return Global.m_alarmMessage.getAlarmMessage(ids, m_count, m_offset);
        }

        /**
         * Merges on a new thread because MergeMessage and setListData can take time; the refresh
         * animation stops after one second only when the cloud refresh is done, otherwise
         * updateCloudAlarmList stops it later.
         */
        @Override
        protected void onPostExecute(final List<TPS_AlarmInfo_UI> result) {
            final AlarmFragment2 fragment = reference.get();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fragment.MergeMessage(result);
                    fragment.m_adapter.setListData();
                }
            }).start();


            if(Global.isDeviceCloudAlarmRefreshCompleted()) {
                fragment.mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.mPullRefreshListView.onRefreshComplete();
                        Log.e(TAG, "refreshAlarmFragment onRefreshComplete");
                    }
                }, 1000);
            } else {
                Log.e(TAG, "refreshAlarmFragment cloud refresh not completed");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * The spinners are hidden only when the list is empty and all three filters are at "all"; an
     * empty result under an active filter keeps them visible so the filter can be changed back.
     */
    private void showEmptyListHint() {
        boolean hasNoData = m_adapter.getCount() == 0;
        //没有数据且未选择任何筛选条件
        boolean notInRefreshing = hasNoData && m_alarm_time_spinner.getSelectedItemPosition() == 0 &&
                m_alarm_type_spinner.getSelectedItemPosition() == 0 &&
                m_alarm_device_spinner.getSelectedItemPosition() == 0;

        //此时隐藏筛选项，否则显示
        if (notInRefreshing) {
            m_alarm_time_spinner.setVisibility(View.GONE);
            m_alarm_type_spinner.setVisibility(View.GONE);
            m_alarm_device_spinner.setVisibility(View.GONE);
        } else {
            m_alarm_time_spinner.setVisibility(View.VISIBLE);
            m_alarm_type_spinner.setVisibility(View.VISIBLE);
            m_alarm_device_spinner.setVisibility(View.VISIBLE);
        }

        if (hasNoData) {
            headerAlarmTimeTV.setVisibility(View.GONE);
            m_choose_button.setVisibility(View.GONE);
            m_clearButton.setVisibility(View.GONE);
            m_edit_button.setVisibility(View.GONE);
            // While the cloud refresh is still running, the loading view stays instead of the
            // empty view.
            if(Global.isDeviceCloudAlarmRefreshCompleted()) {
                showEmptyView(true);
            }
        } else {
            headerAlarmTimeTV.setVisibility(View.VISIBLE);

            // Selection mode shows the select-all button, normal mode shows the clear button; the
            // edit button is visible in both.
            if (m_choosenMode) {
                m_choose_button.setVisibility(View.VISIBLE);
            } else {
                m_clearButton.setVisibility(View.VISIBLE);
            }
            m_edit_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the text before the first space, or the whole text when it has none or starts with
     * one; for example "abc def" gives "abc".
     */
    private String getAlarmTime(String alarmAllTime) {
        int index = alarmAllTime.indexOf(" ");
        String temString = alarmAllTime;
        if (index > 0) {
            temString = alarmAllTime.substring(0, index);
        }
        return temString;
    }

    /**
     * Used for both the row text and the type filter, so the two always match for the same
     * message. For types 41, 42, 75 and 76 a non-empty info string is decoded; otherwise the text
     * for the type comes from ConstantImpl.
     */
    private String getAlarmDesc(MessageList.Message message) {
        String alarmMessage;

        int type = Global.StringToInt(message.m_alarm_type_id);
        // 这些类型的描述以十六进制编码保存在报警信息中
        if (type == 41 ||
                type == 42 ||
                type == 75 ||
                type == 76) {
            String info = message.m_alarm_info;
            if (info != null && !info.isEmpty()) {
                alarmMessage = EncodeDecodeUtil.decodeHexString(info);
            } else {
                alarmMessage = ConstantImpl.getAlarmTypeDesc(type);
            }
        } else {
            alarmMessage = ConstantImpl.getAlarmTypeDesc(type);
        }
        return alarmMessage;
    }

    /**
     * Adds the message's day, type text and device alias to the spinner lists when missing. Off
     * the main thread it reposts itself to the UI thread and returns, so the lists are changed
     * only on the UI thread; when the fragment is detached, the update is dropped.
     */
    private void updateAlarmFilter(final MessageList.Message messageItem) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAlarmFilter(messageItem);
                    }
                });
            }
            return;
        }
        //日期
        String dayStr = getAlarmTime(messageItem.m_alarm_time);
        boolean isOldTime = false;
        for (String item : m_alarm_time_list) {
            if (item.equals(dayStr)) {
                isOldTime = true;
                break;
            }
        }
        if (!isOldTime) {
            m_alarm_time_list.add(dayStr);
            // Runs on the UI thread: calls from MergeMessage's background thread are posted there
            // first.
            refreshAdapterInUiThread(m_alarm_time_adapter);
        }

        //报警类型
        String alarmDesc = getAlarmDesc(messageItem);
        boolean isExitsDesc = false;
        for (String item : m_alarm_type_list) {
            if (item.equals(alarmDesc)) {
                isExitsDesc = true;
                break;
            }
        }

        if (!isExitsDesc) {
            m_alarm_type_list.add(alarmDesc);
            refreshAdapterInUiThread(m_alarm_type_adapter);
        }

        String alarmName = Global.getDeviceAlias(messageItem.m_dev_id);
        boolean isExitsName = false;
        for (String item : m_alarm_device_list) {
            if (item.equals(alarmName)) {
                isExitsName = true;
                break;
            }
        }
        if (!isExitsName) {
            m_alarm_device_list.add(alarmName);
            refreshAdapterInUiThread(m_alarm_device_adapter);
        }
    }

    /**
     * The three adapters show the three filter lists; each list keeps "all" at index 0.
     */
    ArrayAdapter<String> m_alarm_time_adapter;
    ArrayAdapter<String> m_alarm_type_adapter;
    ArrayAdapter<String> m_alarm_device_adapter;
    ArrayList<String>  m_alarm_time_list;
    ArrayList<String>  m_alarm_type_list;
    /**
     * This list is iterated by updateAlarmFilter while deleteDevice can remove entries from it.
     */
    CopyOnWriteArrayList<String>  m_alarm_device_list;

    /**
     * Redraws a spinner after its list changed; nothing happens when the fragment is detached.
     */
    private void refreshAdapterInUiThread(final ArrayAdapter<String> adapter) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Resets each spinner to its single "all" entry and clears the three filters, then selects
     * position 0.
     */
    void clearAlarmSpinner()
    {
        m_alarm_time_list.clear();
        m_alarm_type_list.clear();
        m_alarm_device_list.clear();

        m_alarm_time_list.add(getResources().getString(R.string.all_alarm_date));
        m_alarm_type_list.add(getResources().getString(R.string.all_alarm_type));
        m_alarm_device_list.add(getResources().getString(R.string.all_alarm_device));

        m_filter_alarm_time = "";
        m_filter_alarm_type = "";
        m_filter_alarm_device = "";

        m_alarm_time_adapter.notifyDataSetChanged();
        m_alarm_type_adapter.notifyDataSetChanged();
        m_alarm_device_adapter.notifyDataSetChanged();

        m_alarm_time_spinner.setSelection(0);
        m_alarm_type_spinner.setSelection(0);
        m_alarm_device_spinner.setSelection(0);
    }

    /**
     * Removes the aliases of every device under the cloud id from the device spinner, deletes
     * their cached messages, deletes their cloud storage data for cloud-storage devices, and posts
     * code 133 so the list is rebuilt.
     */
    public void deleteDevice(String cloudId) {
        List<PlayerDevice> devList = Global.getDeviceByNvrId(cloudId);
        Iterator iter = devList.iterator();
        while (iter.hasNext()) {
            PlayerDevice dev = (PlayerDevice)iter.next();
            String name = Global.getDeviceAlias(dev.m_devId);
            m_alarm_device_list.remove(name);
        }

        m_alarm_device_adapter.notifyDataSetChanged();
        deleteAlarmMessage(cloudId);    // 删除缓存的报警信息
        PlayerDevice deletedNvr = Global.getDeviceByCloudId(cloudId);
        if(null != deletedNvr) {
            if (deletedNvr.isCloudStorage()) {
                CloudStorage.delete(cloudId, null);
            }
        }
        // 更新缓存报警列表ui
        MainActivity2.sendMessageToMain(133, 0, 0, null);
    }

    /**
     * Opens the zoom view for a locally saved alarm picture path.
     */
    void openAlarmPicture(String path) {
        Intent i = new Intent(Global.m_ctx, ZoomImageActivity.class);
        i.putExtra(Constant.EXTRA_ALARM_PICTURE_PATH, path);
        startActivity(i);
    }

    /**
     * Resets the cloud request context, restarts old-record paging from the current store total,
     * empties m_data, rebuilds the empty list and resets the spinners.
     */
    private void clearAlarmList() {
        Global.clearCloudStorageDeviceAlarmContextFragment();    //重置报警请求标志

        m_old_alarm_total = Global.m_alarmMessage.getAlarmCounts();
        m_old_index = 0;
        m_data.m_lstMessage.clear();
        refreshAlarmList();
        clearAlarmSpinner();
    }

    /**
     * Requests cloud alarms only when a cloud-storage device is in the device list. With a device
     * filter, only that device is requested, and nothing happens when it does not load alarms on
     * its own. Pull-down example: last pull at 1000 s, now 1700 s, 700 > 600, so the list is
     * cleared first; the first pull (value 0) never clears.
     */
    private void startRefreshAlarmCloud(boolean downUp) {
        // 如果有设备加到列表，请求报警信息
        if(Global.hasCloudStorageDeviceInDeviceList()) {
            final PlayerDevice requestAlarmDev = m_filter_alarm_device.isEmpty() ? null : Global.getDeviceByAlias(m_filter_alarm_device);
            if(null == requestAlarmDev || requestAlarmDev.isAutoLoadAlarm()) {      // 选中设备时，只请求该设备的报警信息
                if (downUp) {
                    int current = DateTimeHelper.getCurrentTimeSeconds();
                    if (mCsAlarmPullDownContextFragment != 0 && (current - mCsAlarmPullDownContextFragment) > 600) {
                        //超过十分钟，主动刷新，清除之前的报警信息显示
                        clearAlarmList();
                        Log.e(TAG, "clearAlarmList... mCsAlarmPullDownContextFragment:" + mCsAlarmPullDownContextFragment);
                    }
                    mCsAlarmPullDownContextFragment = current;
                    Log.e(TAG, "startRefreshAlarmCloud... mCsAlarmPullDownContextFragment:" + mCsAlarmPullDownContextFragment);
                }
                // 显示loading
                showEmptyView(false);
                // A null device means all devices; the direction flag picks newer or older alarms.
                Global.getDeviceAlarm(requestAlarmDev, downUp, 0, 0, 0);
            }
        }
    }

    /**
     * true shows the empty view, false shows the loading view; refresh start passes false and
     * showEmptyListHint passes true.
     */
    private void showEmptyView(boolean show) {
        if(show) {
            m_AlarmLoadingView.setVisibility(View.GONE);
            m_AlarmEmptyView.setVisibility(View.VISIBLE);
        } else {
            m_AlarmLoadingView.setVisibility(View.VISIBLE);
            m_AlarmEmptyView.setVisibility(View.GONE);
        }
    }
}
