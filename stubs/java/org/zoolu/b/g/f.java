/* Stand-in for the outside SIP library: the SIP provider, which sends and receives messages over UDP. */
package org.zoolu.b.g;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zoolu.b.a.b;
import org.zoolu.b.f.e;

/**
 * Binds one UDP socket on 127.0.0.1 and talks only to 127.0.0.1: host names in URLs and in the
 * viaAddress are written into messages but never looked up. Requests go to the outbound proxy's
 * port when one is set, else to the Request-URI's port (5060 when none); responses go back to the
 * address and port their request came from.
 */
public class f {

	private static final int DEFAULT_PORT = 5060;
	private static final Pattern BRANCH = Pattern.compile(";\\s*branch=([^;,\\s]+)");

	private final String viaAddress;
	private final int port;
	private final DatagramSocket socket;
	private final Map<String, h> listeners = new ConcurrentHashMap<>();
	private volatile b proxy;

	public f(String viaAddress, int port) {
		this.viaAddress = viaAddress;
		try {
			// Binding the loopback address means only processes on this machine can reach this
			// provider, unlike a SIP provider used on a network, which listens on an address other
			// hosts can reach.
			socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		} catch (SocketException ex) {
			throw new IllegalStateException("cannot bind UDP port " + port, ex);
		}
		this.port = socket.getLocalPort();
		Thread receiver = new Thread(this::receive, "sip-provider-" + this.port);
		receiver.setDaemon(true);
		receiver.start();
	}

	public void sendMessage(e message) {
		byte[] data = message.toString().getBytes(StandardCharsets.UTF_8);
		try {
			socket.send(new DatagramPacket(data, data.length, destination(message)));
		} catch (IOException ex) {
			// UDP is best effort; a closed provider sends nothing
		}
	}

	/** Stops the provider: closes the socket, which ends the receive thread. */
	public void a() {
		socket.close();
	}

	/** Sets the outbound proxy every request goes to; a null or empty host means none. */
	public void a(b proxy) {
		this.proxy = proxy;
	}

	/** The contact "user@address:port" (just "address:port" without a user). */
	public String d(String user) {
		String hostPort = viaAddress + ":" + port;
		return user == null || user.isEmpty() ? hostPort : user + "@" + hostPort;
	}

	/**
	 * Added, because SipEngine must register its MESSAGE, SUBSCRIBE and NOTIFY listeners: hands
	 * received requests with this method to the listener (a null listener removes it). The stack
	 * registers under the same map: "INVITE" for the incoming-call manager, "call:" + Call-ID for a
	 * call (which then gets every request and stray response of that call), and b(request) for a
	 * client transaction's responses.
	 */
	public void a(String key, h listener) {
		if (listener == null)
			listeners.remove(key);
		else
			listeners.put(key, listener);
	}

	/** Added: the key matching responses to the transaction of this request (top Via branch + CSeq method). */
	public String b(e message) {
		String via = message.b("Via");
		String cseq = message.b("CSeq");
		Matcher branch = BRANCH.matcher(via == null ? "" : via.split(",")[0]);
		return (branch.find() ? branch.group(1) : "") + " " + (cseq == null ? "" : cseq.trim().replaceFirst("^\\S+\\s+", ""));
	}

	/** Added: a Via value with a new branch, for each new request this side sends. */
	public String c() {
		long branch = ThreadLocalRandom.current().nextLong() & Long.MAX_VALUE;
		return "SIP/2.0/UDP " + viaAddress + ":" + port + ";branch=z9hG4bK" + Long.toHexString(branch) + ";rport";
	}

	private InetSocketAddress destination(e message) {
		int to;
		if (message.d() == null) {
			if (message.h() != null)
				return message.h();
			String via = message.b("Via");
			to = new org.zoolu.b.a.a("sip:" + via.trim().split("\\s+")[1].split("[;,]")[0]).a().c();
		} else {
			b target = proxy;
			if (target == null || target.b() == null || target.b().isEmpty())
				target = new org.zoolu.b.a.a(message.i()).a();
			to = target.c();
		}
		// For requests, and for responses without a recorded source, only the port is taken from
		// the message and the host is the loopback address, whereas a SIP provider on a network
		// resolves the host of the proxy, Request-URI or Via and sends there.
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), to > 0 ? to : DEFAULT_PORT);
	}

	private void receive() {
		byte[] buffer = new byte[65535];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException ex) {
				continue;
			}
			String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			if (text.isBlank())
				continue; // keep-alive
			try {
				e message = new e(text);
				message.a((InetSocketAddress) packet.getSocketAddress());
				dispatch(message);
			} catch (RuntimeException ex) {
				// a malformed message or a failing listener must not stop the receiver
				ex.printStackTrace();
			}
		}
	}

	private void dispatch(e message) {
		String method = message.d();
		h listener;
		if (method == null) {
			listener = listeners.get(b(message));
			if (listener == null)
				listener = listeners.get("call:" + message.b("Call-ID"));
		} else {
			listener = listeners.get("call:" + message.b("Call-ID"));
			if (listener == null)
				listener = listeners.get(method);
		}
		if (listener != null)
			listener.a(this, message);
		else if (method == null)
			return; // a response nobody waits for
		else if (method.equals("INVITE"))
			sendMessage(org.zoolu.b.f.f.a(message, 480, "Temporarily Unavailable", null));
		else if (method.equals("BYE") || method.equals("CANCEL"))
			sendMessage(org.zoolu.b.f.f.a(message, 481, "Call/Transaction Does Not Exist", null));
		else if (!method.equals("ACK"))
			sendMessage(org.zoolu.b.f.f.a(message, 405, "Method Not Allowed", null));
	}
}
