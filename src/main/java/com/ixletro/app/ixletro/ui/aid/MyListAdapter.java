/*
 * Adapter that shows a list of strings, one per row, in the item_value text of my_list_item. It
 * reuses recycled rows through a ViewHolder kept in the view tag.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;

import java.util.List;

public class MyListAdapter extends BaseAdapter {
    private final Activity context;
    private final List<String> data;

    private final LayoutInflater inflater;

    public MyListAdapter(Activity context, List<String> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row only when no recycled view is offered; the holder saved in the tag lets
        // later binds skip findViewById.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_list_item, parent, false);
            viewHolder.item_value = (TextView) convertView.findViewById(R.id.item_value);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.item_value.setText(data.get(position));
        return convertView;
    }

    private static class ViewHolder {
        public TextView item_value;
    }
}
