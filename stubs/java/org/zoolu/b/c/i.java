/* Stand-in for the outside SIP library: the listener of a registration agent. */
package org.zoolu.b.c;

import org.zoolu.b.a.a;

public interface i {

	/** Registration (or unregistration) succeeded; result is the status line, e.g. "200 OK". */
	void a(h agent, a target, a contact, String result);

	/** It failed; result is the status line ("403 Forbidden") or "Timeout" when nothing answered. */
	void b(h agent, a target, a contact, String result);
}
