/*
 * Shows a list of vehicle-detection settings entries for one device, whose id comes in the intent.
 * initWidget resolves the device and closes the screen if it is missing. Otherwise loadData fills
 * a list of label strings according to the device's capabilities, and the list is handed to a
 * RecyclerView adapter. Tapping a row passes its label to onEntrance, which compares it with the
 * same string resources and starts the matching screen with the device id. The device must be
 * resolved before loadData runs, and the list must be filled before the adapter is attached.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.aid.VehicleDetectPushTimeSetDelegate;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.util.ArrayList;

public class VehicleCheckConfigActivity extends TpsBaseActivity {

    private static final String TAG = VehicleCheckConfigActivity.class.getName();

    private PlayerDevice m_dev;
    private String m_device_id;
    /**
     * Holds localized labels that are both the displayed text and the keys onEntrance matches
     * against. The list order is the display order.
     */
    private ArrayList<String> mEntranceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_check_config);

        initWidget();
    }

    protected void initWidget() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.tps_alarm_vehicletype_on);

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_dev = Global.getDeviceById(m_device_id);
        // loadData dereferences m_dev, so the screen closes and returns before reaching it when no
        // device matches the id.
        if (m_dev == null) {
            toast("m_dev is null!");
            finish();
            return;
        }

        // Filled before the adapter is created. The adapter keeps this same list object, so no
        // change notification is needed.
        loadData();

        // 返回键
        MyRelativeLayout btnLeft = findViewById(R.id.btnLeft_rl);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // 30 is in pixels and is added below each item only.
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));  // 设置边距30px
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VehicleCheckConfigActivityAdapter(mEntranceList));
    }

    /**
     * Each supported capability adds one label, in the fixed order: region, cross line, push time,
     * alarm audio. With none supported, the list stays empty and the adapter reports zero items.
     */
    private void loadData() {

        if (m_dev.deviceCapabilitySet.ipc_IsSupportVehicleRegionDet()) {
            mEntranceList.add(Global.m_res.getString(R.string.regional_invasion));
        }

        if (m_dev.deviceCapabilitySet.ipc_IsSupportVehicleCrossDet())
            mEntranceList.add(Global.m_res.getString(R.string.cross_detection));

        if (m_dev.isWifiIPC())
            mEntranceList.add(Global.m_res.getString(R.string.alarm_push_time_set_title));

        if (m_dev.is_TransparentUploadAudioFile())
            mEntranceList.add(Global.m_res.getString(R.string.voice_alarm_music));
    }

    /**
     * Matching is by label text, so these string resources must stay the same ones used in
     * loadData. A label not matched here does nothing when tapped.
     */
    private void onEntrance(String entrance) {
        if (entrance == null) {
            return;
        }

        if (entrance.equals(Global.m_res.getString(R.string.regional_invasion))) {
            Intent intent = new Intent(this, VehicleCheckConfig2Activity.class);
            // Region intrusion and line crossing open the same screen and are told apart only by
            // SMART_DETECT_TYPE, 0 here and 1 below.
            intent.putExtra(Constant.SMART_DETECT_TYPE, 0);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
            startActivity(intent);
        } else if (entrance.equals(Global.m_res.getString(R.string.cross_detection))) {
            Intent intent = new Intent(this, VehicleCheckConfig2Activity.class);
            intent.putExtra(Constant.SMART_DETECT_TYPE, 1);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
            startActivity(intent);
        } else if (entrance.equals(Global.m_res.getString(R.string.alarm_push_time_set_title))) {
            Intent intent = new Intent(this, MotionDetectUI_PushTimeSet_IoT_38V2.class);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
            // The delegate is handed over by assigning a static field on the target class rather
            // than through the intent. It is set before startActivity and wraps this screen's
            // device.
            MotionDetectUI_PushTimeSet_IoT_38V2.pushTimeSendDelegate = new VehicleDetectPushTimeSetDelegate(m_dev);
            startActivity(intent);
        } else if (entrance.equals(Global.m_res.getString(R.string.voice_alarm_music))) {
            Intent intent = new Intent(this, SettingUI_Alarm_Music.class);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
            startActivity(intent);
        }
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so the gap appears under every item, including the
            // last.
            outRect.bottom = space;  // 设置底部边距
        }
    }

    class VehicleCheckConfigActivityAdapter extends RecyclerView.Adapter<ViewHolder> {

        private ArrayList<String> entranceList;

        public VehicleCheckConfigActivityAdapter(ArrayList<String> entranceList) {
            this.entranceList = entranceList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smart_alarm_config_entrance_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured when the holder is
                    // created, because holders are recycled across rows. NO_POSITION is skipped.
                    int position = holder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        String detectInfo = entranceList.get(position);
                        onEntrance(detectInfo);
                    }
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Reads the outer mEntranceList rather than entranceList. The constructor receives
            // mEntranceList, so both refer to the same list.
            String entrance = mEntranceList.get(position);
            holder.titleNameTextView.setText(entrance);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return entranceList == null ? 0 : entranceList.size();
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder, so binding only sets text.
            titleNameTextView = itemView.findViewById(R.id.text_title_name);
        }
    }
}
