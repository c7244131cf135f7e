/*
 * Registers the profile's user at its host through a registrationAgent of type h, which register()
 * builds fresh each time, and takes results through two overloads. The a overload sets
 * isRegistered, then calls c() on the agent while unregistering, or otherwise broadcasts 1000 when
 * no call is active. The b overload maps result text to status codes only while isRegistered is
 * false. unregister sends an offline NOTIFY to each number in PresenceListener.onlineContacts
 * before calling a() on the engine's callManager and b() on the agent.
 */
package com.selsafen.sip;

import android.database.Cursor;
import android.util.Log;

import com.selsafen.calllog.CallLogHelper;
import com.selsafen.profile.UserProfile;
import com.selsafen.ui2.SipSettings;

import java.util.ArrayList;

import org.zoolu.b.a.b;
import org.zoolu.b.c.h;
import org.zoolu.b.c.i;
import org.zoolu.b.e.m;

public class SipRegistrar implements i {

	public static ArrayList contactList = new ArrayList();
	/**
	 * Static, so both flags are shared by every registrar, including the new one each SipEngine
	 * start builds. isRegistered is set only to true in this class, so after one success the b
	 * overload stays silent.
	 */
	public static boolean isUnregistering = false;
	public static boolean isRegistered = false;

	private h registrationAgent = null;
	UserProfile profile = null;
	SipEngine engine = null;
	org.zoolu.b.g.f sipProvider = null;
	private b serverAddress = null;
	private org.zoolu.b.a.a fromAddress = null;
	private org.zoolu.b.a.a toAddress = null;
	CallLogHelper callLogHelper = null;
	Cursor cursor = null;

	public SipRegistrar(SipEngine engine, org.zoolu.b.g.f sipProvider) {
		this.engine = engine;
		this.sipProvider = sipProvider;

		loadProfile();

		callLogHelper = new CallLogHelper(engine);

	}

	/**
	 * Both from and to are the same user@host; register() uses these values, so it sees changed
	 * settings only after loadProfile runs again.
	 */
	public void loadProfile() {
		this.profile = SipSettings.buildProfile(engine.getApplicationContext());
		serverAddress = new b(this.profile.getHost(),
				this.profile.getPort());

		fromAddress = new org.zoolu.b.a.a(profile.getUserName() + "@"
				+ profile.getHost());

		toAddress = new org.zoolu.b.a.a(profile.getUserName() + "@"
				+ profile.getHost());

	}

	@Override
	public void a(h agent, org.zoolu.b.a.a to, org.zoolu.b.a.a contact,
			String result) {
		isRegistered = true;
		if (isUnregistering) {
			agent.c();
		}else if (!this.engine.getCallSession().isCallActive())
			engine.broadcastStatus(1000);

	}

	public void register() {

		isUnregistering = false;

		registrationAgent = new h(this.sipProvider, serverAddress,
				fromAddress, toAddress, profile.getUserName(),
				profile.getRealm(), profile.getPassword(), this);

		engine.onStatusMessage(3, "Registring....");

		registrationAgent.a(profile.getOpCode());

		registrationAgent.a(90, 90);

	}

	@Override
	public void b(h agent, org.zoolu.b.a.a to, org.zoolu.b.a.a contact,
			String result) {

		Log.e("REGISTRATION STATUS********", isRegistered + "");
		// Tests run in order and the first match wins: 404 Not Found or 403 Forbidden gives 403,
		// 520 gives 2016, 521 gives 2018, 522 gives 2017, Timeout gives 2019, and other text
		// broadcasts nothing. For example, "522 Quota" misses the first three tests and sends
		// 2017.
		if (!isRegistered) {
			Log.e("REGISTRATION RESULT ********", result);
			if (result.contains("404 Not Found") || result.contains("403 Forbidden")) {
				engine.broadcastStatus(403);
			} else if (result.contains("520")) {
				engine.broadcastStatus(2016);
			} else if (result.contains("521")) {
				engine.broadcastStatus(2018);
			} else if (result.contains("522")) {
				engine.broadcastStatus(2017);
			} else if (result.contains("Timeout")) {
				engine.broadcastStatus(2019);
			}
		}

	}

	/** Stops the agent renewing the registration; it neither unregisters nor tells anyone. */
	public void stop() {
		registrationAgent.c();
	}

	/**
	 * The offline notices go out before isUnregistering is set; once it is set, a late
	 * registration success calls c() on the agent instead of broadcasting.
	 */
	public void unregister() {

		notifyOffline();
		isUnregistering = true;
		SipEngine.getInstance().callManager.a();
		if (registrationAgent != null) {
			registrationAgent.b();
		}
	}

	public void notifyOffline() {

		// Sends one NOTIFY per entry, from this user to number@host with Event set to offline, so
		// a number listed twice gets two; the list is left unchanged.
		for (int currentPosition = 0; currentPosition < PresenceListener.onlineContacts
				.size(); currentPosition++) {

			Log.e("********************",
					PresenceListener.onlineContacts.size() + "");

			// To Uri

			org.zoolu.b.a.a to = new org.zoolu.b.a.a(new b(
					PresenceListener.onlineContacts.get(currentPosition)
							.toString(), profile.getHost()));

			org.zoolu.b.a.a from = new org.zoolu.b.a.a(new b(
					profile.getUserName(), profile.getHost()));

			org.zoolu.b.f.e notify = org.zoolu.b.f.f
					.a(sipProvider,"NOTIFY", to, from, null);

			m event = new m(
					"Event", "offline");

			notify.a(event, false);

			if (sipProvider != null)
				sipProvider.sendMessage(notify);

		}

	}

}
