/*
 * Dismisses StartActivity's progress dialog on the UI thread after the first lookup returns a code
 * other than "200".
 */
package com.selsafen.ui2;

class OpcodeInvalidDismiss  implements Runnable {
	final OpcodeInvalidTask invalidTask;

	OpcodeInvalidDismiss(OpcodeInvalidTask invalidTask) {
		this.invalidTask = invalidTask;
	}
	@Override
	public void run() {
		invalidTask.fetchTask.activity.progressDialog.dismiss();

	}
}
