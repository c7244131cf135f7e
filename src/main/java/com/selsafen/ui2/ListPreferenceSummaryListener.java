/*
 * Sets a list preference's summary to the label of the newly chosen value, and always accepts the
 * change.
 */
package com.selsafen.ui2;

import android.preference.ListPreference;
import android.preference.Preference;

class ListPreferenceSummaryListener implements
		Preference.OnPreferenceChangeListener {
	final SettingsFragment owner;
	ListPreferenceSummaryListener(SettingsFragment owner){
		this.owner = owner;
	}
	

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
     ListPreference lp =(ListPreference) preference;
     // index stays 0 when nothing matches, so an unknown value shows the first label. For values
     // [a, b, c] and newValue b, the second label is shown.
     int index=0;
     for(int i=0;i<lp.getEntryValues().length;i++){
    	 if(lp.getEntryValues()[i].equals(newValue.toString())){
    		 index=i;
    		 break;
    	 }
     }
     preference.setSummary(lp.getEntries()[index]);
		return true;
	}

}
