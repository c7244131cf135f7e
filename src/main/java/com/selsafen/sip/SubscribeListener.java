package com.selsafen.sip;

import android.util.Log;

import org.zoolu.b.e.m;
import org.zoolu.b.g.h;
import org.zoolu.b.h.i;

public class SubscribeListener implements h,i {

	@Override
	public void a(org.zoolu.b.g.f provider, org.zoolu.b.f.e arg1) {

		// Only requests for which ar() is true are answered. Others are ignored without a
		// response.
		if (arg1.ar()) {
			org.zoolu.b.f.e response = org.zoolu.b.f.f.a(arg1,
					200, "OK", arg1.A().d());

			provider.sendMessage(response);

			org.zoolu.b.f.e notify = org.zoolu.b.f.f.a(provider,"NOTIFY", arg1
					.z().d(), arg1.A().d(),
					null);

			m event = new m("Event", "presence");

			notify.a(event, false);

			// The NOTIFY goes out in its own transaction with this listener as the callback, and
			// those callbacks are all empty.
			org.zoolu.b.h.h r = new org.zoolu.b.h.h(provider, notify, this);

			r.a();

			Log.d("Subscribe Linstener", "Notify Sent to : "
					+ arg1.z().d().toString());

			if(SipEngine.getInstance() != null)
			SipEngine.getInstance().updateContactStatus(
					arg1.z().d().toString() , "online");

		}

	}

	@Override
	public void a(org.zoolu.b.h.h arg0) {

	}

	@Override
	public void a(org.zoolu.b.h.h arg0, org.zoolu.b.f.e arg1) {

	}

	@Override
	public void b(org.zoolu.b.h.h arg0, org.zoolu.b.f.e arg1) {

	}

	@Override
	public void c(org.zoolu.b.h.h arg0, org.zoolu.b.f.e arg1) {

	}

}
