/* Stand-in for the outside SIP library: one SDP line "x=value" (origin, session name, connection, time, ...). */
package org.zoolu.a;

/**
 * Added beyond the listed members: the type that i's a(), b(), c() and d() return and that
 * i(b, b, b, b) takes. toString() gives the line without its CRLF, e.g. "c=IN IP4 10.0.0.1".
 */
public class b {

	final char type;
	final String value;

	b(char type, String value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public String toString() {
		return type + "=" + value;
	}
}
