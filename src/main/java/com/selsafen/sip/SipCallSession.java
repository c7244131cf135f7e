/*
 * Runs one call at a time for SipEngine and keeps the local SDP text, the current dialog and the
 * RtpPlayer that carries the audio. makeCall builds a fresh offer listing every supported codec
 * and starts a new dialog with it. The overridden a to e methods broadcast status codes through
 * the engine and stop or restart media. startMedia negotiates a codec from the remote description,
 * puts an answer with only that codec on the dialog, and starts a player between the local port
 * and the remote audio address. stopMedia runs before each startMedia, so only one player holds
 * the local port.
 */
package com.selsafen.sip;

import android.os.Handler;

import com.selsafen.profile.UserProfile;
import com.selsafen.sip.codec.Codec;
import com.selsafen.sip.codec.CodecRegistry;
import com.selsafen.sip.codec.PayloadType;
import com.selsafen.sip.media.AudioController;
import com.selsafen.sip.media.RtpPlayer;
import com.selsafen.ui2.MainActivity;
import com.selsafen.ui2.SipSettings;
import com.selsafen.utils.NetworkConfig;
import com.selsafen.utils.StatusHelper;

import java.util.Enumeration;
import java.util.Vector;

import org.zoolu.a.i;
import org.zoolu.b.e.m;
import org.zoolu.c.o;

public class SipCallSession extends org.zoolu.b.c.c implements org.zoolu.b.c.e {

	/**
	 * Static, so the latest incoming caller's id is visible through every instance; it starts
	 * empty and each incoming call overwrites it.
	 */
	public static String remoteUserId = "";

	String localSdp;
	Handler handler = null;
	RtpPlayer rtpPlayer = null;
	protected org.zoolu.b.c.f currentDialog = null;

	UserProfile profile = null;
	SipEngine engine = null;
	org.zoolu.b.g.f sipProvider = null;
	org.zoolu.b.a.a fromUri = null, contactUri = null;

	public SipCallSession(SipEngine engine, org.zoolu.b.g.f sipProvider) {

		this.engine = engine;

		this.sipProvider = sipProvider;

		this.profile = SipSettings.buildProfile(engine.getApplicationContext());

		fromUri = new org.zoolu.b.a.a(profile.getUserName() + "@" + profile.getHost());

		contactUri = new org.zoolu.b.a.a(
				this.sipProvider.d(fromUri.a().a()));

		createLocalSdp(null);

	}

	
	/**
	 * With a null payloadType, every codec that CodecRegistry reports is offered in its order,
	 * each with an rtpmap of the form "pt name/rate"; otherwise only the given codec is offered.
	 * Payload 101 is always appended last with its rtpmap and fmtp lines, so a registry reporting
	 * 0 and 8 yields the payload list 0, 8, 101.
	 */
	private void buildSdp(String mediatype, int port, PayloadType payloadType) {

		i sdp=new i(localSdp);

		Vector payloadTypes = new Vector();
		Vector rtpMaps = new Vector();

		if (payloadType == null) {
			int[] types = CodecRegistry.getSupportedPayloadTypes();
			for (int pt : types) {

				Codec codec = CodecRegistry.getCodec(pt);

				if (pt == 0)
					codec.reset();

				payloadTypes.add(String.valueOf(pt));
				rtpMaps.add(new org.zoolu.a.a(
						"rtpmap",
						String.format("%d %s/%d", pt, codec.getEncodingName(),
								codec.getSampleRate())));

			}
		} else {
			payloadType.codec.reset();

			payloadTypes.add(String.valueOf(payloadType.payloadType));
			rtpMaps.add(new org.zoolu.a.a("rtpmap", String.format("%d %s/%d",
					payloadType.payloadType, payloadType.codec
							.getEncodingName(), payloadType.codec
							.getSampleRate())));

		}

		// add DTMF
		int DTMF_PAYLOAD = 101;

		payloadTypes.add(String.valueOf(DTMF_PAYLOAD));
		rtpMaps.add(new org.zoolu.a.a("rtpmap", String.format(
				"%d telephone-event/%d", DTMF_PAYLOAD, 8000)));
		rtpMaps.add(new org.zoolu.a.a("fmtp", String.format("%d 0-15",
				DTMF_PAYLOAD)));

		// create media descriptor
		org.zoolu.a.d audio = new org.zoolu.a.d(mediatype, port, 0,
				"RTP/AVP", payloadTypes);

		sdp.a(audio, rtpMaps);

		localSdp = sdp.toString();

	}// buildSdp

