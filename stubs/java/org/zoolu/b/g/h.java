/* Stand-in for the outside SIP library: a listener for requests the provider receives. */
package org.zoolu.b.g;

import org.zoolu.b.f.e;

public interface h {

	void a(f provider, e message);
}
