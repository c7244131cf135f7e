/* Stand-in for the outside SIP library: the registration agent (REGISTER with digest auth, renewed on a timer). */
package org.zoolu.b.c;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zoolu.b.a.a;
import org.zoolu.b.a.b;
import org.zoolu.b.e.m;
import org.zoolu.b.f.e;

/**
 * All REGISTERs share one Call-ID and From tag, with CSeq counting up. A 401/407 is answered once
 * with credentials (RFC 2617 digest, MD5, qop auth or none); a second one is a failure.
 */
public class h {

	private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|[^\\s,]+)");

	private final org.zoolu.b.g.f provider;
	private final b registrar;
	private final a from, to, contact;
	private final String user, realm, password;
	private final i listener;
	private String opcode, callId, fromHeader;
	private int cseq, expires;
	/** Bumped by c(): a renewal timer from an older run sees the change and stops. */
	private volatile int run;

	public h(org.zoolu.b.g.f provider, b registrar, a from, a to, String user, String realm, String password,
			i listener) {
		this.provider = provider;
		this.registrar = registrar;
		this.from = from;
		this.to = to;
		this.user = user;
		this.realm = realm;
		this.password = password;
		this.listener = listener;
		this.contact = new a(provider.d(user));
	}

	/** Adds "opcode: value" to every REGISTER. */
	public void a(String opcode) {
		this.opcode = opcode;
	}

	/** Registers for expires seconds now, then again every renew seconds until b() or c(). */
	public void a(int expires, int renew) {
		this.expires = expires;
		int current = ++run;
		send(expires, null);
		renew(current, renew);
	}

	/** Stops renewing and unregisters (Expires: 0). */
	public void b() {
		c();
		send(0, null);
	}

	/** Stops renewing. */
	public void c() {
		run++;
	}

	private void renew(int current, int seconds) {
		CompletableFuture.delayedExecutor(seconds, TimeUnit.SECONDS).execute(() -> {
			if (current != run)
				return;
			send(expires, null);
			renew(current, seconds);
		});
	}

	/** Sends one REGISTER, with credentials for the challenge when there is one. */
	private void send(int expires, e challenge) {
		e register = org.zoolu.b.f.f.a(provider, "REGISTER", to, from, null);
		register.j("REGISTER", registrar.toString());
		synchronized (this) {
			if (callId == null) {
				callId = register.b("Call-ID");
				fromHeader = register.b("From");
			}
			register.a("Call-ID", callId);
			register.a("From", fromHeader);
			register.a("CSeq", ++cseq + " REGISTER");
		}
		register.a("Contact", contact.toString());
		register.a("Expires", String.valueOf(expires));
		if (opcode != null)
			register.a(new m("opcode", opcode), false);
		if (challenge != null)
			register.a(authorizationName(challenge),
					authorization(challenge, "REGISTER", registrar.toString(), user, realm, password));
		new org.zoolu.b.h.h(provider, register, new org.zoolu.b.h.i() {
			public void a(org.zoolu.b.h.h t, e response) {
			}

			public void b(org.zoolu.b.h.h t, e response) {
				listener.a(h.this, to, contact, response.f() + " " + response.g());
			}

			public void c(org.zoolu.b.h.h t, e response) {
				if ((response.f() == 401 || response.f() == 407) && challenge == null)
					send(expires, response);
				else
					listener.b(h.this, to, contact, response.f() + " " + response.g());
			}

			public void a(org.zoolu.b.h.h t) {
				listener.b(h.this, to, contact, "Timeout");
			}
		}).a();
	}

	/** The header that answers this 401 or 407 challenge. */
	static String authorizationName(e challenge) {
		return challenge.f() == 407 ? "Proxy-Authorization" : "Authorization";
	}

	/**
	 * The digest credentials answering the challenge for this method and URI. The realm is the given
	 * one, or the challenge's when the given one is empty.
	 */
	static String authorization(e challenge, String method, String uri, String user, String realm, String password) {
		Map<String, String> params = new HashMap<>();
		String header = challenge.b(challenge.f() == 407 ? "Proxy-Authenticate" : "WWW-Authenticate");
		Matcher matcher = PARAM.matcher(header == null ? "" : header.replaceFirst("^\\s*Digest\\s+", ""));
		while (matcher.find())
			params.put(matcher.group(1).toLowerCase(), matcher.group(3) != null ? matcher.group(3) : matcher.group(2));
		String useRealm = realm == null || realm.isEmpty() ? params.getOrDefault("realm", "") : realm;
		String nonce = params.getOrDefault("nonce", "");
		String name = user == null ? "" : user;
		String ha1 = md5(name + ":" + useRealm + ":" + (password == null ? "" : password));
		String ha2 = md5(method + ":" + uri);
		StringBuilder s = new StringBuilder("Digest username=\"").append(name).append("\", realm=\"").append(useRealm)
				.append("\", nonce=\"").append(nonce).append("\", uri=\"").append(uri).append('"');
		String qop = params.get("qop");
		if (qop != null && qop.matches("(.*,)?\\s*auth\\s*(,.*)?")) {
			String cnonce = Long.toHexString(ThreadLocalRandom.current().nextLong() & Long.MAX_VALUE);
			String response = md5(ha1 + ":" + nonce + ":00000001:" + cnonce + ":auth:" + ha2);
			s.append(", response=\"").append(response).append("\", qop=auth, nc=00000001, cnonce=\"").append(cnonce).append('"');
		} else {
			s.append(", response=\"").append(md5(ha1 + ":" + nonce + ":" + ha2)).append('"');
		}
		s.append(", algorithm=MD5");
		if (params.containsKey("opaque"))
			s.append(", opaque=\"").append(params.get("opaque")).append('"');
		return s.toString();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte value : digest)
				hex.append(String.format("%02x", value));
			return hex.toString();
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
