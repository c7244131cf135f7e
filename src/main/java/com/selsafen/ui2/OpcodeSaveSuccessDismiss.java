/*
 * Dismisses StartActivity's progress dialog on the UI thread after OpcodeSaveTask finishes saving.
 */
package com.selsafen.ui2;

class OpcodeSaveSuccessDismiss implements Runnable {
	final OpcodeSaveTask saveTask;

	OpcodeSaveSuccessDismiss(OpcodeSaveTask saveTask) {
		this.saveTask = saveTask;
	}

	@Override
	public void run() {
		saveTask.fetchTask.activity.progressDialog.dismiss();
	}

}
