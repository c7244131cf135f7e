/*
 * Dismisses StartActivity's progress dialog on the UI thread after the second lookup returns a
 * code other than "200".
 */
package com.selsafen.ui2;

class BrandInvalidDismiss implements Runnable {
	final BrandInvalidTask invalidTask;

	BrandInvalidDismiss(BrandInvalidTask invalidTask) {
		this.invalidTask = invalidTask;
	}
	@Override
	public void run() {
		invalidTask.fetchTask.activity.progressDialog.dismiss();
	}
}
