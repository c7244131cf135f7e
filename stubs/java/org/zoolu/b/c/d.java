/* Stand-in for the outside SIP library: the incoming-call manager, which takes new INVITEs. */
package org.zoolu.b.c;

/**
 * Each new INVITE becomes an f whose events go to the listener when it is also a c (an adapter
 * otherwise). The f answers 100 Trying before the listener hears of it.
 */
public class d {

	private final org.zoolu.b.g.f provider;
	private final e listener;

	public d(org.zoolu.b.g.f provider, e listener) {
		this.provider = provider;
		this.listener = listener;
		provider.a("INVITE", (p, invite) -> incoming(invite));
	}

	/** Stops taking INVITEs (calls already made carry on). */
	public void a() {
		provider.a("INVITE", null);
	}

	private void incoming(org.zoolu.b.f.e invite) {
		c events = listener instanceof c ? (c) listener : new c();
		f call = new f(provider, invite.A().d(), null, null, null, events);
		call.take(invite);
		listener.a(this, call, invite.A().d(), invite.z().d(), invite.ac(), invite);
	}
}
