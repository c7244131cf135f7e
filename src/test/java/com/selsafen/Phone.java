package com.selsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selsafen.sip.PresenceListener;
import com.selsafen.sip.SipEngine;
import com.selsafen.sip.SipRegistrar;
import com.selsafen.ui2.MainActivity;
import com.zeoplus.R;

import java.nio.file.Paths;

import operator.OperatorServices;

import org.robolectric.android.controller.ActivityController;

/**
 * The app from its launcher to a started SipEngine, with a SipPeer as registrar and far end and
 * the operator's services stand-in as the JVM's HTTP proxy.
 */
public class Phone {

	static int servicesPort;

	/** Started once, and a proxy stays set, so no thread ever asks the hosts the code names. */
	static synchronized void services() throws Exception {
		if (servicesPort == 0)
			servicesPort = new OperatorServices(Paths.get("stubs/operator-data.txt")).start(0);
		OperatorServices.useAsProxy(servicesPort);
	}

	SipPeer peer;
	ActivityController<MainActivity> dialer;
	MainActivity main;
	SipEngine engine;

	static Phone start() throws Exception {
		return start(false);
	}

	/**
	 * Saved settings and auto-login, as a former opcode login leaves them, pointed at the peer;
	 * answerRegisters has the peer answer each REGISTER the moment it arrives.
	 */
	static Phone start(boolean answerRegisters) throws Exception {
		services();
		Phone phone = new Phone();
		phone.peer = new SipPeer();
		if (answerRegisters)
			phone.peer.answerRegisters("secret");
		SipRegistrar.isRegistered = false;
		PresenceListener.onlineContacts.clear();
		String port = String.valueOf(phone.peer.port());
		App.prefs().edit().putString("userName_preference", "1001").putString("userName_password", "secret")
				.putString("opcode", "4455").putString("user_host", "127.0.0.1").putString("userName_port", port)
				.putString("outbound_host", "127.0.0.1").putString("outbound_port", port)
				.putBoolean("user_autologin", true).commit();
		phone.dialer = App.nextController(App.launch());
		phone.main = phone.dialer.get();
		phone.engine = App.startEngine();
		return phone;
	}

	String status() {
		return ((TextView) main.findViewById(R.id.status)).getText().toString();
	}

	void awaitStatus(String status) throws Exception {
		App.await("status " + status + ", not " + status(), () -> status.equals(status()));
	}

	/** Answers the REGISTER with a digest challenge, checks the credentials, and accepts. */
	SipPeer.Msg register() throws Exception {
		SipPeer.Msg register = peer.await("REGISTER");
		assertEquals("4455", register.header("opcode"));
		peer.reply(register, "401 Unauthorized", SipPeer.CHALLENGE, "");
		SipPeer.Msg authorized = peer.await("REGISTER", "Authorization:");
		assertTrue(SipPeer.digestMatches(authorized, "secret"));
		assertTrue(authorized.text.matches("(?is).*expires[:=] *90\\b.*"));
		peer.reply(authorized, "200 OK", "", "");
		awaitStatus("Ready");
		return authorized;
	}

	/** Also ends a delayed reconnect that the test left sleeping, so its Ready reaches no later test. */
	void stop() throws InterruptedException {
		engine.stopSipStack();
		peer.close();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getSimpleName().equals("ReconnectThread")) {
				thread.interrupt();
				thread.join();
			}
	}
}
