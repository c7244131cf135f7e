package com.selsafen.sip;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import com.selsafen.calllog.CallLogHelper;
import com.selsafen.profile.UserProfile;
import com.selsafen.sip.listener.NoOpSipListener;
import com.selsafen.ui2.SipSettings;
import com.selsafen.utils.NetworkConfig;

/**
 * Overriding onStartCommand bypasses IntentService's queue, so onHandleIntent never runs. The
 * stack is built on the caller's thread. START_STICKY asks the system to restart the service after
 * it is killed.
 */
public class SipEngine extends IntentService {

	/**
	 * Set in onCreate and cleared in onDestroy. getInstance() returns null until the service has
	 * been created and once it is destroyed.
	 */
	static SipEngine instance = null;
	public static String autoLoginAction = "user_autologin";
	String tag = SipEngine.class.getName();
	UserProfile profile = null;
	private org.zoolu.b.g.f sipProvider = null;
	org.zoolu.b.c.d callManager = null;
	Handler handler = null;

	Cursor cursor = null;
	SipMessageListener messageListener = null;
	NoOpSipListener noOpListener = null;
	SubscribeListener presenceListener = null;

	SipRegistrar registrationManager = null;
	SipCallSession callSession = null;

	Intent statusIntent = null;
	NotificationManager notificationManager = null;
	Intent broadcastIntent = null;
	/**
	 * Runs in the constructor, before onCreate. The helper only keeps the context, and each of its
	 * calls opens the database itself.
	 */
	CallLogHelper callLogHelper = new CallLogHelper(this);

	public SipEngine() {
		super("SIPSERVICE");

		handler = new Handler();
		// No Context exists yet, so only static NetworkConfig lookups are made here. An empty or
		// null address falls back to 127.0.0.1.
		String ipAddress = NetworkConfig.getLocalAddress();

		if (ipAddress == null || ipAddress.equals(""))
			ipAddress = "127.0.0.1";

		sipProvider = new org.zoolu.b.g.f(ipAddress,
				NetworkConfig.getLocalPort());

	}

	public static SipEngine getInstance() {

		return instance;
	}

	/**
	 * statusIntent is created in onCreate, so this must only run after the service has been
	 * created.
	 */
	public void broadcastStatus(int status) {

		statusIntent.putExtra("status", status);

		sendBroadcast(statusIntent);

		// these states schedule a delayed reconnect
		if (status == 2004 || status == 2003
				|| status == 2002 || status == 2007)
			new ReconnectThread(this).start();
	}

	public void onStatusMessage(int status, String msg) {

	}

	public void updateContactStatus(String phonenumber, String status) {
		callLogHelper.updateContactStatus(phonenumber, status);
	}

	public SipRegistrar getRegistrationManager() {

		return registrationManager;

	}

	public SipCallSession getCallSession() {

		return callSession;

	}

	/**
	 * Runs on every start command. The profile is reread, any earlier callManager has a() called
	 * and is dropped, any earlier registrar stops renewing, and a new registrar and call session
	 * replace the old ones.
	 */
	public void startSipStack() {

		profile = SipSettings.buildProfile(getApplicationContext());

		// The outbound address is applied when enabled. Turning it off clears an address set by an
		// earlier start.
		if (profile.isOutBoundEnabled()) {

			sipProvider.a(new org.zoolu.b.a.b(profile.getOutBound(),
					profile.getOutBoundPort()));

		} else
			sipProvider.a(null);

		if (callManager != null) {
			callManager.a();
			callManager = null;
		}
		if (registrationManager != null)
			registrationManager.stop();

		// registrationManager and callSession are built before callManager, which is constructed
		// with callSession. The registrar registers last, once the call session, call manager and
		// listeners exist, since its success callback reads the call session.
		this.registrationManager = new SipRegistrar(this, sipProvider);
		this.callSession = new SipCallSession(this, sipProvider);
		this.callManager = new org.zoolu.b.c.d(sipProvider, callSession); // SipCallSession

		messageListener = new SipMessageListener();
		messageListener.engine = this;
		presenceListener = new SubscribeListener();
		sipProvider.a("MESSAGE", messageListener);
		sipProvider.a("SUBSCRIBE", presenceListener);
		sipProvider.a("NOTIFY", new PresenceListener());
		this.registrationManager.register();

	}

	public void stopSipStack() {
		if (registrationManager != null)
			registrationManager.stop();
		if (sipProvider != null)
			sipProvider.a();

		// Exceptions from stopForeground are ignored so that stopping the stack always completes.
		try {
			removeForeground();
		} catch (Exception e) {
		}
	}

	public void removeForeground() {
		stopForeground(true);
	}

	@Override
	public void onCreate() {

		super.onCreate();

		instance = this;

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		statusIntent = new Intent(SipSettings.MAIN_ACTION);
	}

	@Override
	public void onDestroy() {

		stopSipStack();
		instance = null;
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent arg0) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {

		onStatusMessage(1, "starting...");

		startSipStack();

		return START_STICKY;

	}

}
