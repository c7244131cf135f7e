package com.selsafen.sip;

import android.util.Log;

import com.selsafen.calllog.CallLogHelper;

import org.zoolu.b.g.h;
import org.zoolu.b.h.i;

/**
 * Answers requests whose x() text contains MESSAGE with 200 OK. Anything else is only logged.
 */
public class SipMessageListener implements h,i {

	String lastSender;

	SipEngine engine;

	CallLogHelper callLogHelper;

	@Override
	public void a(org.zoolu.b.g.f provider, org.zoolu.b.f.e arg1) {
		if (arg1.x().indexOf("MESSAGE") != -1) {
			org.zoolu.b.f.e resp = org.zoolu.b.f.f.a(arg1,
					200, "OK", arg1.A().d());

			provider.sendMessage(resp);

			// A message counts as new when lastSender is null or does not end with this sender.
			// lastSender is then overwritten either way.
			if (lastSender == null || !lastSender.endsWith(arg1.S().a())) {

				if(arg1.ac()!=null){

					Log.d("Message Listener ***********************", arg1.ac());

					if(engine != null)
					callLogHelper = new CallLogHelper(engine);



				}

			}

			lastSender = arg1.S().a();
		} else {

			Log.e("MESSAGE RECEIVED", "Message 200 OK  received");
		}

	}

	@Override
	public void a(org.zoolu.b.h.h arg0) {
		Log.e("MessageListner", "onTransTimeout");

	}

	@Override
	public void a(org.zoolu.b.h.h arg0, org.zoolu.b.f.e arg1) {
		Log.i("MessageListner", "onTransProvisionalResponse");

	}

	@Override
	public void b(org.zoolu.b.h.h arg0, org.zoolu.b.f.e arg1) {
		Log.i("MessageListner", "onTransSuccessResponse");

	}

	@Override
	public void c(org.zoolu.b.h.h arg0, org.zoolu.b.f.e arg1) {
		Log.e("MessageListner", "onTransFailureResponse");

	}


}
