/*
 * Dismisses StartActivity's progress dialog on the UI thread after BrandFetchTask ends in an
 * exception.
 */
package com.selsafen.ui2;

class BrandErrorDismiss implements Runnable {
	final BrandErrorTask errorTask;

	BrandErrorDismiss(BrandErrorTask errorTask) {
		this.errorTask = errorTask;
	}
	@Override
	public void run() {
		errorTask.fetchTask.activity.progressDialog.dismiss();

	}
}
