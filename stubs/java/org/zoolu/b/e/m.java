/* Stand-in for the outside SIP library: a SIP header (name and value). */
package org.zoolu.b.e;

public class m {

	private final String name;
	private final String value;

	public m(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** The value as written after the colon. */
	public String a() {
		return value;
	}

	/** Added: the header's name; messages need it to find and replace their headers. */
	public String b() {
		return name;
	}

	/** The name address in the value (From, To, Contact). */
	public org.zoolu.b.a.a d() {
		return new org.zoolu.b.a.a(value);
	}

	@Override
	public String toString() {
		return name + ": " + value;
	}
}
