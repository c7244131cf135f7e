/*
 * Handles requests passed to a(). Each request gets a 200 OK response built from it and sent
 * through provider, and the number taken from request.z() is kept in contactNumber. With a null
 * ax(), nothing more happens. When ax() reads presence, the number is marked online in phone_book
 * and appended to onlineContacts; when it reads offline, the number is marked offline only if
 * onlineContacts already holds it.
 */
package com.selsafen.sip;

import android.util.Log;

import java.util.ArrayList;

import org.zoolu.b.g.h;

public class PresenceListener implements h{

	/**
	 * Static and read by SipRegistrar.notifyOffline; a number notified online twice is stored
	 * twice.
	 */
	public static ArrayList onlineContacts = new ArrayList();

	public String contactNumber;

	@Override
	public void a(org.zoolu.b.g.f provider, org.zoolu.b.f.e request) {

		org.zoolu.b.f.e response = org.zoolu.b.f.f.a(request,
				200, "OK", request.A().d());

		provider.sendMessage(response);

		contactNumber = request.z().d().a().a();

		if(request.ax()!= null){
		if(request.ax().a().toString().equals("presence")){

			SipEngine.getInstance().broadcastStatus(2014);

			Log.e("PHONE NUMBER NOTIFIED IS:" , contactNumber);

			if(SipEngine.getInstance() != null)

			SipEngine.getInstance().updateContactStatus(contactNumber, "online");

			onlineContacts.add(contactNumber);


		}

		else if(request.ax().a().toString().equals("offline")){

			Log.e("OFFLINE CONTACT" , contactNumber);

			if(onlineContacts.contains(contactNumber))

			SipEngine.getInstance().updateContactStatus(contactNumber , "offline");
		}
		}

	}

}
