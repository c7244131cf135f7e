/*
 * Dismisses StartActivity's progress dialog on the UI thread when OpcodeSaveTask throws while
 * saving.
 */
package com.selsafen.ui2;

class OpcodeSaveErrorDismiss implements Runnable {
	final OpcodeSaveTask saveTask;

	OpcodeSaveErrorDismiss(OpcodeSaveTask saveTask) {
		this.saveTask = saveTask;
	}
	@Override
	public void run() {
		saveTask.fetchTask.activity.progressDialog.dismiss();

	}
}
