/*
 * Handles a tap on a call log row by returning that call's number to the activity that opened the
 * call log screen, then closes the screen.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selsafen.ui2.model.CallLogItem;

class LogItemClickListener implements AdapterView.OnItemClickListener {
	final ListCallLogs activity ; 
	LogItemClickListener(ListCallLogs listCallLogs) {
		this.activity = listCallLogs;
	}

	@Override
	public void onItemClick(AdapterView adapter, View v, int position, long id) {
	    activity.currentEntry = (CallLogItem)activity.listView.getItemAtPosition(position);
	    // the footer row, which holds the Clear button, has no call behind it
	    if (activity.currentEntry == null)
	    	return;
		String selection = activity.currentEntry.getNumber();
		Intent intent = new Intent();
		// The caller reads the number from the "result" extra when it receives RESULT_OK.
		intent.putExtra("result", selection);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();		
	}
}
