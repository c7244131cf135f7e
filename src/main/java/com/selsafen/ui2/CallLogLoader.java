/*
 * Loads the subscriber's last calls on a background thread, fills the owner's items array, then
 * posts AdapterSetter to the UI thread to show them. The credentials and server host come from
 * default shared preferences, and the request goes to the host's softphoneRequestJson.jsp page.
 * Each object in the reply's records array becomes one CallLogEntry. Any failure, from the network
 * or from a missing JSON field, ends in the owner's finishLoading instead.
 */
package com.selsafen.ui2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selsafen.ui2.model.CallLogEntry;
import com.selsafen.utils.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class CallLogLoader implements Runnable {

	final ListCDR owner;

	CallLogLoader(ListCDR listCDR) {
		owner = listCDR;
	}

	@Override
	public void run() {
		String result = null;

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(owner);
		Log.e("User name is:", sharedPreferences.getString(owner.userNamePreferenceKey, ""));
		final String host = sharedPreferences.getString(owner.userHostKey, "");
		final String port = sharedPreferences.getString(owner.userNamePortKey, "");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("actionId",
				"retrieveLastCallsWithPassword"));
		nameValuePairs.add(new BasicNameValuePair("subscriberId",
				sharedPreferences.getString(owner.userNamePreferenceKey, "")));
		nameValuePairs.add(new BasicNameValuePair("password", sharedPreferences
				.getString(owner.userNamePasswordKey, "")));
		nameValuePairs.add(new BasicNameValuePair("userId",
					sharedPreferences.getString(owner.userNamePreferenceKey, "")));
		// Asks the server for ten calls; the list's initial capacity of 2 only sizes its first
		// allocation, and the list grows as the five pairs are added.
		nameValuePairs.add(new BasicNameValuePair("noOfCalls", "10"));

		try {
			{
				result = HttpHelper
						.sendRequest("http://" + host
								+ "/softphoneRequestJson.jsp", nameValuePairs);
				Log.e("Result for login page", result);
				JSONObject jObj = new JSONObject(result);
				JSONArray array = jObj.getJSONArray("records");
				owner.items = new CallLogEntry[array.length()];
				for (int i = 0; i < array.length(); i++) {
					// Each record is built in the owner's selectedItem. After the loop that field
					// refers to the last record, or keeps its old value when records is empty.
					owner.selectedItem = new CallLogEntry();
					JSONObject jObject = array.getJSONObject(i);
					owner.selectedItem.setDestination(jObject
							.getString("originaldestinationalias"));
					owner.selectedItem.setDuration(jObject
							.getString("callduration"));
					owner.selectedItem.setAmount(jObject
							.getString("callamount"));

					owner.items[i] = owner.selectedItem;
				}
				// An empty records array still reaches this line and attaches an adapter with no
				// rows.
				owner.runOnUiThread(new AdapterSetter(this));
				owner.progressDialog.cancel();
			}

		} catch (Exception e) {
			Log.e("Error", e.toString());
			owner.finishLoading();
		}

	}

}
