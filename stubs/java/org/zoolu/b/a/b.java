/* Stand-in for the outside SIP library: a SIP URL (sip:user@host:port). */
package org.zoolu.b.a;

public class b {

	/** Null when the URL names no user. */
	private final String user;
	private final String host;
	/** 0 when the URL gives no port. */
	private final int port;

	public b(String user, String host) {
		this(user, host, 0);
	}

	public b(String host, int port) {
		this(null, host, port);
	}

	public b(String user, String host, int port) {
		this.user = user;
		this.host = host;
		this.port = port;
	}

	/** Reads "sip:user@host:port;params"; the scheme, user, port and parameters are optional. */
	static b parse(String text) {
		String s = text.trim();
		if (s.startsWith("sip:"))
			s = s.substring(4);
		else if (s.startsWith("sips:"))
			s = s.substring(5);
		int at = s.lastIndexOf('@');
		String user = at < 0 ? null : s.substring(0, at);
		String hostPort = s.substring(at + 1).split("[;?]")[0];
		int colon = hostPort.lastIndexOf(':');
		if (colon > hostPort.lastIndexOf(']')) {
			try {
				return new b(user, hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
			} catch (NumberFormatException ex) {
				// not a port: keep the whole text as the host
			}
		}
		return new b(user, hostPort, 0);
	}

	public String a() {
		return user;
	}

	/** Added: the host, which the provider reads to tell an empty outbound proxy from a set one. */
	public String b() {
		return host;
	}

	/** Added: the port, 0 when none is given (5060 is then used); the provider sends to it. */
	public int c() {
		return port;
	}

	@Override
	public String toString() {
		return "sip:" + (user == null || user.isEmpty() ? "" : user + "@") + host + (port > 0 ? ":" + port : "");
	}
}
