/* Stand-in for the outside SIP library: SDP offer/answer helper. */
package org.zoolu.a;

import java.util.Vector;

public class e {

	private e() {
	}

	/**
	 * The offer, keeping only the media types that the other description also has, each with the
	 * formats both list and the attributes of those formats. Media left without a format are dropped.
	 */
	public static i a(i offer, i other) {
		i result = new i(offer.a(), offer.b(), offer.c(), offer.d());
		result.lines.addAll(offer.lines);
		for (c description : offer.e()) {
			c match = other.a(description.media.a());
			if (match == null)
				continue;
			Vector<String> formats = description.media.d();
			formats.retainAll(match.media.d());
			if (formats.isEmpty())
				continue;
			Vector<a> attributes = new Vector<>();
			for (a attribute : description.attributes)
				if (!isFormatAttribute(attribute) || formats.contains(attribute.value.trim().split("\\s+")[0]))
					attributes.add(attribute);
			d field = description.media;
			c kept = new c(new d(field.a(), field.b(), field.ports, field.c(), formats), attributes);
			kept.lines.addAll(description.lines);
			result.media.add(kept);
		}
		return result;
	}

	private static boolean isFormatAttribute(a attribute) {
		return attribute.value != null
				&& (attribute.name.equals("rtpmap") || attribute.name.equals("fmtp") || attribute.name.equals("rtcp-fb"));
	}
}
