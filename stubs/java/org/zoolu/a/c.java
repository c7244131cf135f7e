/* Stand-in for the outside SIP library: an SDP media description (its m= line and the lines under it). */
package org.zoolu.a;

import java.util.Vector;

public class c {

	final d media;
	/** Lines other than attributes (c=, b=, ...), kept as read. */
	final Vector<b> lines = new Vector<>();
	final Vector<a> attributes = new Vector<>();

	c(d media, Vector<?> attributes) {
		this.media = media;
		for (Object attribute : attributes)
			this.attributes.add((a) attribute);
	}

	public d a() {
		return media;
	}

	/** The attributes with this name, in order. */
	public Vector<a> a(String name) {
		Vector<a> found = new Vector<>();
		for (a attribute : attributes)
			if (attribute.name.equals(name))
				found.add(attribute);
		return found;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder().append(media).append("\r\n");
		for (b line : lines)
			s.append(line).append("\r\n");
		for (a attribute : attributes)
			s.append(attribute).append("\r\n");
		return s.toString();
	}
}
