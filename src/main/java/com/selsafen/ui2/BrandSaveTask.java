/*
 * Runs on the UI thread with the values parsed by BrandFetchTask, stores them and moves the user
 * on to MainActivity. Port, footer and header are taken from the activity fields BrandFetchTask
 * already set. Host, outbound endpoint, switch type and balance URL arrive through the
 * constructor. After the write it reads the host back through the activity's prefs, starts
 * MainActivity when the host is present, dismisses the progress dialog and closes StartActivity.
 * An exception only dismisses the dialog and logs, which leaves the user on the start screen.
 */
package com.selsafen.ui2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

class BrandSaveTask implements Runnable{

	final BrandFetchTask fetchTask;
	private final String userHost;
	private final String outboundHost;
	private final String outboundPort;
	private final String switchType;
	private final String balanceUrl;

	BrandSaveTask(BrandFetchTask fetchTask, String userHost,
			String outboundHost, String outboundPort, String switchType, String balanceUrl) {
		this.fetchTask = fetchTask;
		this.userHost = userHost;
		this.outboundHost = outboundHost;
		this.outboundPort = outboundPort;
		this.switchType = switchType;
		this.balanceUrl = balanceUrl;
	}

	@Override
	public void run() {
		try {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(fetchTask.activity).edit();
			editor.putString(StartActivity.userPortKey, fetchTask.activity.userPort);
			editor.putString(StartActivity.userHostKey, userHost);
			editor.putString(StartActivity.outboundHostKey, outboundHost);
			editor.putString(StartActivity.outboundPortKey, outboundPort);
			editor.putString(StartActivity.footerTextKey, fetchTask.activity.footerText);
			editor.putString(StartActivity.headerTextKey, fetchTask.activity.headerText);
			editor.putString(StartActivity.switchTypeKey, switchType);
			// The balance URL goes under the literal "BALANCEURL", not
			// StartActivity.balanceUrlKey, so anything reading it has to use this exact string.
			editor.putString("BALANCEURL", balanceUrl);
			editor.commit();
			editor.apply();
			Log.e("User port is:", fetchTask.activity.prefs.getString(StartActivity.userPortKey, ""));
			Log.e("User ip is:", fetchTask.activity.prefs.getString(StartActivity.userHostKey, ""));
			Log.e("OUTbound port is:", fetchTask.activity.prefs.getString(StartActivity.outboundPortKey, ""));
			Log.e("Outbound ip is:", fetchTask.activity.prefs.getString(StartActivity.outboundHostKey, ""));
			Log.e("Stype:", switchType);
			// commit() writes synchronously to the same default preferences that prefs refers to,
			// so the host just stored is already visible here.
			fetchTask.activity.userHost = fetchTask.activity.prefs.getString(StartActivity.userHostKey, null);
			// userHost came from getString and cannot be null, so after the commit this check
			// passes and MainActivity is started.
			if (fetchTask.activity.userHost != null) {
				fetchTask.activity.finish();
				Intent mainIntent = new Intent(fetchTask.activity, MainActivity.class);
				fetchTask.activity.startActivity(mainIntent);
			}
			if (fetchTask.activity.progressDialog != null)
				fetchTask.activity.runOnUiThread(new BrandSaveSuccessDismiss(this));
			// closeActivity finishes StartActivity whether or not the host check passed, so the
			// start screen closes after every save that completes.
			fetchTask.activity.closeActivity();

		} catch (Exception e) {
			if (fetchTask.activity.progressDialog != null)
				fetchTask.activity.runOnUiThread(new BrandSaveErrorDismiss(this));
			Log.e("ERROR", e.toString());
			e.printStackTrace();
		}
	}
}
