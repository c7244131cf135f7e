package com.selsafen.ui2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsafen.ui2.model.CallLogItem;

import java.util.List;

/**
 * Rows of number and name over count and time, over the list the activity owns.
 */
public class CallLogAdapter extends ArrayAdapter<CallLogItem> {

	public CallLogAdapter(Context context, List<CallLogItem> entries) {
		super(context, android.R.layout.simple_list_item_2, entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(getContext())
				.inflate(android.R.layout.simple_list_item_2, parent, false);
		CallLogItem entry = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(entry.getNumber() + "  " + entry.getContactName());
		((TextView) row.findViewById(android.R.id.text2)).setText(entry.getNoOfTimes() + " x  " + entry.getTime());
		return row;
	}
}
