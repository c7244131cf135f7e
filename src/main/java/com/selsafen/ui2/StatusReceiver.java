/*
 * Receives status broadcasts and drives the main activity from them. Each intent carries an int
 * "status" extra, which reads as -1 when absent. The receiver first shows the code's text from
 * SipSettings. It then switches on the code to start or end calls, change the volume stream, raise
 * alerts or reset login state.
 */
package com.selsafen.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selsafen.sip.SipRegistrar;
import com.selsafen.utils.StatusHelper;

class StatusReceiver  extends BroadcastReceiver {
	final MainActivity activity ;
	
	StatusReceiver(MainActivity mainActivity) {
		this.activity = mainActivity ;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.e("HandleMessage",intent.getIntExtra("status", -1)+"");
		
		// Codes with no table entry, such as 2005 and 2013, pass null as the text to show.
		activity.showStatus(SipSettings.getStatusMessage(intent.getIntExtra("status", -1)));
		
		switch(intent.getIntExtra("status", -1))
		{
			
		case 1000: {
			// Ready
			activity.onRegistered(activity);
			
			break;
		}
		case 2003: {
			// Call terminated
			activity.onCallEnd(null);
			break;
		}
		case 2004: {
			// Bye
			activity.onCallEnd(null);
			break;
		}
		case 2005: {
			activity.onCallFailure();
			activity.onCallEnd(null);
			break;
		}
		case 2007: {
			// Refused
			activity.onCallEnd(null);
			break;
		}
		case 2008: {
			// Connected
			activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			activity.onCallConnected();
			break;
		}
		case 2009: {
			// Ringing
			activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			break;
		}
		case 2011: {
			// Incoming call
			StatusHelper.handleIncomingCall(MainActivity.instance);
			activity.onIncomingCall();
			break;
		}
		case 2013: {
			activity.onIdle();
			
			break;
		}
		case 2016: {
			// Opcode expired
			activity.showAlert("Please Contact Administrator",true);
			break;
		}
		
		case 2017: {
			// Call limit exceeded
			activity.showAlert("Call Limit Exceed!",false);
			break;
		}
		
		case 2018: {
			// Server reset
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			final SharedPreferences.Editor edit = preferences.edit();
			// A server reset turns off auto-login and clears the registered flag before notifying
			// the activity.
			edit.putBoolean(MainActivity.autoLoginKey, false);
			edit.commit();
			edit.apply(); 
			SipRegistrar.isRegistered = false;
			activity.onServerReset();
			break;
		}
		
		default:
			break;
		}
	}
}
