/*
 * Feeds a sticky-header grid of selectable items. Each cell shows a check image picked from the
 * item's enabled and chosen flags, plus its preset ID. The header for a position comes from the
 * item's section value. The list is held by reference, so changes to it show up once the grid asks
 * the adapter again.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class StickyGridAdapterChannel extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    public  Context                 context;

	/**
	 * Cached as the inflated cell's tag; getView still looks up both views on every bind and
	 * stores them here.
	 */
	public static class ViewHolder {
		public ImageView imageButton;
		public TextView imageName;
	}

	private final List<MediaGridItem> list;
	private final LayoutInflater mInflater;

	public StickyGridAdapterChannel(Context context,
			List<MediaGridItem> list, GridView actualGridView) {

		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.grid_item_channel, parent, false);
            convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Guards against a position past the list end; the view comes back without its contents
		// being updated.
		if (position >= list.size()) {
			Log.e("StickyGridAdapter", "position:"+position);
			return convertView;
		}

		viewHolder.imageButton = (ImageView) convertView.findViewById(R.id.choosen_item);
		// Keeps the image from taking focus, so touches still reach the grid item.
		viewHolder.imageButton.setFocusable(false);
		// A disabled item always shows btn_checked_3, whatever its chosen flag; enabled items
		// switch between checked images 1 and 0.
		if (list.get(position).getIsEnable()) {
			if (list.get(position).getIsChoosed()) {
				viewHolder.imageButton.setImageResource(R.drawable.btn_checked_1);
			} else {
				viewHolder.imageButton.setImageResource(R.drawable.btn_checked_0);
			}
		} else {
			viewHolder.imageButton.setImageResource(R.drawable.btn_checked_3);
		}

		viewHolder.imageName = (TextView) convertView.findViewById(R.id.item_name);
		String text = list.get(position).getPresetID();
		// A null preset ID clears the text the recycled view already had.
		if (text != null) {
			viewHolder.imageName.setText(text);
		} else {
			viewHolder.imageName.setText("");
		}

        return convertView;
    }

    @Override
    public View getHeaderView(final int position, final View convertView, final ViewGroup parent) {

        View view;
        // The header is inflated from header_preset but gets no data for the position, so every
        // section shows the same header content.
        if (convertView == null) {
            view = this.mInflater.inflate(R.layout.header_preset, parent, false);
        } else {
            view = convertView;
        }

        return view;

    }

    @Override
    public long getHeaderId(final int position) {

        // Positions whose items return the same section value share one header; the value must fit
        // the long id the library compares.
        return list.get(position).getSection();
    }
}
