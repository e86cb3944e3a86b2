/*
 * Lists the devices that Global.getComboNearDeviceList returns for COMBO_LIST_ALL and keeps the
 * list current from library messages. handleMessage refills the list when a 4G package query
 * succeeds or message 8286 arrives, and each refill also updates a hint row. The handler is added
 * in onCreate and onResume and removed in onDestroy.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter_Combo_Inner;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.util.List;

public class ComboListActivity extends TpsBaseActivity {
    private static final String TAG = "com.ixletro.app.ixletro.ui.ComboListActivity";
    List<PlayerDevice> mComboListDevices;
    WifiListAdapter_Combo_Inner mComboListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_list);
        initWidget();
        LibImpl.getInstance().addHandler(m_handler);
    }

    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
    }


    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
    }

    private void initWidget() {
        ((MyRelativeLayout)findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideInputPanel(null);
                finish();
            }
        });

        TextView tv = (TextView)findViewById(R.id.tvTitle);
        tv.setText(R.string.message_process);

        showComboList();
    }

    @Override
    public void handleMessage(Message msg){

        // Messages are dropped while another activity is on top, so a missed refresh waits for the
        // next message.
        if (!isTopActivity(ComboListActivity.class.getName()))
            return;
        switch (msg.what){
            // arg1 carries the result code and obj the device id; only a zero result for a known
            // 4G device triggers a refresh.
            case 1112:
                int ret = msg.arg1;
                String device_id = (String)msg.obj;
                PlayerDevice player_dev = Global.getDeviceById(device_id);
                if (null == player_dev)
                    break;

                if (player_dev.is4g()) {
                    if (ret == 0) {
                        refreshComboList();
                    }
                }
                break;
            case 8286:
                refreshComboList();
                break;
            default:
                break;
        }
    }

    public void showComboList() {
        mComboListDevices = Global.getComboNearDeviceList(UI_CONSTANT.COMBO_LIST_ALL,"");
        mComboListAdapter = new WifiListAdapter_Combo_Inner(this, mComboListDevices);
        final ListView lv = (ListView)findViewById(R.id.lvComboList);
        lv.setAdapter(mComboListAdapter);
        lv.setOnItemClickListener(mComboListAdapter);
        mComboListAdapter.notifyDataSetChanged();
        refreshComboHint();
    }

    /**
     * Refills the same list object that was handed to the adapter instead of replacing it, then
     * notifies the adapter and updates the hint.
     */
    public void refreshComboList(){
        mComboListDevices.clear();
        mComboListDevices.addAll(Global.getComboNearDeviceList(UI_CONSTANT.COMBO_LIST_ALL,""));
        mComboListAdapter.notifyDataSetChanged();
        Log.i(TAG, "ComboListActivity size:" + mComboListDevices.size());
        refreshComboHint();
    }

    /**
     * The hint row is hidden when the list is empty and shown when it has entries.
     */
    private void refreshComboHint() {
        if (mComboListDevices.size() == 0)
            findViewById(R.id.rlComboHint).setVisibility(View.GONE);
        else
            findViewById(R.id.rlComboHint).setVisibility(View.VISIBLE);
    }
}
