/*
 * Shows the settings screen from the setting_preference XML and keeps its summaries in step with
 * the stored values. onCreate loads the preferences and fills in the summaries once. Between
 * onResume and onPause the fragment is registered for preference changes and refreshes every
 * summary on each change. The sound mode list shows its selected entry, while the echo, noise and
 * gain checkboxes show either Enabled or a prompt.
 */
package com.selsafen.ui2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.zeoplus.R;

public class SettingsFragment extends PreferenceFragment
implements SharedPreferences.OnSharedPreferenceChangeListener
{  
  /**
   * Works only while the fragment is attached to an activity; otherwise it just logs and leaves
   * the summaries alone.
   */
  @SuppressWarnings("deprecation")
private void updatePreferenceSummaries(SharedPreferences sharedPreferences) {
		// Show the sound mode and the echo, noise and gain settings as summaries
	if(this.isAdded())
	{
		ListPreference audioModePreference = (ListPreference) findPreference(SipSettings.PREF_SOUND_MODE);
		// An unset mode is stored as "2" and shown with entries[1]. A stored value is read as a
		// 1-based index, so "3" shows entries[2]. A value that is not a number, or is past the
		// last entry, throws here.
		if (audioModePreference.getValue() == null) {
			audioModePreference.setValue("2");
			audioModePreference
					.setSummary(audioModePreference.getEntries()[1]);
		} else {		
			
			audioModePreference.setSummary(audioModePreference.getEntries()[Integer
					.parseInt(audioModePreference.getValue()) - 1]); 
		}

		 CheckBoxPreference aec = (CheckBoxPreference) findPreference(SipSettings.PREF_AEC_MODE);
		 CheckBoxPreference agc = (CheckBoxPreference) findPreference(SipSettings.PREF_AGC_MODE);
		 CheckBoxPreference ns = (CheckBoxPreference) findPreference(SipSettings.PREF_NS_MODE);

		// A missing key counts as true, so each of the three features shows as checked and Enabled
		// until the user turns it off.
		if(sharedPreferences.getBoolean(SipSettings.PREF_AEC_MODE, true))
		{
			aec.setChecked(true);
			aec.setSummary("Enabled");
		}
		else
		{
			aec.setChecked(false);
			aec.setSummary("Select AcousticEchoCanceler");
		}
		if(sharedPreferences.getBoolean(SipSettings.PREF_NS_MODE,true))
		{
			ns.setChecked(true);
			ns.setSummary("Enabled");
		}
		else
		{
			ns.setChecked(false);
			ns.setSummary("Select Noise Suppressor");
		}
		if(sharedPreferences.getBoolean(SipSettings.PREF_AGC_MODE,true))
		{
			agc.setChecked(true);
			agc.setSummary("Enabled");
		}
		else
		{
			agc.setChecked(false);
			agc.setSummary("Select AutomaticGainControl");
		}
	
	
	}
	else
	{
		Log.e("", "not added");
	}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_preference);

		ListPreference prefAudioMode = (ListPreference) findPreference(SipSettings.PREF_SOUND_MODE);
		prefAudioMode.setOnPreferenceChangeListener(new ListPreferenceSummaryListener(
						this));
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		SharedPreferences sharedPreferences = preferenceScreen
				.getSharedPreferences();
		updatePreferenceSummaries(sharedPreferences);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		updatePreferenceSummaries(sharedPreferences);

	}
}
