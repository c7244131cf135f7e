/* Stand-in for the outside SIP library: a name address (optional display name and a SIP URL). */
package org.zoolu.b.a;

public class a {

	private final String display;
	private final b url;

	/**
	 * Reads "user@host", "sip:user@host:port", or a header value such as
	 * "\"Bob\" <sip:bob@host>;tag=1" (header parameters are dropped).
	 */
	public a(String text) {
		String s = text.trim();
		String name = null;
		int open = s.indexOf('<');
		if (open >= 0) {
			name = s.substring(0, open).trim().replaceAll("^\"|\"$", "");
			int close = s.indexOf('>', open);
			s = s.substring(open + 1, close < 0 ? s.length() : close);
		} else {
			s = s.split(";")[0];
		}
		display = name == null || name.isEmpty() ? null : name;
		url = b.parse(s);
	}

	public a(b url) {
		this.display = null;
		this.url = url;
	}

	public b a() {
		return url;
	}

	@Override
	public String toString() {
		return (display == null ? "" : "\"" + display + "\" ") + "<" + url + ">";
	}
}
