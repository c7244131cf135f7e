/*
 * Shuts the app down on a background thread while a progress dialog is shown. After two seconds it
 * restores the volume stream and audio state, stops the SIP stack and the service, closes the
 * dialog and the activity, and opens StartActivity. An exception, even an interrupted sleep, skips
 * every step after it.
 */
package com.selsafen.ui2;

import android.app.ProgressDialog;
import android.content.Intent;

import com.selsafen.sip.SipEngine;
import com.selsafen.sip.media.AudioController;

class ShutdownThread extends Thread {
	final MainActivity activity ;
	private final ProgressDialog dialog;

	ShutdownThread(MainActivity mainActivity,ProgressDialog progressDialog) {
		this.activity = mainActivity ; 
		dialog = progressDialog ;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
			activity.setVolumeControlStream(activity.defaultVolumeStream);
			AudioController.restoreAudioState();
			SipEngine.getInstance().stopSipStack();
			activity.stopService(activity.serviceIntent);
			dialog.dismiss();
			activity.finish();
			activity.startActivity(new Intent(activity,
					StartActivity.class));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
