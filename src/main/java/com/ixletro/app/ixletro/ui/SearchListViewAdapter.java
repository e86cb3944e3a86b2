/*
 * Renders one row per device group, with each group a list of device entries. The row has a title
 * bar and an embedded GridView, filled by a new SearchGridViewAdapter on each bind. The title
 * comes from the group's first device: the group name for NVRs, otherwise the SDK alias. Tapping
 * the title bar or the play button plays the device id that Global.getFirstOnlineDev returns for
 * that first device.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List Adapter (Display all devices)
 */

public class SearchListViewAdapter extends BaseAdapter {


    /**
     * Each outer element is one group; its maps hold the PlayerDevice under the "device" key, as
     * read by the grid adapter.
     */
    private ArrayList<ArrayList<HashMap<String, Object>>> mList;

    private Context                   mContext;

    public SearchListViewAdapter(ArrayList<ArrayList<HashMap<String, Object>>> list, Context context) {

        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return (mList == null)?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mList == null)?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder=null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_search, parent, false);
            //titlebar
            holder.textView = (TextView) convertView.findViewById(R.id.listview_item_textview);
            //GridView:Device List
            holder.gridView = (GridView) convertView.findViewById(R.id.listview_item_gridview);

            holder.playButton = (ImageButton) convertView.findViewById(R.id.listview_item_play_button);
            // CENTER_INSIDE scales the icon down to fit the button without cropping.
            holder.playButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            TextView nvrState = (TextView) convertView.findViewById(R.id.listview_item_nvrstaus_textview);
            // INVISIBLE hides the NVR status text but keeps its space in the row layout. This is
            // done only once, when the row is inflated.
            nvrState.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // With a null list the row is returned as inflated or recycled, with nothing bound.
        if(mList != null) {
            final ArrayList<HashMap<String, Object>> _list = mList.get(position);

            SearchGridViewAdapter Adapter = null;
            // A new grid adapter is built on every bind, and each one runs Device.findAll() again
            // through its field initializer.
            Adapter = new SearchGridViewAdapter(mContext, _list);
            // An empty group returns before the title, grid adapter and listeners are set.
            if (_list.size() == 0)
                return convertView;
            final PlayerDevice _playerDevice = (PlayerDevice)_list.get(0).get("device");
            // Both the title bar and the play button use this id, not necessarily the first
            // device's own id.
            String devid = Global.getFirstOnlineDev(_playerDevice);
            final String devId = devid;
            // Both branches use one grid column and hide the play button; they differ only in
            // where the title text comes from.
            if(_playerDevice.isNVR()){

                holder.textView.setText(_playerDevice.m_dev.getDevGroupName());
                holder.gridView.setNumColumns(1);
                holder.playButton.setVisibility(View.INVISIBLE);
            }
            else {
                holder.textView.setText(LibImpl.getInstance().getDeviceAlias(_playerDevice.m_dev));
                holder.gridView.setNumColumns(1);
                holder.playButton.setVisibility(View.INVISIBLE);
            }

            holder.gridView.setAdapter(Adapter);

            // The title bar is not cached in the holder, so it is looked up on every bind.
            convertView.findViewById(R.id.listview_item_titlebar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** click device title to play video */
                    MainActivity2.m_this.playVideo(devId);
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** click the play button to play the video*/
                    MainActivity2.m_this.playVideo(devId);
                }
            });
        }
        return convertView;
    }
    private class ViewHolder{
        TextView textView;
        GridView gridView;
        ImageButton playButton;
    }
}
