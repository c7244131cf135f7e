/* Stand-in for the outside SIP library: the listener of a client transaction. */
package org.zoolu.b.h;

import org.zoolu.b.f.e;

public interface i {

	/** A provisional (1xx) response. */
	void a(h transaction, e response);

	/** A 2xx response. */
	void b(h transaction, e response);

	/** A final response from 300 up. */
	void c(h transaction, e response);

	/** No final response within 32 s. */
	void a(h transaction);
}
