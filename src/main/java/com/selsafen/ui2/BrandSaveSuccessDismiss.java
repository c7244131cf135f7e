/*
 * Dismisses StartActivity's progress dialog on the UI thread after BrandSaveTask finishes saving.
 */
package com.selsafen.ui2;

class BrandSaveSuccessDismiss implements Runnable {
	final BrandSaveTask saveTask;

	BrandSaveSuccessDismiss(BrandSaveTask saveTask) {
		this.saveTask = saveTask;
	}

	@Override
	public void run() {
		saveTask.fetchTask.activity.progressDialog.dismiss();
	}

}
