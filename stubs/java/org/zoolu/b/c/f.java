/* Stand-in for the outside SIP library: the call an application drives (the behaviour is in a). */
package org.zoolu.b.c;

public class f extends a {

	/** user, realm and password answer digest challenges to the INVITE and BYE; listener gets the call's events. */
	public f(org.zoolu.b.g.f provider, org.zoolu.b.a.a from, String user, String realm, String password, c listener) {
		super(provider, from, user, realm, password, listener);
	}
}
