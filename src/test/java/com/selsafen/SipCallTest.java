package com.selsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.selsafen.calllog.CallLogHelper;
import com.selsafen.sip.SipEngine;
import com.selsafen.ui2.IncomingCallActivity;
import com.selsafen.ui2.StartActivity;
import com.zeoplus.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SipCallTest.CountingAudioTrack.class)
public class SipCallTest {

	/** Counts the samples the receiver writes, which Robolectric's own shadow drops. */
	@Implements(AudioTrack.class)
	public static class CountingAudioTrack extends ShadowAudioTrack {
		static volatile int samples;

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			samples += size;
			return size;
		}
	}

	Phone phone;
	SipPeer peer;

	@Rule
	public TestName test = new TestName();

	/** The registration test has the peer answer each REGISTER at once, from its own thread. */
	@Before
	public void start() throws Exception {
		phone = Phone.start(test.getMethodName().equals("registersThenShowsBalance"));
		peer = phone.peer;
	}

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	@Test
	public void registersThenShowsBalance() throws Exception {
		phone.awaitStatus("Ready");
		App.await("balance", () -> ((TextView) phone.main.findViewById(R.id.balance)).getText().toString()
				.equals("Balance : $12.50"));
		assertTrue(phone.main.findViewById(R.id.call).isEnabled());
	}

	@Test
	public void forbiddenRegistrationShows403() throws Exception {
		peer.reply(peer.await("REGISTER"), "403 Forbidden", "", "");
		phone.awaitStatus("Forbidden");
		assertFalse(phone.main.findViewById(R.id.call).isEnabled());
	}

	static int mediaPort(String sdp) {
		Matcher m = Pattern.compile("m=audio (\\d+) RTP/AVP 18 101").matcher(sdp);
		assertTrue(sdp, m.find());
		return Integer.parseInt(m.group(1));
	}

	static boolean mediaRunning(int port) {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			for (StackTraceElement frame : thread.getStackTrace())
				if (frame.getClassName().matches(".*\\.(SenderTask|ReceiverTask)"))
					return true;
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))) {
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	@Test
	public void outgoingCallCarriesG729BothWaysAndEndsWithOurBye() throws Exception {
		phone.register();
		App.click(phone.main, "2");
		App.click(phone.main, "0");
		App.click(phone.main, "0");
		App.click(phone.main, "Call");
		SipPeer.Msg invite = peer.await("INVITE sip:200@127.0.0.1");
		assertEquals("4455", invite.header("opcode"));
		int local = mediaPort(invite.body());
		phone.awaitStatus("Trying...");
		peer.reply(invite, "180 Ringing", "", "");
		phone.awaitStatus("Ringing");

		try (DatagramSocket rtp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))) {
			peer.reply(invite, "200 OK", "", SipPeer.sdp(rtp.getLocalPort(), "18"));
			peer.await("ACK");
			phone.awaitStatus("Connected");
			rtp.setSoTimeout(5000);
			DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
			rtp.receive(packet);
			assertEquals(18, packet.getData()[1] & 0x7f);
			assertEquals(local, packet.getPort());

			CountingAudioTrack.samples = 0;
			byte[] voice = new byte[32];
			voice[0] = (byte) 0x80;
			voice[1] = 18;
			for (int i = 12; i < 32; i++)
				voice[i] = (byte) (i * 37);
			for (int i = 0; i < 50 && CountingAudioTrack.samples == 0; i++) {
				voice[3] = (byte) i;
				rtp.send(new DatagramPacket(voice, 32, packet.getSocketAddress()));
				Thread.sleep(20);
			}
			assertEquals(0, CountingAudioTrack.samples % 160);
			assertTrue(CountingAudioTrack.samples > 0);
		}

		App.click(phone.main, "End");
		peer.reply(peer.await("BYE"), "200 OK", "", "");
		phone.awaitStatus("Call terminated...");
		App.await("media stopped and closed", () -> !mediaRunning(local));
		assertEquals(1, new CallLogHelper(phone.main).getNoOfTimes("200", "1", "127.0.0.1"));
	}

	SipPeer.Msg dial() throws Exception {
		phone.register();
		((EditText) phone.main.findViewById(R.id.number)).setText("200");
		App.click(phone.main, "Call");
		return peer.await("INVITE");
	}

	@Test
	public void refusalForCallLimitShowsItsAlert() throws Exception {
		peer.reply(dial(), "486 Limit Exceed", "", "");
		peer.await("ACK");
		App.await("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Call Limit Exceed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Call limit exceed", phone.status());
	}

	@Test
	public void serverResetSignsOutToTheStartScreen() throws Exception {
		peer.reply(dial(), "503 Server Reset", "", "");
		App.await("start screen", () -> shadowOf(phone.main).peekNextStartedActivity() != null);
		assertEquals(StartActivity.class.getName(),
				shadowOf(phone.main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(App.prefs().getBoolean("user_autologin", true));
	}

	@Test
	public void incomingCallIsAnsweredWithTheNegotiatedG729UntilTheFarEndHangsUp() throws Exception {
		SipPeer.Msg register = phone.register();
		peer.request("INVITE", "300", register.from, "in-1", "", SipPeer.sdp(40000, "0 18 101"));
		peer.await("SIP/2.0 180");
		phone.awaitStatus("Incoming call...");
		IncomingCallActivity ringing = App.next(phone.main);
		ringing.onAcceptClick(null);
		SipPeer.Msg ok = peer.await("SIP/2.0 200", "INVITE");
		int local = mediaPort(ok.body());
		assertTrue(ok.body().contains("a=rtpmap:18 G729/8000"));
		assertFalse(ok.body().contains("PCMU"));
		assertEquals(1, new CallLogHelper(ringing).getNoOfTimes("300", "2", "127.0.0.1"));
		peer.request("ACK", "300", register.from, "in-1", "", "");
		// Android brings the dialer back from under the ringing screen with the Accept intent, and
		// its timer counts from then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long accepted = SystemClock.elapsedRealtime();
		phone.dialer.pause().newIntent(shadowOf(ringing).getNextStartedActivity()).resume();
		phone.awaitStatus("Connected");
		assertTrue(((Chronometer) phone.main.findViewById(R.id.timer)).getBase() >= accepted);
		peer.request("BYE", "300", register.from, "in-1", "", "");
		peer.await("SIP/2.0 200", "BYE");
		App.await("media stopped and closed", () -> !mediaRunning(local));
	}

	@Test
	public void signOutUnregistersAndTellsOnlineContacts() throws Exception {
		SipPeer.Msg register = phone.register();
		peer.request("NOTIFY", "300", register.from, "n-1", "Event: presence\r\n", "");
		peer.await("SIP/2.0 200", "NOTIFY");
		shadowOf(phone.main).clickMenuItem(4);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SipPeer.Msg offline = peer.await("NOTIFY sip:300@127.0.0.1");
		assertEquals("offline", offline.header("Event"));
		assertTrue(peer.await("REGISTER").text.matches("(?is).*expires[:=] *0\\b.*"));
	}

	@Test
	public void destroyedServiceLetsGoOfItsSipPort() throws Exception {
		InetSocketAddress app = (InetSocketAddress) phone.register().from;
		phone.engine.onDestroy();
		assertNull(SipEngine.getInstance());
		// the socket is let go once its receive thread has left
		App.await("SIP port let go", () -> !mediaRunning(app.getPort()));
	}
}
