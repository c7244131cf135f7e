/*
 * Dialog button handler that always closes the dialog. Only when built with signOut true does it
 * also clear auto-login, mark the SIP registration as gone, close the main activity and open
 * StartActivity.
 */
package com.selsafen.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selsafen.sip.SipRegistrar;

class SignOutDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity ;
	private final boolean signOut;

	SignOutDialogListener(MainActivity mainActivity, boolean signOut) {
		activity = mainActivity ;
		this.signOut = signOut ;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// With signOut false, the button acts only as a dismiss.
		if (signOut) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			final SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(MainActivity.autoLoginKey, false);
			edit.commit();
			edit.apply(); 
			SipRegistrar.isRegistered = false;
			activity.finish();
			activity.startActivity(new Intent(activity,
					StartActivity.class));
		}
		
	}
}
