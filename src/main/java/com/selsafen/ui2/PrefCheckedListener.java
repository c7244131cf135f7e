/*
 * Saves the auto-login checkbox state to default shared preferences each time it changes, so the
 * login flow can read it later.
 */
package com.selsafen.ui2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class PrefCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final LoginActivity activity ;
	
	PrefCheckedListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		// Both branches write the same key and differ only in the value stored, which always
		// equals isChecked.
		if (isChecked) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			final SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(LoginActivity.autoLoginKey, true);
			edit.commit();
			edit.apply(); 
		} else {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			final SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(LoginActivity.autoLoginKey, false);
			edit.commit();
			edit.apply(); 
		}
	}	
}
