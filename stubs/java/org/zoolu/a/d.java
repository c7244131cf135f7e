/* Stand-in for the outside SIP library: the SDP media field (m=media port transport formats). */
package org.zoolu.a;

import java.util.Vector;

public class d {

	private final String media;
	private final int port;
	/** Number of ports, written as port/count when above 1. */
	final int ports;
	private final String transport;
	private final Vector<String> formats = new Vector<>();

	public d(String media, int port, int ports, String transport, Vector<?> formats) {
		this.media = media;
		this.port = port;
		this.ports = ports;
		this.transport = transport;
		for (Object format : formats)
			this.formats.add(String.valueOf(format));
	}

	/** Reads the text after "m=". */
	static d parse(String text) {
		String[] words = text.trim().split("\\s+");
		String[] port = (words.length > 1 ? words[1] : "0").split("/");
		Vector<String> formats = new Vector<>();
		for (int k = 3; k < words.length; k++)
			formats.add(words[k]);
		return new d(words[0], Integer.parseInt(port[0]), port.length > 1 ? Integer.parseInt(port[1]) : 0,
				words.length > 2 ? words[2] : "", formats);
	}

	public String a() {
		return media;
	}

	public int b() {
		return port;
	}

	public String c() {
		return transport;
	}

	public Vector<String> d() {
		return new Vector<>(formats);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("m=").append(media).append(' ').append(port);
		if (ports > 1)
			s.append('/').append(ports);
		s.append(' ').append(transport);
		for (String format : formats)
			s.append(' ').append(format);
		return s.toString();
	}
}
