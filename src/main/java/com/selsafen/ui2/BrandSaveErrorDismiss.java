/*
 * Dismisses StartActivity's progress dialog on the UI thread when BrandSaveTask throws while
 * saving.
 */
package com.selsafen.ui2;

class BrandSaveErrorDismiss implements Runnable {
	final BrandSaveTask saveTask;

	BrandSaveErrorDismiss(BrandSaveTask saveTask) {
		this.saveTask = saveTask;
	}
	@Override
	public void run() {
		saveTask.fetchTask.activity.progressDialog.dismiss();
	}

}
