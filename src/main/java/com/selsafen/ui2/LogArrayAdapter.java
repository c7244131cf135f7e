/*
 * Array adapter for call log entries that keeps the stock row layout but forces the text to black.
 */
package com.selsafen.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsafen.ui2.model.CallLogEntry;

class LogArrayAdapter extends ArrayAdapter<CallLogEntry> {
	final AdapterSetter parent;

	LogArrayAdapter(AdapterSetter adapterSetter, Context context,
			int resource, CallLogEntry[] items) {
		super(context, resource, items);
		this.parent = adapterSetter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inherited view fills text1 from the entry, so the layout must contain
		// android.R.id.text1, as simple_list_item_1 does; otherwise tv is null and setTextColor
		// throws.
		View v = super.getView(position, convertView, parent);
		TextView tv = v.findViewById(android.R.id.text1);
		// Setting the text color to black
		tv.setTextColor(Color.BLACK);
		return v;
	}
}
