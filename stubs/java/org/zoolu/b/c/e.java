/* Stand-in for the outside SIP library: the listener for new incoming calls. */
package org.zoolu.b.c;

public interface e {

	void a(d manager, f call, org.zoolu.b.a.a callee, org.zoolu.b.a.a caller, String sdp, org.zoolu.b.f.e invite);
}
