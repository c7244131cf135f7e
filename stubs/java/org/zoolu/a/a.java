/* Stand-in for the outside SIP library: an SDP attribute (a=name:value). */
package org.zoolu.a;

public class a {

	final String name;
	/** Null for a flag attribute such as "sendrecv". */
	final String value;

	public a(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** The attribute as "name:value", or "name" when it has no value. */
	public String e() {
		return value == null ? name : name + ":" + value;
	}

	/** Reads the text after "a=". */
	static a parse(String text) {
		int colon = text.indexOf(':');
		return colon < 0 ? new a(text, null) : new a(text.substring(0, colon), text.substring(colon + 1));
	}

	@Override
	public String toString() {
		return "a=" + e();
	}
}
