/*
 * Empties the call log both in memory and in the database, then notifies the adapter so the list
 * view redraws with no rows.
 */
package com.selsafen.ui2;

import android.view.View;

import com.selsafen.ui2.adapter.CallLogAdapter;

class ClearLogsClickListener implements View.OnClickListener {
	final ListCallLogs activity ;
	private final CallLogAdapter adapter;

	ClearLogsClickListener(ListCallLogs listCallLogs, CallLogAdapter adapter) {
		this.activity = listCallLogs ;
		this.adapter = adapter ;
	}

	@Override
	public void onClick(View v) {
		activity.callLogEntries.clear();
		activity.callLogDb.clearContactsLog();
 		adapter.notifyDataSetChanged(); 		
	}
}
