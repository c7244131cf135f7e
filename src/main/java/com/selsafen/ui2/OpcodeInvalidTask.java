/*
 * Handles a non-"200" reply from OpcodeFetchTask on the UI thread: it dismisses any progress
 * dialog, shows a toast, clears the opcode field and shows the submit button again.
 */
package com.selsafen.ui2;

import android.view.View;
import android.widget.Toast;

class OpcodeInvalidTask implements Runnable {

	final OpcodeFetchTask fetchTask;

	OpcodeInvalidTask(OpcodeFetchTask fetchTask) {
		this.fetchTask = fetchTask;
	}
	@Override
	public void run() {
		if (fetchTask.activity.progressDialog != null)
			fetchTask.activity.runOnUiThread(new OpcodeInvalidDismiss(this));
		Toast toast = Toast.makeText(
				fetchTask.activity.getApplicationContext(),
				"Invalid opcode!", Toast.LENGTH_LONG);
		toast.show();
		fetchTask.activity.opInput.setText("");
		fetchTask.activity.opButton.setVisibility(View.VISIBLE);
		// A manifest opcode keeps the field hidden, as StartActivity.onCreate does; without one,
		// the field is shown again for retyping.
		if(fetchTask.activity.brandOpcode!=null){
			  fetchTask.activity.opInput.setVisibility(View.GONE);
			}else{
				fetchTask.activity.opInput.setVisibility(View.VISIBLE);
			}
	}
}
