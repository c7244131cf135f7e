/* Stand-in for the outside SIP library: a SIP message, request or response (RFC 3261 text form). */
package org.zoolu.b.f;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.zoolu.b.e.m;

public class e {

	String first = "";
	/** Every header but Content-Length, which toString() computes. */
	final List<m> headers = new ArrayList<>();
	String body;
	InetSocketAddress source;

	e() {
	}

	/** Added: parses a message as it came off the wire; the provider builds each received message so. */
	public e(String text) {
		int end = text.indexOf("\r\n\r\n");
		int gap = 4;
		if (end < 0) {
			end = text.indexOf("\n\n");
			gap = 2;
		}
		String head = end < 0 ? text : text.substring(0, end);
		String rest = end < 0 ? "" : text.substring(end + gap);
		String[] lines = head.split("\r?\n");
		first = lines[0].trim();
		int length = -1;
		for (int k = 1; k < lines.length; k++) {
			String line = lines[k];
			if ((line.startsWith(" ") || line.startsWith("\t")) && !headers.isEmpty()) {
				m last = headers.remove(headers.size() - 1);
				headers.add(new m(last.b(), last.a() + " " + line.trim()));
				continue;
			}
			int colon = line.indexOf(':');
			if (colon <= 0)
				continue;
			String name = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			if (name.equalsIgnoreCase("Content-Length"))
				length = Integer.parseInt(value);
			else
				headers.add(new m(name, value));
		}
		byte[] bytes = rest.getBytes(StandardCharsets.UTF_8);
		if (length >= 0 && length < bytes.length)
			rest = new String(bytes, 0, length, StandardCharsets.UTF_8);
		body = rest.isEmpty() ? null : rest;
	}

	/** Adds a header at the top, or after the others. */
	public void a(m header, boolean top) {
		if (top)
			headers.add(0, header);
		else
			headers.add(header);
	}

	public m z() {
		return header("From");
	}

	public m A() {
		return header("To");
	}

	/** The Event header, or null. */
	public m ax() {
		return header("Event");
	}

	/** The header naming the sender: From. */
	public m S() {
		return header("From");
	}

	/** The first line, e.g. "MESSAGE sip:bob@host SIP/2.0" or "SIP/2.0 200 OK". */
	public String x() {
		return first;
	}

	/** The body, or null. */
	public String ac() {
		return body;
	}

	public boolean ar() {
		return "SUBSCRIBE".equals(d());
	}

	/** Added: the value of the first header with this name (any case), or null. */
	public String b(String name) {
		m header = header(name);
		return header == null ? null : header.a();
	}

	/**
	 * Added: replaces the headers with this name by one with this value, where the first one was
	 * (else at the end); a null value removes them. The stack uses it for Via, CSeq, From, To, ...
	 */
	public void a(String name, String value) {
		int at = -1;
		for (int k = headers.size() - 1; k >= 0; k--)
			if (headers.get(k).b().equalsIgnoreCase(name)) {
				headers.remove(k);
				at = k;
			}
		if (value != null)
			headers.add(at < 0 ? headers.size() : at, new m(name, value));
	}

	/** Added: the method of a request, null for a response. */
	public String d() {
		return first.startsWith("SIP/") ? null : first.split(" ")[0];
	}

	/** Added: the status code of a response, 0 for a request. */
	public int f() {
		return first.startsWith("SIP/") ? Integer.parseInt(first.split(" ")[1]) : 0;
	}

	/** Added: the reason phrase of a response ("Busy Here"). */
	public String g() {
		String[] parts = first.split(" ", 3);
		return parts.length > 2 ? parts[2] : "";
	}

	/** Added: the Request-URI of a request. */
	public String i() {
		String[] parts = first.split(" ");
		return parts.length > 1 ? parts[1] : null;
	}

	/** Added: sets the request line. */
	public void j(String method, String uri) {
		first = method + " " + uri + " SIP/2.0";
	}

	/** Added: sets the body and its Content-Type; a null body removes both. */
	public void c(String type, String body) {
		this.body = body;
		a("Content-Type", body == null ? null : type);
	}

	/**
	 * Added: the address and port a received message came from (null for one built here, except
	 * responses made by f.a(request, ...), which carry their request's). The provider answers there.
	 */
	public InetSocketAddress h() {
		return source;
	}

	/** Added: sets where the message came from; the provider calls it on each received message. */
	public void a(InetSocketAddress source) {
		this.source = source;
	}

	private m header(String name) {
		for (m header : headers)
			if (header.b().equalsIgnoreCase(name))
				return header;
		return null;
	}

	/** The message as sent, with a computed Content-Length. */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(first).append("\r\n");
		for (m header : headers)
			s.append(header).append("\r\n");
		int length = body == null ? 0 : body.getBytes(StandardCharsets.UTF_8).length;
		s.append("Content-Length: ").append(length).append("\r\n\r\n");
		if (body != null)
			s.append(body);
		return s.toString();
	}
}
