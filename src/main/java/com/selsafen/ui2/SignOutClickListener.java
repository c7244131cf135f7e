/*
 * Confirms sign-out: unregisters from the SIP server, shows a progress dialog, and puts the volume
 * stream and audio state back. It then leaves the slow shutdown to SignOutThread, which closes the
 * dialog when done.
 */
package com.selsafen.ui2;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.selsafen.sip.SipEngine;
import com.selsafen.sip.media.AudioController;

class SignOutClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity ;
	
	SignOutClickListener(MainActivity mainActivity) {
		this.activity = mainActivity ;
	}

	public void onClick(DialogInterface dialog, int which) {
		SipEngine.getInstance().getRegistrationManager().unregister();
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Please wait Signing out...");
		progressDialog.show();
		activity.setVolumeControlStream(activity.defaultVolumeStream);
		AudioController.restoreAudioState();
		SignOutThread signOutThread = new SignOutThread(this, progressDialog);
		signOutThread.start();

	}

}
