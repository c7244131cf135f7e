/*
 * Runs on the UI thread once the call records are loaded: it wraps the owner's items array in a
 * LogArrayAdapter and attaches that adapter to the owner's list view.
 */
package com.selsafen.ui2;

import android.widget.ArrayAdapter;

import com.selsafen.ui2.model.CallLogEntry;

class AdapterSetter implements Runnable {
	final CallLogLoader task;

	AdapterSetter(CallLogLoader callLogLoader) {
		this.task = callLogLoader;
	}

	@Override
	public void run() {
		ArrayAdapter<CallLogEntry> adapter = new LogArrayAdapter(this,
				task.owner.getApplicationContext(),
				android.R.layout.simple_list_item_1, task.owner.items);
		task.owner.listView.setAdapter(adapter);
	}
}