	/**
	 * The answer is rebuilt from the codec negotiated on remote_sdp and set on the dialog before the
	 * player is built. The local port and player codec come from local_sdp. The remote address and
	 * port come from remote_sdp.
	 */
	private void startMedia() {

		i remote_sdp = new i(currentDialog.h());

		PayloadType payloadType = null;

		payloadType = CodecRegistry.negotiate(remote_sdp);

		createLocalSdp(payloadType);

		currentDialog.a(localSdp);

		// create RTP player
		i local_sdp = new i(currentDialog.g());

		PayloadType payload = CodecRegistry.negotiate(local_sdp);

		int localaudioPort = local_sdp.a("audio").a().b();

		// Receiver IP address & port -- receiver RTP port
		o raddr = new o(remote_sdp.c()
				.toString());
		String raddr_string = raddr.z().z().A();

		// Stays 0 when remote_sdp has no audio line. If there are several audio lines, the last one
		// wins.
		int raudioPort = 0;
		Enumeration descriptions = remote_sdp.e().elements();
		while (descriptions.hasMoreElements()) {
			org.zoolu.a.d md = ((org.zoolu.a.c) (descriptions.nextElement())).a();
			String mediaType = md.a();

			if (mediaType.equals("audio")) {

				raudioPort = md.b();

			}
		}

		// Create and start the RtpPlayer for the audio stream
		rtpPlayer = new RtpPlayer(localaudioPort, raddr_string,
				raudioPort, payload, 0, 0x2);
		rtpPlayer.start();
	}// startMedia

	/**
	 * In SipEngine, status 2002 also starts a ReconnectThread, so a hang-up is followed by status
	 * 1000 about five seconds later.
	 */
	public void hangup() {
		AudioController.releaseTone();
		engine.broadcastStatus(2002);
		currentDialog.k();
		stopMedia();
		AudioController.restoreAudioState();
	}

	/**
	 * Starts from a description built from user@host and the local address. buildSdp then adds one
	 * audio line on NetworkConfig.getLocalPort(): a null pt offers every codec, and a given pt
	 * offers only that one.
	 */
	public void createLocalSdp(PayloadType pt) {

		// Create an SDP description
		i local_sdp = new i(
				profile.getUserName() + "@" + profile.getHost(),
				NetworkConfig.getLocalAddress());

		localSdp = local_sdp.toString();

		buildSdp("audio", NetworkConfig.getLocalPort(), pt);
	}

	/**
	 * Each call gets a new dialog built from the profile's user name, realm and password, with
	 * this session as listener. The opcode header is added before the invite is passed to
	 * currentDialog.a.
	 */
	public void makeCall(String phoneNumber) {

		StatusHelper.showStatus(MainActivity.statusDialog);
		engine.broadcastStatus(2010);

		org.zoolu.b.a.b remoteAddr = new org.zoolu.b.a.b(phoneNumber, profile.getHost(), profile.getPort());

		org.zoolu.b.a.a toUri = new org.zoolu.b.a.a(
				phoneNumber + "@" + profile.getHost());

		createLocalSdp(null);

		org.zoolu.b.f.e invite = org.zoolu.b.f.f.a(sipProvider, remoteAddr,
				toUri, this.fromUri, this.contactUri, getLocalSdp());
		currentDialog = new org.zoolu.b.c.f(sipProvider, fromUri,
				profile.getUserName(), profile.getRealm(),
				profile.getPassword(), this);

		addOpCodeHeader(invite);

		currentDialog.a(invite);

		AudioController.setCallAudioMode();
	}// makeCall

	@Override
	public void a(org.zoolu.b.c.a dialog, String reason, org.zoolu.b.f.e resp) {

		AudioController.releaseTone();
		engine.broadcastStatus(2008);
		stopMedia();
		startMedia();
		super.a(dialog, reason, resp);

	}

	@Override
	public void a(org.zoolu.b.c.a dialog, org.zoolu.b.f.e invite) {

		AudioController.releaseTone();
		engine.broadcastStatus(2012);
		stopMedia();
		startMedia();
		super.a(dialog, invite);

	}

