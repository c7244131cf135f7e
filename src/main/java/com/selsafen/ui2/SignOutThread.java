/*
 * Finishes sign-out off the UI thread and then ends the whole process.
 */
package com.selsafen.ui2;

import android.app.ProgressDialog;

import com.selsafen.sip.SipEngine;

class SignOutThread extends Thread {
	final SignOutClickListener parent ;
	private final ProgressDialog dialog;

	SignOutThread(SignOutClickListener signOutClickListener,ProgressDialog progressDialog) {
		this.parent = signOutClickListener ;
		dialog = progressDialog ;
	}

	@Override
	public void run() {
		// Failures in this block are swallowed, so the shutdown below always runs.
		try
		{
			SipEngine.getInstance().removeForeground();
			parent.activity.onSigningOut();
		}
		catch(Exception ex)
		{

		}
		try {

			// After five seconds it stops the stack and the service, closes the dialog and the
			// activity, then kills the process; nothing runs after killProcess.
			Thread.sleep(5000);
			SipEngine.getInstance().stopSipStack();
			parent.activity.stopService(parent.activity.serviceIntent);
			dialog.dismiss();
			parent.activity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
