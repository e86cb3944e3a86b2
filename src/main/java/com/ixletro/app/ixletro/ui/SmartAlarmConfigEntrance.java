/*
 * Lists the smart-detection features a device supports and opens the matching configuration screen
 * on tap. loadData adds the humanoid and vehicle entries from capability flags. When both
 * algorithm-service flags hold, it also sends request 1428 through XmlImpl, and
 * onGetAlgorithmsInfo appends one entry per installed and configured algorithm. Entries are stored
 * as display strings, and onEntrance picks the target screen by comparing the tapped string with
 * resource strings, so each label also serves as the key.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.AlgorithmConfigEntranceItem;
import com.ixletro.app.ixletro.model.AlgorithmInfo;
import com.ixletro.app.ixletro.model.Algorithms;
import com.ixletro.app.ixletro.model.DeviceCallBackMessageControl;
import com.ixletro.app.ixletro.model.DeviceResponseMessage;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.util.ArrayList;

public class SmartAlarmConfigEntrance extends TpsBaseActivity {
    private static final String TAG = SmartAlarmConfigEntrance.class.getName();

    private PlayerDevice m_dev;
    private String m_device_id;

    private RecyclerView mRecyclerView;
    private SmartAlarmConfigEntranceAdapter mSmartAlarmConfigEntranceAdapter;
    /**
     * The adapter is given this same list object, both at construction and in reloadData.
     */
    private ArrayList<String> mEntranceList = new ArrayList<>();

    private AlgorithmConfigEntranceItem  mHighParabolaAlgorithmConfigEntranceItem;

    private ProgressDialog mTipDlg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_alarm_config_entrance);
        initWidget();
    }

    private void initWidget() {
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_dev = Global.getDeviceById(m_device_id);
        if (m_dev == null) {
            toast("m_dev is null!");
            finish();
            return;
        }

        // The dialog can be cancelled, and its timeout closes the activity.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public boolean onCancel() {
                return false;
            }

            @Override
            public void onTimeout() {
                finish();
            }
        });

        // The list is filled before the adapter is created. Because the adapter gets this same
        // list object, the capability entries appear on the first layout.
        loadData();

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.smart_detect);

        MyRelativeLayout btnLeft_rl = findViewById(R.id.btnLeft_rl);
        btnLeft_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setup RecyclerView
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(30));

        // initialize RecyclerView layout
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // set adapter
        mSmartAlarmConfigEntranceAdapter = new SmartAlarmConfigEntranceAdapter(mEntranceList);
        mRecyclerView.setAdapter(mSmartAlarmConfigEntranceAdapter);
    }

    private void loadData() {
        mEntranceList.clear();

        // 是否支持人型报警
        if (m_dev.is_Region_Detection() || m_dev.is_Cross_Boundary_Detection()) {
            String humanoidAlarm = Global.m_res.getString(R.string.humanoid_alarm);
            mEntranceList.add(humanoidAlarm);
        }

        // 是否支持车型报警
        if (m_dev.deviceCapabilitySet.ipc_IsSupportVehicleRegionDet() || m_dev.deviceCapabilitySet.ipc_IsSupportVehicleCrossDet()) {
            String vehicletypeAlarm = Global.m_res.getString(R.string.tps_alarm_vehicletype_on);
            mEntranceList.add(vehicletypeAlarm);
        }

        // 是否支持算法服务
        if (m_dev.deviceCapabilitySet.ipc_IsSupportAlgorithmService() && m_dev.deviceCapabilitySet.nvr_IsSupportAlgorithmService()) {
            // The progress dialog is shown with a 10 * 1000 timeout before the request is sent; on
            // timeout the screen closes through the callback.
            showTipDlg(R.string.dlg_get_config_info_tip, 10 * 1000, R.string.dlg_get_config_info_timeout_tip);
            XmlImpl.system_config_get_message(m_dev, 1428, "", new DeviceCallBackMessageControl.DeviceMessageCallback() {
                @Override
                public void completeCallBack(DeviceResponseMessage msg) {
                    onGetAlgorithmsInfo(msg);
                }
            });
        }


    }

    /**
     * Dismisses the dialog first. Flag 0 means success and the body is parsed; any other flag
     * shows a toast with the code and closes the screen.
     */
    private void onGetAlgorithmsInfo(DeviceResponseMessage msg) {
        dismissTipDlg();
        int msgFlag = msg.getMsgFlag();
        if (msgFlag == 0) {
            setEntranceList(msg.getXmlBody());
        } else {
            toastWithRet(R.string.dlg_get_config_info_failed_tip, msgFlag);
            finish();
        }
    }

    /**
     * Appends only algorithms that are both installed and configured. The high-altitude parabolic
     * item is kept so it can be passed in the intent; if several match, the last one wins.
     */
    private void setEntranceList(String xmlBody) {
        Algorithms algorithms = new Algorithms(xmlBody, m_dev);
        ArrayList<AlgorithmInfo> algorithmlist = algorithms.getAlgorithmlist();
        for (AlgorithmInfo algorithmInfo : algorithmlist) {
            if (algorithmInfo.getInstall() && algorithmInfo.isConfiguredAlgorithm()) {
                AlgorithmConfigEntranceItem entranceItem = new AlgorithmConfigEntranceItem(algorithmInfo.getAlgorithmId());
                mEntranceList.add(entranceItem.getAlgorithmName());

                if (entranceItem.getAlgorithmName().equals(Global.m_res.getString(R.string.High_altitude_parabolic))) {
                    mHighParabolaAlgorithmConfigEntranceItem = entranceItem;
                }
            }
        }

        mSmartAlarmConfigEntranceAdapter.reloadData(mEntranceList);
    }

    class SmartAlarmConfigEntranceAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private ArrayList<String> entranceList;

        public SmartAlarmConfigEntranceAdapter(ArrayList<String> list) {
            this.entranceList = list;
        }

        public void reloadData(ArrayList<String> list) {
            this.entranceList = list;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smart_alarm_config_entrance_item, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A view being removed or rebound reports NO_POSITION, which is skipped.
                    int position = holder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        String entrance = entranceList.get(position);
                        onEntrance(entrance);
                    }
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // mEntranceList and entranceList are the same list here, because the constructor and
            // reloadData both receive mEntranceList.
            String title = mEntranceList.get(position);
            holder.titleNameTextView.setText(title);
            Log.i(TAG, "onBindViewHolder: " + title);
        }

        @Override
        public int getItemCount() {
            if (entranceList == null) {
                return 0;
            }
            return entranceList.size();
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleNameTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleNameTextView = itemView.findViewById(R.id.text_title_name);
        }
    }

    /**
     * 条目间距
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * The value is applied as pixels below every item, including the last; the activity uses
         * 30.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Item直接的空隙高度是space
            outRect.bottom = space;
        }
    }

    /**
     * Sets the title and the timeout toast text from resource ids, then shows the dialog for the
     * given timeout.
     */
    public void showTipDlg(int rid, int timeout, int ridTimeoutTip) {
        this.mTipDlg.setTitle(T(rid));
        this.mTipDlg.setTimeoutToast(T(ridTimeoutTip));
        this.mTipDlg.show(timeout);
    }

    public void dismissTipDlg() {
        this.mTipDlg.dismiss();
    }


    /**
     * Compares the label with the current resource strings. The high-altitude entry opens only if
     * setEntranceList kept its item, the license-plate label opens PrivacyPolicyActivity with
     * caller 6, and an unmatched or null label does nothing.
     */
    private void onEntrance(String advanceConfig) {
        if (advanceConfig == null) {
            return;
        }

        if (advanceConfig.equals(Global.m_res.getString(R.string.humanoid_alarm))) {
            // 人形报警
            Intent intent = new Intent(this, SmartDetectUI_IoT.class);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
            startActivity(intent);
        } else if (advanceConfig.equals(Global.m_res.getString(R.string.tps_alarm_vehicletype_on))) {
            // 车型报警
            Intent intent = new Intent(this, VehicleCheckConfigActivity.class);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
            startActivity(intent);
        } else if (advanceConfig.equals(Global.m_res.getString(R.string.High_altitude_parabolic))) {
            // 超级智能报警
            if (mHighParabolaAlgorithmConfigEntranceItem != null) {
                //高空抛物
                Intent intent = new Intent(this, AlgorithmConfigUI_High_Parabola.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                intent.putExtra("extra_algorithm_entrance_item", mHighParabolaAlgorithmConfigEntranceItem);
                startActivity(intent);
            }
        } else if (advanceConfig.equals(Global.m_res.getString(R.string.tps_alarm_licenseplate_on))) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            intent.putExtra("caller", 6);
            startActivity(intent);
        }
    }

}
