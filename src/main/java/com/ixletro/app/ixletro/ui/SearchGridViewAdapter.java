/*
 * Renders one grid cell per device entry, where each entry's "device" key holds a PlayerDevice.
 * getView reuses or inflates a cell, caching its child views in a ViewHolder. It then picks a
 * status code from a shared preference, the one-channel check and the device fields, and shows the
 * matching state text and background. The name comes from the Device records loaded when the
 * adapter is built, or from the SDK alias. The snapshot is taken from the new or old snapshot
 * folder, with fixed bitmaps as fallbacks. Clicks play the device and long presses delete it, both
 * through MainActivity2.m_this.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.Device;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid Adapter (Displays Device and Device online status)
 *
 */

public class SearchGridViewAdapter extends BaseAdapter {

    private Context                   mContext;
    private ArrayList<HashMap<String, Object>> mList;
    private GestureDetector          gestureDetector;
    /**
     * Field initializer, so the stored devices are read once per adapter instance; records saved
     * later are only seen by a newly built adapter.
     */
    private List<Device> sqlList = Device.findAll();

    public SearchGridViewAdapter(Context context,  ArrayList<HashMap<String, Object>> list){
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells.
        return (mList == null)?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mList == null)?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order, not device identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // no data, display empty layout
        if(mList == null){
            // Returns the plain item layout with nothing bound, since there is no entry to read.
            return LayoutInflater.from(mContext).inflate(R.layout.gridview_item, parent, false);
        }

        //get data
        final PlayerDevice playerDevice = (PlayerDevice) mList.get(position).get("device");

        ViewHolder holder = null;

