/*
 * Builds the device grid for the main device list. Each row of the backing list is a map that
 * holds a PlayerDevice under the key "device". getView inflates or reuses an item view and picks
 * its layout from the "device_list_display" preference and the device type. It then fills in the
 * status text, the cloud-storage badge, the help banner, the name and the snapshot, and attaches
 * click handlers that hand work to MainActivity2 or start other activities. expandNVRList and
 * getOneKeyDefendSet are helpers called from those handlers and from the binding step.
 * getOneKeyDefendSet sends its configuration queries on a new background thread.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.Device;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private static final String TAG = GridViewAdapter.class.getName();
    /**
     * Backing rows, held by reference and never copied. getView casts each row's "device" value to
     * PlayerDevice, so every row must store one under that key.
     */
    private final ArrayList<HashMap<String, Object>> mList;
    /**
     * Stored as an Activity because the handlers start activities and show dialogs from it. The
     * constructor's cast throws ClassCastException for any other Context.
     */
    private final Activity mContext;
    /**
     * Caches the findViewById results for one item view and is stored as that view's tag. A
     * recycled convertView then skips the lookups.
     */
    private static class ViewHolder {
        public ImageButton deviceChosenButton;
        public TextView deviceHelp;
        public TextView deviceHelpBt;
        public RelativeLayout deviceHelpRL;
        public TextView deviceName;
        public TextView deviceId;
        public TextView deviceStateBg;//背景
        public TextView deviceState;//文字
        public ImageView devicePlay;

        public ImageView deviceLock;

        public LinearLayout deviceNameLL;

        ImageButton alarmEntry;
        RelativeLayout csEntry;
    }
    /**
     * Stored device records, read once when the adapter is built. getView matches them against
     * dev.m_devId by their getIp() value to find an NVR's display name. Records saved after
     * construction are not seen until a new adapter is made.
     */
    private final List<Device> sqlList = Device.findAll();

    public GridViewAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        mContext = (Activity) context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows rather than throwing.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList == null) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when rows move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view = null;

        // With no list, a default item is inflated and returned without any data bound to it.
        if (mList == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, parent, false);
            return view;
        }

        final PlayerDevice dev = (PlayerDevice) mList.get(position).get("device");

        if (dev == null) {
            return null;
        }

        // The layout is chosen only when a new view is inflated. Display mode 1 is the compact
        // mode: NVRs get their own compact layout. In the normal mode the NVR layout is used
        // unless Global.isShowOneChannel treats the device as a single channel.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            if (Global.m_spu.loadIntSharedPreference("device_list_display") == 1) {
                if (dev.isNVR()) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_smallmode_nvr, parent, false);
                }else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_smallmode, parent, false);
                }
            } else {

                if (dev.isNVR() && !Global.isShowOneChannel(dev)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_nvr, parent, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, parent, false);
                }
            }

            viewHolder.deviceChosenButton = view.findViewById(R.id.gridview_item_button);
            viewHolder.devicePlay = view.findViewById(R.id.device_play);
            viewHolder.deviceStateBg = view.findViewById(R.id.device_state_bg);
            viewHolder.deviceState = view.findViewById(R.id.device_state);
            viewHolder.deviceNameLL = view.findViewById(R.id.device_name_ll);
            viewHolder.deviceName = view.findViewById(R.id.device_name);
            viewHolder.deviceId = view.findViewById(R.id.device_id);
            viewHolder.deviceHelp = view.findViewById(R.id.help_tv);
            viewHolder.deviceHelpBt = view.findViewById(R.id.help_bt);
            viewHolder.deviceHelpRL = view.findViewById(R.id.device_help_rl);

            viewHolder.deviceLock = view.findViewById(R.id.device_lock);
            viewHolder.alarmEntry = view.findViewById(R.id.girdview_alarm_entry);
            // Only the alarm button's scale type is fixed here, once per inflated view; the image
            // itself is set on every bind.
            viewHolder.alarmEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder.csEntry = view.findViewById(R.id.girdview_cs_entry);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        //nvr 特殊处理
        int nStatus;
        // Picks which online value drives the status label. In compact mode only an expanded NVR
        // uses the channel's own getOnLine(). Collapsed NVRs and all non-NVR devices use
        // m_status_nvr. The normal mode always uses getOnLine().
        if( Global.m_spu.loadIntSharedPreference("device_list_display") == 1){
            if(dev.isNVR()){
                if(Global.isExpandedNvrID(dev.getNvrId())){
                    //如果NVR展开,显示设备名称
                    viewHolder.deviceNameLL.setVisibility(View.VISIBLE);
                    nStatus = dev.m_dev.getOnLine();
                }else{
                    //如果NVR没有展开,设备名称不可见,用NVR网络状态
                    viewHolder.deviceNameLL.setVisibility(View.GONE);
                    nStatus = dev.m_status_nvr;
                }
            }else{
                viewHolder.deviceNameLL.setVisibility(View.GONE);
                nStatus = dev.m_status_nvr;
            }
        }else{
            viewHolder.deviceNameLL.setVisibility(View.VISIBLE);
            nStatus = dev.m_dev.getOnLine();
        }

        //针对NVR情况0
        if(Global.isShowOneChannel(dev)){
            // This override runs after the mode-based choice. A single-channel device always
            // reports m_status_nvr, whichever branch ran above.
            nStatus = dev.m_status_nvr;
        }

        // Status 1 shows the nearby or online text, 2 the unconnected text, and any other value
        // the offline text. The padding spaces are part of the label. A 4G device whose sleep
        // combo is in use has its online label replaced by the dormancy text.
        if (nStatus == 1) {
            if (dev.m_is_lan_device) {
                viewHolder.deviceState.setText(Global.m_res.getString(R.string.device_state_nearby));
            } else {
                viewHolder.deviceState.setText(" " + Global.m_res.getString(R.string.device_state_on) + " ");
                //这时判断4g
                if (CloudAnd4gUtils.is4gDeviceBy4GSignal(dev)) {
                    if (CloudAnd4gUtils.is4gSleepComboUsing(dev)) {
                        viewHolder.deviceState.setText(" " + Global.m_res.getString(R.string.dormancy) + " ");
                    }
                }
            }
            viewHolder.deviceStateBg.setBackgroundResource(R.drawable.tps_list_online);
            viewHolder.devicePlay.setVisibility(View.VISIBLE);
            // The alarm button also needs the channel's own getOnLine() to be 1, which can differ
            // from nStatus in compact mode. When that check fails, alarmEntry keeps whatever
            // visibility the recycled view had.
            if(dev.m_dev.getOnLine() == 1) {
                boolean bsetting_ability = Global.getNvrChanAbility(dev, 1);
                boolean bsetting_allcomeout = Global.getNvrChanAbility(dev, 2);
                if ((bsetting_ability || bsetting_allcomeout)) {

                    // 告警查询
                    if (!dev.is_getOneKeyDefendStatus()) {
                        // Starts the background query only when the status has not been fetched
                        // yet. The icon below reads is_OpenOneKeyDefendStatus straight away,
                        // before that thread has necessarily run.
                        getOneKeyDefendSet(dev);
                    }

                    if (dev.is_OpenOneKeyDefendStatus()) {
                        viewHolder.alarmEntry.setImageResource(R.drawable.tps_device_alarm);
                    } else {
                        viewHolder.alarmEntry.setImageResource(R.drawable.tps_device_alarm_off);
                    }
                    viewHolder.alarmEntry.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.alarmEntry.setVisibility(View.GONE);
                }
            }

        } else if(nStatus ==2){
            viewHolder.deviceState.setText(" " + Global.m_res.getString(R.string.device_state_unconnected) + " ");
            viewHolder.deviceStateBg.setBackgroundResource(R.drawable.tps_list_unconnected);
            viewHolder.devicePlay.setVisibility(View.GONE);
            viewHolder.alarmEntry.setVisibility(View.GONE);

        }else {
            viewHolder.deviceState.setText(" " + Global.m_res.getString(R.string.device_state_off) + " ");
            viewHolder.deviceStateBg.setBackgroundResource(R.drawable.tps_list_offline);
            viewHolder.devicePlay.setVisibility(View.GONE);
            viewHolder.alarmEntry.setVisibility(View.GONE);
        }

        // cloud storage
        viewHolder.csEntry.setVisibility(View.GONE);
        // The cloud badge is hidden first, so a recycled view never keeps a badge from another
        // device. Status -2 leaves it hidden with no text. Status 1 shows the open icon. Any other
        // status shows the not-open icon only to a binder. The state text is set for every status
        // except -2, even when the badge stays hidden.
        if(dev.isCloudStorage()) {
            int status = dev.m_CloudComboInfo.getStatus();
            if (status != -2) {
                switch (status){
                    case 1:
                        ((ImageView)viewHolder.csEntry.findViewById(R.id.girdview_cs_entry_iv)).setImageResource(R.drawable.tps_cs_open);
                        ((TextView)viewHolder.csEntry.findViewById(R.id.girdview_cs_entry_tv)).setTextColor(Global.m_ctx.getResources().getColor(R.color.white));
                        viewHolder.csEntry.setVisibility(View.VISIBLE);
                        break;

                    default:
                        if( dev.isBinder()) {
                            ((ImageView)viewHolder.csEntry.findViewById(R.id.girdview_cs_entry_iv)).setImageResource(R.drawable.tps_cs_no_open);
                            ((TextView)viewHolder.csEntry.findViewById(R.id.girdview_cs_entry_tv)).setTextColor(Global.m_ctx.getResources().getColor(R.color.white));
                            viewHolder.csEntry.setVisibility(View.VISIBLE);
                            break;
                        }
                }
                ((TextView)viewHolder.csEntry.findViewById(R.id.girdview_cs_entry_tv)).setText(UI_CONSTANT.getCloudStorageStateResId(status));
            }
        }

        /**初始化按钮*/
        viewHolder.deviceHelp.setVisibility(View.VISIBLE);
        // The help banner starts from its default text and button on every bind. The chain below
        // gives it one state in priority order: auth failure, 4G card not activated, 4G combo
        // expired, m_status_nvr of 0, then a sleeping camera. Otherwise the banner is hidden. The
        // help-area click handler checks the same conditions in the same order.
        viewHolder.deviceHelpBt.setText(R.string.view_help);
        viewHolder.deviceHelpBt.setVisibility(View.VISIBLE);
        if (dev.isAuthFailure()) {  //密码错误State
            viewHolder.deviceNameLL.setVisibility(View.GONE);
            viewHolder.devicePlay.setVisibility(View.GONE);
            viewHolder.alarmEntry.setVisibility(View.GONE);
            viewHolder.deviceHelpRL.setVisibility(View.VISIBLE);
            if (dev.isBindMode()) {  //二维码绑定设备，不显示帮助
                viewHolder.deviceHelpBt.setVisibility(View.GONE);

                if (dev.isSharer()) {  // 需要管理员重新分享
                    viewHolder.deviceHelp.setText(R.string.device_restore_need_admin_share_again);
                } else {
                    viewHolder.deviceHelp.setText(R.string.dlg_login_fail_bind_restart);
                }
            } else {  // 密码错误
                viewHolder.deviceHelp.setText(R.string.device_password_error);
            }
        }
        else if (CloudAnd4gUtils.is4gDeviceBy4GSignal(dev) && CloudAnd4gUtils.is4gNotActivationCard(dev)) { //未激活4g
            viewHolder.devicePlay.setVisibility(View.GONE);
            viewHolder.alarmEntry.setVisibility(View.GONE);

            if (dev.isBinder()) {
                viewHolder.deviceHelp.setText(R.string.combo_4g_no_activation);
                viewHolder.deviceHelpBt.setText(R.string.activation);
            } else {
                viewHolder.deviceHelp.setText(R.string.please_activation_share);
                viewHolder.deviceHelpBt.setVisibility(View.GONE);
            }
            viewHolder.deviceHelpRL.setVisibility(View.VISIBLE);
        }
        else if (CloudAnd4gUtils.is4gDeviceBy4GSignal(dev) && CloudAnd4gUtils.is4gComboExpiration(dev)) {  //4g套餐过期
            viewHolder.devicePlay.setVisibility(View.GONE);
            viewHolder.alarmEntry.setVisibility(View.GONE);

            viewHolder.deviceHelp.setText(R.string.combo_4g_empty);

            viewHolder.deviceHelpRL.setVisibility(View.VISIBLE);
        }
        else if (dev.m_status_nvr == 0) {
            // An empty last-update time hides the help text. Otherwise the offline message is
            // followed by that time, converted by Global.bjTimeToSystemTime.
            viewHolder.deviceNameLL.setVisibility(View.GONE);
            if (dev.m_dev.getDevUpdateTime().isEmpty())
                viewHolder.deviceHelp.setVisibility(View.GONE);
            else
                viewHolder.deviceHelp.setText(Global.m_res.getString(R.string.device_offline_error) + " " + Global.bjTimeToSystemTime(dev.m_dev.getDevUpdateTime()));

            viewHolder.deviceHelpRL.setVisibility(View.VISIBLE);
        }
        else if (dev.isDeviceSleeping()) {      //IPC 休眠设备
            viewHolder.deviceNameLL.setVisibility(View.GONE);
            viewHolder.devicePlay.setVisibility(View.GONE);

            viewHolder.deviceHelp.setText(R.string.camera_is_sleeping);
            viewHolder.deviceHelpBt.setText(R.string.wake_up_now);
            viewHolder.deviceHelpRL.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.deviceHelpRL.setVisibility(View.GONE);
        }

        // Compact mode always hides the cloud badge, overriding the choice made above.
        if( Global.m_spu.loadIntSharedPreference("device_list_display") == 1 ){
            viewHolder.csEntry.setVisibility(View.GONE);
        }

        // Falls back to an empty record when no stored record's getIp() equals m_devId, so the
        // getUser() check below decides the NVR label. Example: with no match, getUser() on the
        // empty record is checked, and if it is null the NVR channel id is shown instead.
        Device sql_dev = new Device();
        for(int i = 0 ; i < sqlList.size();++i){
            if(dev.m_devId.equals(sqlList.get(i).getIp())){
                sql_dev = sqlList.get(i);
                break;
            }
        }
        if (dev.isNVR()) {
            if( sql_dev != null && sql_dev.getUser() != null)
                viewHolder.deviceName.setText(sql_dev.getUser() + " ");
            else
                viewHolder.deviceName.setText(dev.getNvrChannelId() + " ");
        } else {
            // Non-NVR rows show the alias from LibImpl and never show the alarm button, whatever
            // the status branch set.
            viewHolder.deviceName.setText(LibImpl.getInstance().getDeviceAlias(dev.m_dev) + " ");
            viewHolder.alarmEntry.setVisibility(View.GONE);
        }

        // devId is captured for the click handlers and names the snapshot file, for example
        // "<devId>.jpg" in the current snapshot directory, then in the old one.
        final String devId = dev.m_dev.getDevId();
        String snap_shot_jpg = Global.getSnapshotDir() + "/" + devId + ".jpg";
        String old_snap_shot_jpg = Global.getOldSnapshotDir() + "/" + devId + ".jpg";

        Bitmap bm = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 4 decodes at a quarter of the width and height, so a 1280x720 snapshot
        // becomes a 320x180 bitmap with a sixteenth of the pixels.
        opts.inSampleSize = 4;

        try {
            // Image order: an unconnected channel (getOnLine() == 2) always gets the unconnected
            // placeholder. Otherwise the current snapshot is tried, then the old one, then the
            // offline placeholder for 0 or the online placeholder for any other value. Running out
            // of memory while decoding falls back to the online placeholder.
            if (dev.m_dev.getOnLine() ==2) {
                bm = Global.m_camera_unconnected_bmp;
            } else {
                bm = BitmapFactory.decodeFile(snap_shot_jpg, opts);
                if (bm == null) {
                    bm = BitmapFactory.decodeFile(old_snap_shot_jpg, opts);
                    if (bm == null) {
                        if (dev.m_dev.getOnLine() == 0)
                            bm = Global.m_camera_offline_bmp;
                        else
                            bm = Global.m_camera_online_bmp;
                    }
                }
            }
        }catch (java.lang.OutOfMemoryError er){
            er.printStackTrace();
            bm = Global.m_camera_online_bmp;
        }


        // The lock is reset on every bind because views are recycled. A device without remote
        // preview on the channel shows the lock, loses the alarm button and gets the generic
        // online image instead of its snapshot.
        viewHolder.deviceLock.setVisibility(View.GONE);
        if(dev.isNotHasChannelRemotePreview()){
            viewHolder.deviceLock.setVisibility(View.VISIBLE);
            viewHolder.alarmEntry.setVisibility(View.GONE);
            bm = Global.m_camera_online_bmp;
        }

        if (viewHolder.deviceChosenButton != null && bm != null) {
            viewHolder.deviceChosenButton.setImageBitmap(bm);

            // The tap-timing fields live in this listener instance, which is replaced on each
            // bind. In compact mode an NVR tap waits 300 ms before playing, so that a second tap
            // can turn it into expand instead. Example: taps at 1000 ms and 1200 ms differ by 200
            // ms, so the second tap expands and sets mDoubleClick. The first tap's runnable fires
            // at 1300 ms, sees the flag and does not play. The reset runnable clears the flag at
            // 1500 ms.
            viewHolder.deviceChosenButton.setOnClickListener(new View.OnClickListener() {
                long mLastTime = 0L;
                long mCurTime = 0L;
                boolean mDoubleClick = false;

                @Override
                public void onClick(View v) {

                    Log.d("GridViewAdapter", "onClick");

                    if(Global.m_spu.loadIntSharedPreference("device_list_display") == 1 && dev.isNVR() ) {

                        // mLastTime starts at 0, so the first tap always differs by far more than
                        // 300 ms and is handled as a single tap.
                        mCurTime = System.currentTimeMillis();
                        //过滤双击
                        if (mCurTime - mLastTime <300 ) { //双击

                            mDoubleClick = true;
                            mLastTime = mCurTime;

                            expandNVRList(dev);

                            //300毫秒后清除双击标记
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDoubleClick = false;
                                }
                            }, 300);
                        } else {  //单击
                            mLastTime = mCurTime;

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //如果是双击那么等待后什么都不做
                                    if(!mDoubleClick) {
                                        if (MainActivity2.m_this != null)
                                            MainActivity2.m_this.playVideo(devId);

                                        mDoubleClick = false;
                                    }
                                }
                            }, 300);
                        }
                    }else{
                        if (MainActivity2.m_this != null)
                            MainActivity2.m_this.playVideo(devId);
                    }
                }
            });

            // A long press on the image button asks MainActivity2 to delete the device for any
            // device. The row's own long-press handler below skips LAN devices.
            viewHolder.deviceChosenButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (MainActivity2.m_this != null)
                        MainActivity2.m_this.deleteDevice(devId);
                    return true;
                }
            });
        }

        view.setClickable(true);
        view.setLongClickable(true);
        // The same single- and double-tap timing as the image button's handler, kept in separate
        // fields. A tap on the button and a tap on the row do not combine into a double tap.
        view.setOnClickListener(new View.OnClickListener() {
            long mLastTime = 0L;
            long mCurTime = 0L;
            boolean mDoubleClick = false;
            @Override
            public void onClick(View v) {

                if(Global.m_spu.loadIntSharedPreference("device_list_display") == 1 && dev.isNVR()) {

                    mCurTime = System.currentTimeMillis();
                    //过滤双击
                    if (mCurTime - mLastTime < 300 ) { //双击

                        mDoubleClick = true;
                        mLastTime = mCurTime;

                        expandNVRList(dev);

                        //300毫秒后清除双击标记
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDoubleClick = false;
                            }
                        }, 300);
                    } else {  //单击
                        mLastTime = mCurTime;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //如果是双击那么等待后什么都不做
                                if(!mDoubleClick) {
                                    if (MainActivity2.m_this != null)
                                        MainActivity2.m_this.playVideo(devId);
                                    mDoubleClick = false;
                                }
                            }
                        }, 300);
                    }
                }else{
                    if (MainActivity2.m_this != null)
                        MainActivity2.m_this.playVideo(devId);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // LAN devices found nearby are not offered for deletion; the press is still
                // consumed.
                if(!dev.m_is_lan_device) {
                    if (MainActivity2.m_this != null)
                        MainActivity2.m_this.deleteDevice(devId);
                }
                return true;
            }
        });

        if (viewHolder.deviceHelpRL != null) {
            // Mirrors the banner's priority chain. An auth failure sends message 137 to
            // MainActivity2 for 4G and Wi-Fi cameras, or 135 with an NVR flag for bound devices.
            // Any other device shows the password-error dialog for devId. OnMultiClickListener's
            // onMultiClick is the callback used here for clicks.
            viewHolder.deviceHelpRL.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (dev.isAuthFailure()) {
                        if (dev.is4g()) {
                            MainActivity2.sendMessageToMain(137, 0, 1, null);
                        }
                        else if (dev.isWifiIPC()) {
                            MainActivity2.sendMessageToMain(137, 1, 0, null);
                        }
                        else if (dev.isBindMode()) {
                            MainActivity2.sendMessageToMain(135, dev.isNVR() ? 1 : 0, 0, null);
                        }
                        else {
                            ActivityUtil.showHelpDialog_PasswordError(mContext, R.string.device_password_error,
                                    R.string.device_password_error_hint, devId);
                        }
                    } else if (CloudAnd4gUtils.is4gDeviceBy4GSignal(dev)
                            && (CloudAnd4gUtils.is4gNotActivationCard(dev) || CloudAnd4gUtils.is4gComboExpiration(dev))) {
                        // A sharer cannot activate or recharge 4G, so the click does nothing for
                        // them. Otherwise the 4G web page opens for this device with caller 0.
                        if (dev.isSharer())
                            return;
                        Intent intent = new Intent(mContext, WebView4G.class);
                        intent.putExtra(Constant.EXTRA_DEVICE_ID, dev.m_devId);
                        intent.putExtra("caller", 0);
                        mContext.startActivity(intent);
                    }

                    else if (dev.m_status_nvr == 0) {
                        if (dev.isNVR()) {
                            ActivityUtil.showHelpDialog_Offline(mContext, R.string.device_offline_error_title, R.string.device_offline_error_hint);
                        } else {
                            if (dev.is4g()) {
                                ActivityUtil.showHelpDialog_Offline_4g(mContext, R.string.device_offline_error_title, R.string.device_offline_error_hint_4g, dev.m_devId);
                            } else {
                                ActivityUtil.showHelpDialog_Offline(mContext, R.string.device_offline_error_title, R.string.device_offline_error_hint_ipc);
                            }
                        }
                    }
                    else if (dev.isDeviceSleeping()) {
                        // Waking needs setting rights. m_isAutoWakeupDevice is set before
                        // playVideo, and only when MainActivity2 is available.
                        if (dev.isHasSettingRight()) {
                            if (MainActivity2.m_this != null) {
                                dev.m_isAutoWakeupDevice = true;
                                MainActivity2.m_this.playVideo(devId);
                            }
                        }
                        else {
                            ActivityUtil.showHelpDialog_Offline(mContext, R.string.wake_up_camera, R.string.no_right_wake_up_camera);
                        }
                    }
                }
            });
        }

        viewHolder.alarmEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remote users without the system-settings right get a toast. Everyone else opens
                // the one-key defence settings for devId.
                if(dev.m_hasRemoteAuthority && !dev.m_systemSettings){
                    Toast.makeText(mContext,R.string.right_manage_no_setting,Toast.LENGTH_SHORT).show();
                }else
                {
                    Intent intent = new Intent(mContext, SettingUI_OneKeyDefense.class);
                    intent.putExtra(Constant.EXTRA_DEVICE_ID, devId);
                    mContext.startActivity(intent);
                }

            }
        });

        viewHolder.csEntry.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The status is read again at click time rather than from the bind. Status 1 opens
                // cloud playback in NvrRecord only when isHasPlayBackRight() returns 1, otherwise
                // it shows a toast. Any other status opens the recharge page.
                if( dev.m_CloudComboInfo.getStatus() == 1 ) {
                    if (dev.isHasPlayBackRight() == 1) {
                        Intent intent = new Intent(mContext, NvrRecord.class);
                        intent.putExtra(Constant.EXTRA_DEVICE_ID, dev.m_devId);
                        intent.putExtra(Constant.EXTRA_IS_CLOUD_REPLAY, true);
                        mContext.startActivity(intent);
                    }else
                        MainActivity2.sendMyToast(R.string.right_manage_no_playback);
                }else{
                    if (MainActivity2.m_this != null) {
                        MainActivity2.m_this.openRechargeCloudStorage(dev.m_devId);
                    }
                }
            }
        });

        return view;
    }


    //是否双击展开NVR列表
    void expandNVRList(PlayerDevice dev) {

        // Only an NVR in compact mode can expand; other calls return without changes.
        if( Global.m_spu.loadIntSharedPreference("device_list_display") != 1 ||  !dev.isNVR()) {
            return;
        }
        String s = dev.getNvrId();

        // Toggles the NVR's membership in Global's expanded set. Collapsing flags
        // DeviceListFragment2 and asks it to position the list at this NVR. Expanding posts
        // message 119 to MainActivity2.
        if (Global.isExpandedNvrID(dev.getNvrId())) {
            Global.removeExpandedNvrID(s);
            DeviceListFragment2.mAddDeviceIDFromExpandNVRList = true;
            DeviceListFragment2.setDeviceListPosition(dev.getNvrId());

        } else {
            Global.addExpandedNvrID(s);
            MainActivity2.sendMessageToMain(119, 0, 0, null);
        }

    }

    /**
     * Called from getView whenever the defend status has not been fetched yet, so repeated binds
     * can start several threads for one device. The two ability flags are read on the calling
     * thread before the thread starts.
     */
    public void getOneKeyDefendSet(final PlayerDevice dev) {
        //仅NVR发送请求
        if (dev == null) {
            return;
        }
        Log.i(TAG, "getOneKeyDefendSet m_devId:" + dev.m_devId);
        final boolean offlinePush = Global.getNvrChanAbility(dev, 1);
        final boolean voiceLightAlarm = Global.getNvrChanAbility(dev, 2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dev.isNVR()) {
                    // Builds the request parameter for XmlImpl.GetDevConfig from the channel id
                    // that Global.getChannelId derives from m_devId, for example <REQUEST_PARAM
                    // ChannelId="3"/> when it returns 3. Non-NVR devices send nothing.
                    final String d = "<REQUEST_PARAM ChannelId=\"" + Global.getChannelId(dev.m_devId) + "\"/>";
                    if (offlinePush) {
                        XmlImpl.GetDevConfig(dev, 2511, d);
                    }
                    if (voiceLightAlarm) {
                        XmlImpl.GetDevConfigWithPte(dev, 1492,"");
                    }
                }
            }
        }).start();
    }


}
