/*
 * Serves both as a settings screen, which shows SettingsFragment as its whole content, and as a
 * holder of static values shared by the app. Those values are the preference key names, a table
 * from numeric status codes to display text, and one AudioController. buildProfile turns the
 * stored preferences into a UserProfile, and getStatusMessage is what StatusReceiver uses to label
 * each status broadcast.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;

import com.selsafen.profile.UserProfile;
import com.selsafen.sip.media.AudioController;

/**
 * The purpose of this class is maintaining constants which holds settings
 * preference key names.
 */
public class SipSettings extends Activity {
	public static String PREF_USER_NAME = "userName_preference";
	public static String PREF_PASSWORD = "userName_password";

	public static String PREF_PORT = "userName_port";
	public static String PREF_OUTBOUND_HOST = "outbound_host";
	public static String PREF_OPCODE = "opcode";
	public static String PREF_REALM = "realm";
	public static String PREF_OUTBOUND_PORT = "outbound_port";
	public static String PREF_USER_HOST = "user_host";
	public static String PREF_SOUND_MODE = "optimization";
	public static String PREF_AEC_MODE = "echo";
	public static String PREF_NS_MODE = "noise";
	public static String PREF_AGC_MODE = "gaint";
	/**
	 * Filled once by the static block below; the keys are status codes and the values are their
	 * display strings.
	 */
	private static SparseArray STATUS_MESSAGES = new SparseArray();

	private static AudioController mediaHelper = new AudioController();

	public static String SIP_ENGINE_ACTION = "com.vays.broadcast.sipengine";
	public static String MAIN_ACTION = "com.vays.broadcast.main";

	public static UserProfile buildProfile(Context base) {
		UserProfile profile = new UserProfile();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(base);
		profile.setUserName(prefs.getString(PREF_USER_NAME, ""));
		profile.setPassword(prefs.getString(PREF_PASSWORD, ""));

		profile.setHost(prefs.getString(PREF_USER_HOST, ""));
		// Ports are stored as strings. An absent port becomes 5060 and an absent outbound port
		// becomes 345. A stored value that is not a whole number makes parseInt throw
		// NumberFormatException, and buildProfile fails.
		profile.setPort(Integer.parseInt(prefs.getString(PREF_PORT, "5060")));
		profile.setOutBound(prefs.getString(PREF_OUTBOUND_HOST, ""));
		profile.setOutBoundPort(Integer.parseInt(prefs.getString(
				PREF_OUTBOUND_PORT, "345")));
		profile.setOpCode(prefs.getString(PREF_OPCODE, ""));
		profile.setRealm(prefs.getString(PREF_REALM, ""));
		// Outbound routing is switched on whatever is stored.
		profile.setOutBoundEnabled(true);
		Log.e("userprof", profile.toString());
		return profile;
	}

	static {

		STATUS_MESSAGES.put(1000, "Ready");
		STATUS_MESSAGES.put(1001, "Offline");
		STATUS_MESSAGES.put(2008, "Connected");
		STATUS_MESSAGES.put(2007, "Refused");
		STATUS_MESSAGES.put(2009, "Ringing");
		STATUS_MESSAGES.put(2004, "Bye");
		STATUS_MESSAGES.put(2002, "Disconnected");
		STATUS_MESSAGES.put(2006, "Timeout");
		// Codes 2006 and 6004 both show Timeout, and 2008 and 6002 both show Connected.
		STATUS_MESSAGES.put(6004, "Timeout");
		STATUS_MESSAGES.put(6002, "Connected");
		STATUS_MESSAGES.put(2010, "Trying...");		
		STATUS_MESSAGES.put(2011,"Incoming call...");
		STATUS_MESSAGES.put(2003 ,"Call terminated...");
		STATUS_MESSAGES.put(2012 ,"Ringing...");
		STATUS_MESSAGES.put(403,"Forbidden");
		STATUS_MESSAGES.put(2016,"Opcode Expired");
		STATUS_MESSAGES.put(2017,"Call limit exceed");
		STATUS_MESSAGES.put(2018,"Server Reset");
		STATUS_MESSAGES.put(2019,"Request Timeout");
		
	}

	/**
	 * Returns null for a code not put in the table, such as 2005, 2013 or the -1 default
	 * StatusReceiver uses.
	 */
	public static String getStatusMessage(int status) {
		return (String) STATUS_MESSAGES.get(status);
	}

	public static AudioController getMediaHelper() {
		// Creates a controller only when the field is null; the static initializer already sets
		// one, so normally the same instance comes back.
		if (mediaHelper == null) {
			mediaHelper = new AudioController();
		}
		return mediaHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}
}
