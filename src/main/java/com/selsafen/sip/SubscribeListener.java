/*
 * When request.ar() is true, sends back a 200 OK built from the request, then builds a NOTIFY to
 * the request's z().d() address with Event set to presence. The NOTIFY is handed to a new
 * transaction with this as listener, and a() is called on that transaction. The address text is
 * then marked online in phone_book when the engine exists. The four transaction overloads are
 * empty, so nothing follows from the NOTIFY's outcome, and requests with ar() false get no
 * response.
 */
package com.selsafen.sip;

import android.util.Log;

import org.zoolu.b.e.m;
import org.zoolu.b.g.h;
import org.zoolu.b.h.i;

public class SubscribeListener implements h,i {

	@Override
	public void a(org.zoolu.b.g.f provider, org.zoolu.b.f.e request) {

		if (request.ar()) {
			org.zoolu.b.f.e response = org.zoolu.b.f.f.a(request,
					200, "OK", request.A().d());

			provider.sendMessage(response);

			org.zoolu.b.f.e notify = org.zoolu.b.f.f.a(provider,"NOTIFY", request
					.z().d(), request.A().d(),
					null);

			m event = new m("Event", "presence");

			notify.a(event, false);

			org.zoolu.b.h.h transaction = new org.zoolu.b.h.h(provider, notify, this);

			transaction.a();

			Log.d("Subscribe Linstener", "Notify Sent to : "
					+ request.z().d().toString());

			if(SipEngine.getInstance() != null)
			SipEngine.getInstance().updateContactStatus(
					request.z().d().toString() , "online");

		}

	}

	@Override
	public void a(org.zoolu.b.h.h transaction) {

	}

	@Override
	public void a(org.zoolu.b.h.h transaction, org.zoolu.b.f.e response) {

	}

	@Override
	public void b(org.zoolu.b.h.h transaction, org.zoolu.b.f.e response) {

	}

	@Override
	public void c(org.zoolu.b.h.h transaction, org.zoolu.b.f.e response) {

	}

}
