/* Stand-in for the outside SIP library: an SDP session description (RFC 4566). */
package org.zoolu.a;

import java.util.Vector;

public class i {

	private b origin, session, connection, time;
	/** Other session-level lines (a=, b=, ...), kept as read. */
	final Vector<b> lines = new Vector<>();
	final Vector<c> media = new Vector<>();

	/** Parses SDP text (CRLF or LF lines); null gives an empty description. */
	public i(String text) {
		if (text == null)
			return;
		c current = null;
		for (String line : text.split("\r?\n")) {
			if (line.length() < 2 || line.charAt(1) != '=')
				continue;
			char type = line.charAt(0);
			String value = line.substring(2).trim();
			if (type == 'm')
				media.add(current = new c(d.parse(value), new Vector<>()));
			else if (current != null && type == 'a')
				current.attributes.add(a.parse(value));
			else if (current != null)
				current.lines.add(new b(type, value));
			else if (type == 'o')
				origin = new b(type, value);
			else if (type == 's')
				session = new b(type, value);
			else if (type == 'c')
				connection = new b(type, value);
			else if (type == 't' && time == null)
				time = new b(type, value);
			else if (type != 'v')
				lines.add(new b(type, value));
		}
	}

	/** A new description: o=owner 0 0 IN IP4 address, s=-, c=IN IP4 address, t=0 0. */
	public i(String owner, String address) {
		if (address == null || address.isEmpty())
			address = "127.0.0.1";
		origin = new b('o', owner + " 0 0 IN IP4 " + address);
		session = new b('s', "-");
		connection = new b('c', "IN IP4 " + address);
		time = new b('t', "0 0");
	}

	public i(b origin, b session, b connection, b time) {
		this.origin = origin;
		this.session = session;
		this.connection = connection;
		this.time = time;
	}

	public b a() {
		return origin;
	}

	public b b() {
		return session;
	}

	/** The session connection line, or the first media-level one when the session has none. */
	public b c() {
		if (connection == null)
			for (c description : media)
				for (b line : description.lines)
					if (line.type == 'c')
						return line;
		return connection;
	}

	public b d() {
		return time;
	}

	/** The first media description of this media type ("audio"), or null. */
	public c a(String type) {
		for (c description : media)
			if (description.media.a().equals(type))
				return description;
		return null;
	}

	public void a(d field, Vector<?> attributes) {
		media.add(new c(field, attributes));
	}

	public Vector<c> e() {
		return new Vector<>(media);
	}

	public void a(Vector<?> descriptions) {
		for (Object description : descriptions)
			media.add((c) description);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("v=0\r\n");
		for (b field : new b[] { origin, session, connection, time })
			if (field != null)
				s.append(field).append("\r\n");
		for (b line : lines)
			s.append(line).append("\r\n");
		for (c description : media)
			s.append(description);
		return s.toString();
	}
}
