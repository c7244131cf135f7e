package com.selsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.selsafen.ui2.SipSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void showsSummariesAndWritesTheKeysTheMediaReads() {
		SipSettings settings = Robolectric.buildActivity(SipSettings.class).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
				.findFragmentById(android.R.id.content);
		ListPreference mode = (ListPreference) fragment.findPreference("optimization");
		CheckBoxPreference echo = (CheckBoxPreference) fragment.findPreference("echo");
		assertEquals("Normal", mode.getSummary());
		assertEquals("Enabled", echo.getSummary());
		assertEquals("Enabled", fragment.findPreference("gaint").getSummary());

		mode.setValue("3");
		echo.setChecked(false);
		assertEquals("Smooth", mode.getSummary());
		assertEquals("Select AcousticEchoCanceler", echo.getSummary());
		assertEquals("3", App.prefs().getString("optimization", null));
		assertFalse(App.prefs().getBoolean("echo", true));
	}
}