        // The NVR or normal layout is chosen only here, when a new view is inflated; a recycled
        // view keeps whichever layout it was first built with.
        if (convertView == null) {

            holder = new ViewHolder();
            if (playerDevice.isNVR())
                convertView =  LayoutInflater.from(mContext).inflate(R.layout.gridview_item_smallmode_nvr, parent, false);
            else
                convertView =  LayoutInflater.from(mContext).inflate(R.layout.gridview_item_smallmode, parent, false);
            // Child views are looked up once and stored in the holder via setTag, so recycled
            // views skip findViewById on later binds.
            holder.deviceChosenButton = (ImageButton)convertView.findViewById(R.id.gridview_item_button);
            holder.devicePlay = (ImageView)convertView.findViewById(R.id.device_play);
            holder.deviceStateBg = (TextView)convertView.findViewById(R.id.device_state_bg);
            holder.deviceState = (TextView)convertView.findViewById(R.id.device_state);
            holder.deviceName = (TextView)convertView.findViewById(R.id.device_name);
            holder.deviceId = (TextView)convertView.findViewById(R.id.device_id);
            holder.deviceHelp = (TextView)convertView.findViewById(R.id.help_tv);
            holder.deviceHelpRL = (MyRelativeLayout) convertView.findViewById(R.id.device_help_rl);
            holder.deviceLock=(ImageView)convertView.findViewById(R.id.device_lock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int status;
        // Display mode 1 hides the name and takes the NVR status; any other value shows the name
        // and uses the device's own online value.
        if( Global.m_spu.loadIntSharedPreference("device_list_display")==1){
            holder.deviceName.setVisibility(View.GONE);
            status = playerDevice.m_status_nvr;
        }else{
            holder.deviceName.setVisibility(View.VISIBLE);
            status = playerDevice.m_dev.getOnLine();
        }

        // A one-channel device always uses the NVR status, overriding whichever value the
        // display-mode branch chose.
        if (Global.isShowOneChannel(playerDevice)) {
            //添加连接状态显示
            status = playerDevice.m_status_nvr;
        }


        /** Hide the play and help views */
        holder.devicePlay.setVisibility(View.GONE);
        // Play, help and help container are reset to GONE on every bind, so a recycled cell never
        // keeps them visible.
        holder.deviceHelp.setVisibility(View.GONE);
        holder.deviceHelpRL.setVisibility(View.GONE);

        // 1 = online, 2 = unconnected, anything else = offline
        if(status == 1) {
            // Status 1 on a LAN device shows the "nearby" text without the space padding used by
            // the other states.
            if (playerDevice.m_is_lan_device) {
                //The device is on the same network
                holder.deviceState.setText(MainActivity2.m_this.getResources().getString(R.string.device_state_nearby));
            } else {
                holder.deviceState.setText(" " + MainActivity2.m_this.getResources().getString(R.string.device_state_on) + " ");
            }
            holder.deviceStateBg.setBackgroundResource(R.drawable.tps_list_online);
        } else if(status == 2) {
            holder.deviceState.setText(" " + MainActivity2.m_this.getResources().getString(R.string.device_state_unconnected) + " ");

            holder.deviceStateBg.setBackgroundResource(R.drawable.tps_list_unconnected);
        } else {
            holder.deviceState.setText(" " + MainActivity2.m_this.getResources().getString(R.string.device_state_off) + " ");

            holder.deviceStateBg.setBackgroundResource(R.drawable.tps_list_offline);
        }

        //Look up the stored device alias
        Device devices = new Device();
        // Linear search matching the device id against each stored record's getIp(); the first
        // match wins. With no match, the freshly built empty Device stays, and its getUser()
        // decides the name.
        for (int i = 0; i < sqlList.size(); i++) {
            if (playerDevice.m_devId.equals(sqlList.get(i).getIp())) {
                devices = sqlList.get(i);
                break;
            }
        }

        // NVR cells prefer the stored user field and fall back to the NVR channel id; other
        // devices use the SDK alias.
        if(playerDevice.isNVR())
        {
            if (devices != null && devices.getUser() != null)
                holder.deviceName.setText(devices.getUser() + " ");
            else
                holder.deviceName.setText(playerDevice.getNvrChannelId()+" ");
        }
        else {
            holder.deviceName.setText(LibImpl.getInstance().getDeviceAlias(playerDevice.m_dev) + " ");
        }

        /** load channel video snapshot */
        final String devId = playerDevice.m_dev.getDevId();

        // Path is the snapshot folder, a slash and the device id plus ".jpg", e.g. id "abc" gives
        // ".../abc.jpg"; the old folder is tried with the same file name.
        String snapshot_filename= Global.getSnapshotDir()+"/"+devId+".jpg";
        String old_snapshot_filename= Global.getOldSnapshotDir()+"/"+devId+".jpg";
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, e.g. a 1280x720 snapshot becomes 320x180, a sixteenth
        // of the pixels.
        options.inSampleSize = 4;

        Bitmap bitmap = null;
        //Unconnected devices show the placeholder image
        if (playerDevice.m_dev.getOnLine() == 2) {
            // This check reads m_dev.getOnLine() directly, not the status computed above. A value
            // of 2 shows the placeholder without touching any file.
            bitmap = Global.m_camera_unconnected_bmp;
        } else {
            // decodeFile gives null for a missing or undecodable file, which moves the lookup on
            // to the old folder.
            bitmap = BitmapFactory.decodeFile(snapshot_filename, options);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(old_snapshot_filename, options);
            }

            if (bitmap == null) {
                // With no snapshot, 0 maps to the offline bitmap and any other value maps to the
                // online one.
                if (playerDevice.m_dev.getOnLine() == 0)
                    bitmap = Global.m_camera_offline_bmp;
                else
                    bitmap = Global.m_camera_online_bmp;
            }
        }


        //If you don't have an online preview authority, display the lock
        holder.deviceLock.setVisibility(View.GONE);
        // Lock shows only when the device has remote authority but remote preview is off; it is
        // hidden first so recycled cells do not carry it over.
        if( playerDevice.m_hasRemoteAuthority && !playerDevice.m_remotePreview){
            holder.deviceLock.setVisibility(View.VISIBLE);
        }

        // The button may be absent from the inflated layout; the snapshot and button listeners are
        // set only when both button and bitmap exist.
        if(holder.deviceChosenButton!=null && bitmap!=null) {
            holder.deviceChosenButton.setImageBitmap(bitmap);
            holder.deviceChosenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity2.m_this.playVideo(devId);
                }
            });

            holder.deviceChosenButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                /**long press button to delete*/
                public boolean onLongClick(View v) {
                    MainActivity2.m_this.deleteDevice(devId);
                    // Returning true consumes the long press, so no click is fired after it.
                    return true;
                }
            });
        }

        // The whole cell gets the same play and delete actions as the button, so a tap outside the
        // button acts the same way.
        convertView.setClickable(true);
        convertView.setLongClickable(true);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity2.m_this.playVideo(devId);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            /**long press button to delete*/
            public boolean onLongClick(View v) {
                MainActivity2.m_this.deleteDevice(devId);
                return true;
            }
        });

        return convertView;
    }

    /**
     * Caches the cell's child views; it is stored as the cell's tag and read back when the cell is
     * recycled.
     */
    private class ViewHolder{
        public ImageButton deviceChosenButton; //Show Snapshot
        public ImageView devicePlay;		   //Play
        public TextView   deviceStateBg;	   //Device Online Status
        public TextView   deviceState; 		   //Device Status
        public TextView   deviceName;  		   //Device Name
        public TextView   deviceId;
        public TextView   deviceHelp;		   //Help button
        public MyRelativeLayout deviceHelpRL;
        public ImageView deviceLock;
    }
}
