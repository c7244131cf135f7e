/* Stand-in for the outside SIP library: the call listener, as an adapter whose methods do nothing. */
package org.zoolu.b.c;

import org.zoolu.b.f.e;

public class c {

	/** The far end accepted (2xx); the stack has sent the ACK. sdp is the far end's description. */
	public void a(a call, String sdp, e response) {
	}

	/** A provisional response with SDP (early media); the call's h() now holds that SDP. */
	public void a(a call, e response) {
	}

	/** The far end refused (3xx-6xx, with its reason phrase) or did not answer ("Timeout", no response). */
	public void b(a call, String reason, e response) {
	}

	/** The far end is ringing (180 or 183). */
	public void b(a call, e response) {
	}

	/** The caller cancelled an incoming call before it was answered. */
	public void c(a call, e cancel) {
	}

	/** Our BYE was answered with 2xx. */
	public void d(a call, e response) {
	}

	/** The far end hung up; the stack has answered its BYE with 200 OK. */
	public void e(a call, e bye) {
	}
}
