/*
 * Handles requests passed to the two-argument a(). When request.x() contains MESSAGE, a 200 OK
 * built from the request is sent back. If the sender also differs from the last one and ac() is
 * non-null, that text is logged and a CallLogHelper is built from the engine. Any other request is
 * only logged, and the four transaction overloads only log their event.
 */
package com.selsafen.sip;

import android.util.Log;

import com.selsafen.calllog.CallLogHelper;

import org.zoolu.b.g.h;
import org.zoolu.b.h.i;

public class SipMessageListener implements h,i {

	String lastSender;

	SipEngine engine;

	CallLogHelper callLogHelper;

	@Override
	public void a(org.zoolu.b.g.f provider, org.zoolu.b.f.e request) {
		if (request.x().indexOf("MESSAGE") != -1) {
			org.zoolu.b.f.e resp = org.zoolu.b.f.f.a(request,
					200, "OK", request.A().d());

			provider.sendMessage(resp);

			// lastSender keeps the previous S().a() value, so a repeat from the same sender skips
			// the block, while a null lastSender lets the first message through.
			if (lastSender == null || !lastSender.endsWith(request.S().a())) {

				if(request.ac()!=null){

					Log.d("Message Listener ***********************", request.ac());

					if(engine != null)
					callLogHelper = new CallLogHelper(engine);



				}

			}

			lastSender = request.S().a();
		} else {

			Log.e("MESSAGE RECEIVED", "Message 200 OK  received");
		}

	}

	@Override
	public void a(org.zoolu.b.h.h transaction) {
		Log.e("MessageListner", "onTransTimeout");

	}

	@Override
	public void a(org.zoolu.b.h.h transaction, org.zoolu.b.f.e response) {
		Log.i("MessageListner", "onTransProvisionalResponse");

	}

	@Override
	public void b(org.zoolu.b.h.h transaction, org.zoolu.b.f.e response) {
		Log.i("MessageListner", "onTransSuccessResponse");

	}

	@Override
	public void c(org.zoolu.b.h.h transaction, org.zoolu.b.f.e response) {
		Log.e("MessageListner", "onTransFailureResponse");

	}


}
