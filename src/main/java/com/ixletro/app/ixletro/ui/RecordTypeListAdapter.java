/*
 * Lists record types for an NvrRecord screen, one row per type with a label and a checkbox-style
 * button. Type 0 is the "all" row and the other values are single bits (1, 4, 8 up to 4096);
 * getStringIdFromTypeId and getRecColor map each to a label and a timeline colour, and unknown
 * values fall back to the schedule entries. Tapping a row, when enabled, flips its checked flag,
 * reports type and state to NvrRecord.setRecordTypeBit and refreshes the list. Every getView
 * recomputes the checked state of the first row from the other rows.
 */
package com.ixletro.app.ixletro.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.RecordTypeInfo;

import java.util.List;

public class RecordTypeListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final NvrRecord context;
	private final List<RecordTypeInfo> data;
	/**
	 * When false, rows still render but taps change nothing.
	 */
	private final boolean isRecordTypeEnable;

	public RecordTypeListAdapter(NvrRecord context, List<RecordTypeInfo> data, boolean isRecordTypeEnable) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.isRecordTypeEnable = isRecordTypeEnable;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		View view;
		// A new row is inflated only when no recycled view is offered; the ViewHolder in the tag
		// saves repeated findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.record_type_list_item, parent, false);
			viewHolder.record_type = (TextView) view.findViewById(R.id.record_type);
			viewHolder.dev_check = (Button) view.findViewById(R.id.dev_check);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		viewHolder.record_type.setText(getStringIdFromTypeId(data.get(position).getType()));
		viewHolder.record_type.setTextColor(getRecColor(data.get(position).getType()));

		// The listener is rebuilt on every bind so it captures this position and this holder.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isRecordTypeEnable) {
					return;
				}

				if (data.get(position).getChecked()) {
					viewHolder.dev_check.setBackgroundResource(R.drawable.lan_dev_checkbox);
					data.get(position).setChecked(false);
				} else {
					viewHolder.dev_check.setBackgroundResource(R.drawable.lan_dev_checkbox_select);
					data.get(position).setChecked(true);
				}
				context.setRecordTypeBit(data.get(position).getType(), data.get(position).getChecked());

				// Tapping the type 0 row also calls addRecordTypeData after setRecordTypeBit.
				if (data.get(position).getType() == 0) {
					context.addRecordTypeData();
				}
				// The rebind triggered here runs the select-all check below, which can overwrite
				// the first row's state.
				notifyDataSetChanged();
			}
		});

		// With types 0, 1 and 8 where 1 is checked and 8 is not, isSelectAll ends false and the
		// first row shows unchecked; checking 8 makes it true. With no non-zero rows it stays
		// true.
		boolean isSelectAll = true;
		for (RecordTypeInfo info : data) {
			if (info.getType() == 0) {
				continue;
			}
			if (!info.getChecked()) {
				isSelectAll = false;
			}
		}

		if (data.size() > 0) {
			// Index 0 is written whatever its type, so the type 0 row has to be first in data.
			data.get(0).setChecked(isSelectAll);
		}

		// The background is set on every bind because a recycled view still carries the drawable
		// of the row it last showed.
		if (data.get(position).getChecked()) {
			viewHolder.dev_check.setBackgroundResource(R.drawable.lan_dev_checkbox_select);
		} else {
			viewHolder.dev_check.setBackgroundResource(R.drawable.lan_dev_checkbox);
		}

		return view;
	}

	/**
	 * Colours come from Global.m_ctx resources; the order of checks has no effect because each
	 * value matches at most one branch.
	 */
	private int getRecColor(int type) {
		if (type == 0) {
			return Global.m_ctx.getResources().getColor(R.color.black);
		}
		if (type == 1) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_schedule);
		}
		if (type == 8) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_motion);
		}
		if (type == 4) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_alarm);
		}
		if (type == 16) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_regional);
		}
		if (type == 32) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_crossborder);
		}
		if (type == 256) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_human_form);
		}
		if (type == 128) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_human_face);
		}
		if (type == 64) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_license_plate);
		}
		if (type == 512) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_vehicle_form);
		}
		if (type == 1024) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_animal);
		}
		if (type == 2048) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_tumble);
		}
		if (type == 4096) {
			return Global.m_ctx.getResources().getColor(R.color.timeline_high_parabola);
		}

		return Global.m_ctx.getResources().getColor(R.color.timeline_schedule);
	}

	/**
	 * Static and public, so the label for a type can be looked up without an adapter instance.
	 */
	public static int getStringIdFromTypeId(int type) {
		int residString;

		switch (type) {
			case 0:
				residString = R.string.nvr_record_all;
				break;
			case 1:
				residString = R.string.nvr_record_schedule_video_help;
				break;
			case 8:
				residString = R.string.nvr_record_motion_video_help;
				break;
			case 4:
				residString = R.string.nvr_record_alarm_video_help;
				break;
			case 16:
				residString = R.string.nvr_record_regional_video_help;
				break;
			case 32:
				residString = R.string.nvr_record_cross_video_help;
				break;
			case 256:
				residString = R.string.nvr_record_human_form_video_help;
				break;
			case 128:
				residString = R.string.nvr_record_human_face_video_help;
				break;
			case 64:
				residString = R.string.nvr_record_license_plate_video_help;
				break;
			case 512:
				residString = R.string.nvr_record_vehicle_form_video_help;
				break;
			case 1024:
				residString = R.string.nvr_record_animal_video_help;
				break;
			case 2048:
				residString = R.string.nvr_record_tumble_video_help;
				break;
			case 4096:
				residString = R.string.High_altitude_parabolic;
				break;
			// Values outside the list get the schedule label, the same fallback getRecColor uses
			// for colour.
			default:
				residString = R.string.nvr_record_schedule_video_help;
				break;
		}
		return residString;
	}

	private static class ViewHolder {

		public TextView record_type;
		public Button dev_check;
	}
}
