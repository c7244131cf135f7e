/*
 * Writes the auto-login checkbox state to the default shared preferences whenever it changes, so
 * the choice persists before the form is submitted; StartActivity.onCreate reads the same key to
 * decide whether to skip straight to MainActivity.
 */
package com.selsafen.ui2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
	final StartActivity activity;

	AutoLoginCheckListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		if (isChecked) {
			editor.putBoolean(StartActivity.autoLoginKey, true);
			editor.commit();
			editor.apply();
		} else {
			editor.putBoolean(StartActivity.autoLoginKey, false);
			editor.commit();
			editor.apply();
		}
	}

}
