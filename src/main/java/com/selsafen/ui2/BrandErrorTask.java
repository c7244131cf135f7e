/*
 * Runs on the UI thread after BrandFetchTask throws. It schedules dismissal of the progress dialog
 * only when one exists, then shows a long failure toast.
 */
package com.selsafen.ui2;

import android.widget.Toast;

class BrandErrorTask implements Runnable {

	final BrandFetchTask fetchTask;

	BrandErrorTask(BrandFetchTask fetchTask) {
		this.fetchTask = fetchTask;
	}
	@Override
	public void run() {
		if (fetchTask.activity.progressDialog != null)
			fetchTask.activity.runOnUiThread(new BrandErrorDismiss(this));
		Toast toast = Toast.makeText(
				fetchTask.activity.getApplicationContext(),
				"Sorry, Cannot obtain Brand Pin", Toast.LENGTH_LONG);
		toast.show();
	}
}