	@Override
	public void a(org.zoolu.b.c.d manager, org.zoolu.b.c.f call, org.zoolu.b.a.a callee, org.zoolu.b.a.a caller,
			String body, org.zoolu.b.f.e invite) {

		engine.broadcastStatus(2011);

		this.remoteUserId = caller.a().a();

		call.i();

		this.currentDialog = call;

	}

	/**
	 * The opcode comes from the profile read in the constructor, so a changed opcode reaches only
	 * sessions built later, such as the one each SipEngine start creates.
	 */
	public void addOpCodeHeader(org.zoolu.b.f.e invite) {

		m opcode = new m("opcode", this.profile.getOpCode());

		invite.a(opcode, false);
	}

	public String getLocalSdp() {

		return localSdp;

	}

	@Override
	public void b(org.zoolu.b.c.a dialog, String reason, org.zoolu.b.f.e resp) {

		AudioController.releaseTone();
		stopMedia();
		engine.broadcastStatus(2007);
		AudioController.restoreAudioState();
		
		if(reason.contains("Reset"))
			engine.broadcastStatus(2018);
		else if(reason.contains("Limit Exceed"))
			engine.broadcastStatus(2017);
		else if(reason.contains("Contact Admin"))
			engine.broadcastStatus(2016);
		
		super.b(dialog, reason, resp);

	}

	@Override
	public void b(org.zoolu.b.c.a dialog, org.zoolu.b.f.e invite) {

		engine.broadcastStatus(2009);
		super.b(dialog, invite);

	}

	/**
	 * Builds a fresh all-codec offer and merges it with the dialog's remote description.
	 * startMedia sets its own answer on the dialog first, so the merged text, set afterwards, is
	 * the one left in place.
	 */
	public void reInvite() {
		AudioController.setCallAudioMode();

		this.createLocalSdp(null);

		i unhold_sdp = new i(this.getLocalSdp());

		i remote_sdp = new i(currentDialog.h());

		i empty_sdp = new i(unhold_sdp.a(), remote_sdp.b(),
				unhold_sdp.c(), remote_sdp.d());

		empty_sdp.a(unhold_sdp.e());

		i merge = org.zoolu.a.e.a(unhold_sdp, remote_sdp);

		// Running media is stopped first, as in the other callbacks that start it, so only one
		// RtpPlayer holds the local port; it is restarted before the merged description is handed to
		// the dialog.
		stopMedia();
		startMedia();

		currentDialog.a(merge.toString());

	}

	@Override
	public void c(org.zoolu.b.c.a dialog, org.zoolu.b.f.e invite) {
		AudioController.releaseTone();
		engine.broadcastStatus(2005);
		super.c(dialog, invite);

	}

	/**
	 * Broadcasts 2007, which also schedules a ReconnectThread, then calls j() on the dialog and
	 * restores the audio state; the RtpPlayer is not stopped here.
	 */
	public void hold() {

		AudioController.releaseTone();

		engine.broadcastStatus(2007);

		currentDialog.j();

		AudioController.restoreAudioState();

	}

	@Override
	public void d(org.zoolu.b.c.a dialog, org.zoolu.b.f.e resp) {
		AudioController.releaseTone();
		engine.broadcastStatus(2003);
		super.d(dialog, resp);

	}

	/**
	 * Does nothing when no player exists, and clearing the field after stop() makes a second call
	 * do nothing too, so the callbacks can call it before every startMedia.
	 */
	public void stopMedia() {

		// halting RTP player

		if (rtpPlayer != null) {
			rtpPlayer.stop();
			rtpPlayer = null;
		}

	}

	/**
	 * Broadcasts 2004, then hangup broadcasts 2002. Both are reconnect states in
	 * SipEngine.broadcastStatus, so two ReconnectThreads start and status 1000 goes out twice
	 * about five seconds later.
	 */
	@Override
	public void e(org.zoolu.b.c.a dialog, org.zoolu.b.f.e resp) {

		engine.broadcastStatus(2004);
		hangup();
		super.e(dialog, resp);

	}

	/**
	 * False with no dialog, or when e(), c() and d() on it are all false; it is true as soon as
	 * any one of them is true.
	 */
	public boolean isCallActive() {
		if (currentDialog == null)
			return false;

		if (!currentDialog.e() && !currentDialog.c() && !currentDialog.d())
			return false;

		return true;

	}

}
