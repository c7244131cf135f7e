/* Stand-in for the outside SIP library: builds SIP requests and responses. */
package org.zoolu.b.f;

import java.util.concurrent.ThreadLocalRandom;

import org.zoolu.b.e.m;

public class f {

	private f() {
	}

	/**
	 * A response to the request: its Via, From, To, Call-ID and CSeq, a To tag from 101 up (the same
	 * for every response in the call), the contact if given. It goes back where the request came from.
	 */
	public static e a(e request, int code, String reason, org.zoolu.b.a.a contact) {
		e response = new e();
		response.first = "SIP/2.0 " + code + " " + reason;
		for (m header : request.headers) {
			String name = header.b();
			if (name.equalsIgnoreCase("To") && code > 100 && !header.a().contains(";tag="))
				response.headers.add(new m("To", header.a() + ";tag=" + localTag(request)));
			else if (name.equalsIgnoreCase("Via") || name.equalsIgnoreCase("From") || name.equalsIgnoreCase("To")
					|| name.equalsIgnoreCase("Call-ID") || name.equalsIgnoreCase("CSeq"))
				response.headers.add(header);
		}
		if (contact != null)
			response.headers.add(new m("Contact", contact.toString()));
		response.source = request.source;
		return response;
	}

	/** A new request (new Call-ID and From tag, CSeq 1) sent to the URL of "to". */
	public static e a(org.zoolu.b.g.f provider, String method, org.zoolu.b.a.a to, org.zoolu.b.a.a from, String body) {
		e request = request(provider, method, to.a().toString(), to, from);
		if (body != null)
			request.c(body.startsWith("v=") ? "application/sdp" : "text/plain", body);
		return request;
	}

	/** A new INVITE to requestUri carrying the SDP. */
	public static e a(org.zoolu.b.g.f provider, org.zoolu.b.a.b requestUri, org.zoolu.b.a.a to, org.zoolu.b.a.a from,
			org.zoolu.b.a.a contact, String sdp) {
		e invite = request(provider, "INVITE", requestUri.toString(), to, from);
		invite.a("Contact", contact.toString());
		if (sdp != null)
			invite.c("application/sdp", sdp);
		return invite;
	}

	/**
	 * Added: a request with another method in the same transaction as this one (same Request-URI,
	 * top Via, From, To, Call-ID and CSeq number). The stack makes CANCEL and the ACK of a refused
	 * INVITE with it.
	 */
	public static e a(e request, String method) {
		e copy = new e();
		copy.j(method, request.i());
		copy.a("Via", request.b("Via").split(",")[0]);
		copy.a("Max-Forwards", "70");
		copy.a("From", request.b("From"));
		copy.a("To", request.b("To"));
		copy.a("Call-ID", request.b("Call-ID"));
		copy.a("CSeq", request.b("CSeq").trim().split("\\s+")[0] + " " + method);
		return copy;
	}

	private static e request(org.zoolu.b.g.f provider, String method, String uri, org.zoolu.b.a.a to,
			org.zoolu.b.a.a from) {
		e request = new e();
		request.j(method, uri);
		request.a("Via", provider.c());
		request.a("Max-Forwards", "70");
		request.a("From", from + ";tag=" + random());
		request.a("To", to.toString());
		request.a("Call-ID", random() + random());
		request.a("CSeq", "1 " + method);
		if (!method.equals("MESSAGE"))
			request.a("Contact", new org.zoolu.b.a.a(provider.d(from.a().a())).toString());
		if (method.equals("NOTIFY"))
			request.a("Subscription-State", "active");
		return request;
	}

	/** The tag this side puts in To when answering: fixed by Call-ID and From, so every response agrees. */
	private static String localTag(e request) {
		return Integer.toHexString((request.b("Call-ID") + request.b("From")).hashCode());
	}

	private static String random() {
		return Long.toHexString(ThreadLocalRandom.current().nextLong() & Long.MAX_VALUE);
	}
}
