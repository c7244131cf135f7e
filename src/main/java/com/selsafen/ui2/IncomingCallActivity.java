/*
 * Shows the incoming-call screen over the lock screen, plays the ringtone and lets the user answer
 * or reject the current SIP call session. Answering looks up the caller's contact name and updates
 * a per-number counter in the call log store, keyed by the host saved at login. It then stops the
 * ringtone, re-invites the session and brings MainActivity to the front. Rejecting holds the
 * session and closes this screen. Both paths set MainActivity.callStatus for MainActivity to read,
 * and the static current field points to the most recently created instance.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selsafen.calllog.CallLogHelper;
import com.selsafen.sip.SipCallSession;
import com.selsafen.sip.SipEngine;
import com.zeoplus.R;

public class IncomingCallActivity extends Activity {

	String userHost;
	/**
	 * This is the same key string as StartActivity.userHostKey, so it reads the host that the save
	 * tasks write after an opcode lookup.
	 */
	public static String userHostKey = "user_host";
    public static IncomingCallActivity current;
    CallLogHelper callStore;
	/**
	 * Returns the display name of the first contact matching the number, "Unknown" when nothing
	 * matches, and null only when the resolver returns no cursor.
	 */
	public static String lookupContactName(Context context,
			String phoneNumber) {
		String name = null;
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(phoneNumber)),
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (name == null) {
				name = "Unknown";
			}
			Log.e("Contact name is ^^^^^^^^^^^^^^^^^^^^^", name);
		}
		return name;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		setContentView(R.layout.activity_incoming_call);
		Window window = this.getWindow();
		// Together these flags let the window appear over the keyguard and wake the screen, so a
		// call can be answered on a locked device.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		 window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		 window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); 
		 SipSettings.getMediaHelper().playRingtone();
		    SharedPreferences prefs = PreferenceManager	.getDefaultSharedPreferences(getApplicationContext());
			userHost = prefs.getString(userHostKey, "");
			callStore = new CallLogHelper(
					IncomingCallActivity.this);


	}

	/**
	 * Back is ignored, so this screen can only be left through the accept or reject buttons.
	 */
	@Override
	public void onBackPressed() {
	}

	public void onAcceptClick(View view) {
		SipCallSession sipSession = SipEngine.getInstance().getCallSession();
		String incomingNumber =  sipSession.remoteUserId;
		Log.e("Incoming number is:", incomingNumber);
		String contactName = lookupContactName(getApplicationContext(),incomingNumber);
		// A result of -1 takes the insert path with a starting count of "1"; any other value is
		// incremented and written back, so 4 becomes 5. Failures are only printed and never stop
		// the call from being answered.
		try {
			int noOfTimes = callStore.getNoOfTimes(incomingNumber,
					"2", userHost);
			Log.e("No of Times Called:", String.valueOf(noOfTimes));
			if (noOfTimes == -1) {
				callStore.insertContactLog(incomingNumber,
						"2", "1",contactName, userHost);
			} else {
				noOfTimes = noOfTimes + 1;
				callStore.updateNoOfTimes(incomingNumber,
						"2", String.valueOf(noOfTimes), userHost);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		SipSettings.getMediaHelper().stopRingtone();
		SipEngine.getInstance().getCallSession()
				.reInvite();
		// Accept sets callStatus to "2" and reject sets it to "3". CLEAR_TOP together with
		// SINGLE_TOP reuses an existing MainActivity instead of stacking a new one.
		MainActivity.callStatus = "2";
		Intent intent = new Intent(IncomingCallActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void onRejectClick(View view) {
		MainActivity.callStatus = "3";
		SipSettings.getMediaHelper().stopRingtone();
		SipEngine.getInstance().getCallSession().hold();
		SipSettings.getMediaHelper().stopRingtone();
		finish();
	}
    
}
