package com.selsafen;

import static org.junit.Assert.assertNotNull;

import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The far end in the tests: a registrar, proxy and phone on 127.0.0.1 that the test drives by hand. */
public class SipPeer implements AutoCloseable {

	public static class Msg {
		public final String text;
		public final SocketAddress from;

		Msg(String text, SocketAddress from) {
			this.text = text;
			this.from = from;
		}

		public String firstLine() {
			return text.substring(0, text.indexOf("\r\n"));
		}

		public String header(String name) {
			Matcher m = Pattern.compile("(?im)^" + name + ":\\s*(.*?)\\s*$").matcher(text.substring(0, head()));
			return m.find() ? m.group(1) : null;
		}

		public String body() {
			return text.substring(Math.min(text.length(), head() + 4));
		}

		int head() {
			int end = text.indexOf("\r\n\r\n");
			return end < 0 ? text.length() : end;
		}
	}

	public static final String CHALLENGE = "WWW-Authenticate: Digest realm=\"peer\", nonce=\"n1\"\r\n";

	public final DatagramSocket socket;
	final List<Msg> pending = new ArrayList<>();

	public SipPeer() throws Exception {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
	}

	public int port() {
		return socket.getLocalPort();
	}

	public Msg await(String prefix) throws Exception {
		return await(prefix, "");
	}

	/** The next message that starts with prefix and holds text; others stay for later calls. */
	public Msg await(String prefix, String text) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			for (Msg m : pending)
				if (m.text.startsWith(prefix) && m.text.contains(text)) {
					pending.remove(m);
					return m;
				}
			long left = end - System.currentTimeMillis();
			assertNotNull("no " + prefix + " came", left > 0 ? "" : null);
			socket.setSoTimeout((int) left);
			DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
			try {
				socket.receive(packet);
			} catch (SocketTimeoutException e) {
				continue;
			}
			pending.add(new Msg(new String(packet.getData(), 0, packet.getLength(), "UTF-8"), packet.getSocketAddress()));
		}
	}

	public void send(String text, SocketAddress to) throws Exception {
		byte[] data = text.getBytes("UTF-8");
		socket.send(new DatagramPacket(data, data.length, to));
	}

	/** Answers a request to where it came from; extra is more header lines, each ending in CRLF. */
	public void reply(Msg request, String status, String extra, String body) throws Exception {
		String to = request.header("To");
		send("SIP/2.0 " + status + "\r\n" + "Via: " + request.header("Via") + "\r\nFrom: " + request.header("From")
				+ "\r\nTo: " + to + (to.contains("tag=") ? "" : ";tag=peer") + "\r\nCall-ID: " + request.header("Call-ID")
				+ "\r\nCSeq: " + request.header("CSeq") + "\r\nContact: <sip:peer@127.0.0.1:" + port() + ">\r\n" + extra
				+ (body.isEmpty() ? "" : "Content-Type: application/sdp\r\n") + "Content-Length: " + body.length()
				+ "\r\n\r\n" + body, request.from);
	}

	/**
	 * Answers each REGISTER from a receive thread of its own the moment it arrives: a digest
	 * challenge, then 200 OK for the password, 403 for another. It ends when the socket closes.
	 */
	public void answerRegisters(String password) {
		Thread thread = new Thread(() -> {
			try {
				while (true) {
					Msg register = await("REGISTER");
					if (register.header("Authorization") == null)
						reply(register, "401 Unauthorized", CHALLENGE, "");
					else
						reply(register, digestMatches(register, password) ? "200 OK" : "403 Forbidden", "", "");
				}
			} catch (Throwable closed) {
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** A request from the peer to the app's port; extra is more header lines, each ending in CRLF. */
	public void request(String method, String fromUser, SocketAddress app, String callId, String extra, String body) throws Exception {
		send(method + " sip:app@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + port()
				+ ";branch=z9hG4bK" + method + callId + "\r\nMax-Forwards: 70\r\nFrom: <sip:" + fromUser + "@127.0.0.1>;tag=p"
				+ callId + "\r\nTo: <sip:app@127.0.0.1>\r\nCall-ID: " + callId + "\r\nCSeq: 1 " + method
				+ "\r\nContact: <sip:" + fromUser + "@127.0.0.1:" + port() + ">\r\n" + extra
				+ (body.isEmpty() ? "" : "Content-Type: application/sdp\r\n") + "Content-Length: " + body.length()
				+ "\r\n\r\n" + body, app);
	}

	/** An audio offer or answer from the peer: G.729 on the given RTP port at 127.0.0.1. */
	public static String sdp(int rtpPort, String formats) {
		return "v=0\r\no=peer 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio " + rtpPort
				+ " RTP/AVP " + formats + "\r\na=rtpmap:18 G729/8000\r\na=rtpmap:0 PCMU/8000\r\n";
	}

	/** Whether the Authorization of request answers the digest challenge with this password. */
	public static boolean digestMatches(Msg request, String password) throws Exception {
		String auth = request.header("Authorization");
		String response = MD5(MD5(param(auth, "username") + ":" + param(auth, "realm") + ":" + password) + ":"
				+ param(auth, "nonce") + ":" + MD5(request.firstLine().split(" ")[0] + ":" + param(auth, "uri")));
		return response.equals(param(auth, "response"));
	}

	static String param(String header, String name) {
		Matcher m = Pattern.compile(name + "=\"?([^\",]*)").matcher(header);
		return m.find() ? m.group(1) : null;
	}

	static String MD5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Override
	public void close() {
		socket.close();
	}
}
