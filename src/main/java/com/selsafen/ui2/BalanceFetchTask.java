/*
 * Fetches the account balance off the UI thread and hands the reply to BalanceUpdateTask, which
 * shows it on the UI thread. The request key is built from the stored opcode, user name and
 * password. It is Base64 encoded and then URL encoded, so the Base64 padding and line breaks
 * survive in the query string.
 */
package com.selsafen.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.selsafen.profile.UserProfile;
import com.selsafen.utils.HttpHelper;

import java.net.URLEncoder;

class BalanceFetchTask implements Runnable {
	final MainActivity activity ;
	private final Context context ;
	
	BalanceFetchTask(MainActivity mainActivity, Context applicationContext) {
		activity = mainActivity ;
		
		context = applicationContext ;
	}

	@Override
	public void run() 
	{
		String result = null;
		UserProfile profile = SipSettings.buildProfile(activity.getApplicationContext());
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// As a side effect, this also refreshes the activity's host and port fields from
		// preferences.
		activity.host = sharedPreferences.getString(MainActivity.hostKey, "");
		activity.port = sharedPreferences.getString(MainActivity.portKey, "");
		
		Log.e("User name is:",sharedPreferences.getString(MainActivity.userNameKey, ""));
		
		String encString = "{code:"+ profile.getOpCode()+",pin:'"+sharedPreferences.getString(MainActivity.userNameKey, "")+"',password:'"+sharedPreferences.getString(MainActivity.passwordKey, "")+"'}";
		try
		{
			result = HttpHelper.sendRequest("http://203.0.113.10:8080/OMS/v1/getrup?key="+URLEncoder.encode(Base64.encodeToString(encString.getBytes(),Base64.DEFAULT), "UTF-8"),null);
			Log.e("Result for blance ",result);
			
			// Only a request that succeeds reaches this line; on any exception the balance text
			// stays as it was.
			activity.runOnUiThread(new BalanceUpdateTask(this,result));
		}
		catch(Exception ex)
		{
			Log.e("Error",ex.toString());
		}
		
	}
}
