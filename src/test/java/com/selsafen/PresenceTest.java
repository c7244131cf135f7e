package com.selsafen;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import com.selsafen.calllog.CallLogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Presence and messages, through the listeners SipEngine registers on its provider. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest {

	Phone phone;
	SipPeer peer;
	SipPeer.Msg register;

	@Before
	public void start() throws Exception {
		phone = Phone.start();
		peer = phone.peer;
		register = phone.register();
	}

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	@Test
	public void subscribeIsAnsweredAndFollowedByNotify() throws Exception {
		peer.request("SUBSCRIBE", "300", register.from, "s-1", "Event: presence\r\n", "");
		peer.await("SIP/2.0 200", "SUBSCRIBE");
		SipPeer.Msg notify = peer.await("NOTIFY sip:300@127.0.0.1");
		assertEquals("presence", notify.header("Event"));
		peer.reply(notify, "200 OK", "", "");
	}

	/** The phone book's one contact: its number as stored, then its status. */
	String contact(CallLogHelper store) {
		store.open();
		Cursor row = store.rawQuery("select phno, status from phone_book");
		row.moveToFirst();
		String contact = row.getString(0) + " " + row.getString(1);
		row.close();
		store.close();
		return contact;
	}

	@Test
	public void notifyPresenceThenOfflineUpdatesPhoneBook() throws Exception {
		CallLogHelper store = new CallLogHelper(phone.main);
		ContentValues contact = new ContentValues();
		contact.put("fname", "Carol");
		contact.put("phno", "0300");
		store.open();
		store.insert("phone_book", null, contact);
		store.close();
		peer.request("NOTIFY", "0300", register.from, "n-1", "Event: presence\r\n", "");
		peer.await("SIP/2.0 200", "NOTIFY");
		App.await("online", () -> "0300 online".equals(contact(store)));
		peer.request("NOTIFY", "0300", register.from, "n-2", "Event: offline\r\n", "");
		peer.await("SIP/2.0 200", "NOTIFY");
		App.await("offline", () -> "0300 offline".equals(contact(store)));
	}

	@Test
	public void messageIsAnswered200() throws Exception {
		peer.request("MESSAGE", "300", register.from, "m-1", "", "");
		peer.await("SIP/2.0 200 OK", "MESSAGE");
	}
}
