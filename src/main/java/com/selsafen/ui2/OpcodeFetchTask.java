/*
 * Performs the first opcode lookup on a worker thread started by StartActivity.fetchOpcode. It
 * sends a GET with the brand and the URL-encoded opcode, Base64-decodes the body and parses it as
 * UTF-8 JSON. On code "200" it sets footer, header and user port on the activity and posts
 * OpcodeSaveTask with the remaining fields to the UI thread; any other code posts
 * OpcodeInvalidTask. An exception, whether from the network, Base64 or JSON, starts BrandFetchTask
 * with the same opcode and leaves the progress dialog open for it.
 */
package com.selsafen.ui2;

import android.util.Base64;
import android.util.Log;

import com.selsafen.utils.HttpHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

class OpcodeFetchTask implements Runnable {
	final StartActivity activity;
	private final String opcode;

	OpcodeFetchTask(StartActivity activity, String opcode) {
		this.activity = activity;
		this.opcode = opcode;
	}

	@Override
	public void run() {
		try {
			byte[] data = Base64
					.decode(HttpHelper
							.get("http://opcode-service.example/opcode/greet?os=android&b="
									+ activity.brand + "&opcode=" + URLEncoder.encode(opcode, "UTF-8")), Base64.DEFAULT);
			String text = new String(data, "UTF-8");
			Log.e("Result for opcode JSON ", text);
			JSONObject jsonObject = new JSONObject(text);
			String code = jsonObject.getString("code");
			if ( code.equals("200")) {
				JSONObject details = jsonObject.getJSONObject("data");
				// When the footer or header value is the text "null", the activity keeps its
				// current value.
				if(!details.getString("f").trim().equals("null"))
				activity.footerText = details.getString("f").trim();
				String switchType = details.getString("s").trim();
	            String outboundHost = details.getString("ouI").trim();
	            String balanceUrl = details.getString("b").trim();
	            activity.userPort = details.getString("p").trim();
				String outboundPort = details.getString("ouP").trim();
				if(!details.getString("h").trim().equals("null"))
				activity.headerText = details.getString("h").trim();
				String userHost = details.getString("i").trim();
				// Every field is read before this post, so a missing key throws into the catch,
				// and the second lookup runs instead of OpcodeSaveTask.
				activity.runOnUiThread(new OpcodeSaveTask(this, userHost, outboundHost, outboundPort, switchType, balanceUrl));
			} else {
			activity.runOnUiThread(new OpcodeInvalidTask(this));
			}
		} catch (Exception e) {
			Log.e("Error", e.toString());
			// on failure, try the opcode against the fallback server
			activity.fetchFallbackOpcode(opcode);
		}
	}
}
