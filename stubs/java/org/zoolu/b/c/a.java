/* Stand-in for the outside SIP library: a call (one INVITE dialog), outgoing or incoming. */
package org.zoolu.b.c;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.zoolu.b.f.e;

/**
 * Outgoing: a(invite) sends the INVITE in a client transaction (which retransmits it and ACKs a
 * refusal); a 401/407 is answered once with credentials, a 2xx is ACKed here. Incoming: the manager
 * d hands the INVITE to take(), which answers 100 Trying; the final response is retransmitted until
 * the caller's ACK. The call receives every request of its Call-ID from the provider.
 */
public class a {

	private static final long T1 = 500, T2 = 4000, LINGER = 64 * T1;

	private enum State {
		IDLE, OUTGOING, CANCELLING, INCOMING, CONNECTED, CLOSED
	}

	private final org.zoolu.b.g.f provider;
	private final org.zoolu.b.a.a from, contact;
	private final String user, realm, password;
	private final c listener;

	private State state = State.IDLE;
	private String localSdp, remoteSdp;
	/** The INVITE of the call: ours when outgoing, the caller's when incoming (the latest one after a re-INVITE). */
	private e invite;
	/** The dialog: From and To values as this side writes them, where requests go, our CSeq. */
	private String callId, localParty, remoteParty, remoteTarget;
	private int cseq;
	/** Outgoing: the ACK to the 2xx, sent again when the 2xx is retransmitted. */
	private e ack;
	/** Incoming: the latest response to the INVITE, sent again when the INVITE is retransmitted. */
	private e lastResponse;
	private boolean acked, authorized;

	a(org.zoolu.b.g.f provider, org.zoolu.b.a.a from, String user, String realm, String password, c listener) {
		this.provider = provider;
		this.from = from;
		this.user = user;
		this.realm = realm;
		this.password = password;
		this.listener = listener;
		String name = from.a().a();
		this.contact = new org.zoolu.b.a.a(provider.d(name != null ? name : user));
	}

	/** Sends this INVITE, starting the call. */
	public void a(e request) {
		synchronized (this) {
			invite = request;
			callId = request.b("Call-ID");
			localParty = request.b("From");
			remoteParty = request.b("To");
			remoteTarget = request.i();
			cseq = cseqOf(request);
			localSdp = request.ac();
			state = State.OUTGOING;
		}
		provider.a("call:" + callId, (p, message) -> received(message));
		new org.zoolu.b.h.h(provider, request, inviteListener).a();
	}

	/** Takes a new incoming INVITE (called by the manager d) and answers 100 Trying. */
	void take(e request) {
		synchronized (this) {
			invite = request;
			callId = request.b("Call-ID");
			remoteParty = request.b("From");
			String target = request.b("Contact");
			remoteTarget = new org.zoolu.b.a.a(target != null ? target : remoteParty).a().toString();
			remoteSdp = request.ac();
			state = State.INCOMING;
			provider.a("call:" + callId, (p, message) -> received(message));
			respond(100, "Trying", null);
		}
	}

	/** Sets the local SDP; an incoming call still waiting is answered with it (200 OK). */
	public synchronized void a(String sdp) {
		localSdp = sdp;
		if (state == State.INCOMING) {
			state = State.CONNECTED;
			respond(200, "OK", sdp);
		}
	}

	public synchronized String g() {
		return localSdp;
	}

	public synchronized String h() {
		return remoteSdp;
	}

	/** Sends 180 Ringing to an incoming call still waiting. */
	public synchronized void i() {
		if (state == State.INCOMING)
			respond(180, "Ringing", null);
	}

	/** Refuses an incoming call still waiting (486 Busy Here); otherwise does nothing. */
	public void j() {
		refuse(486, "Busy Here");
	}

	/** Hangs up: CANCEL while outgoing and unanswered, BYE once connected, 603 Decline while incoming. */
	public void k() {
		e cancel = null, bye = null;
		synchronized (this) {
			if (state == State.INCOMING) {
				refuse(603, "Decline");
			} else if (state == State.OUTGOING) {
				state = State.CANCELLING;
				cancel = org.zoolu.b.f.f.a(invite, "CANCEL");
			} else if (state == State.CONNECTED) {
				close();
				bye = request("BYE", ++cseq);
			}
		}
		if (cancel != null)
			new org.zoolu.b.h.h(provider, cancel, ignore).a();
		if (bye != null)
			sendBye(bye, false);
	}

	/** Incoming and not yet answered. */
	public synchronized boolean c() {
		return state == State.INCOMING;
	}

	/** Outgoing and not yet answered. */
	public synchronized boolean d() {
		return state == State.OUTGOING;
	}

	/** Connected. */
	public synchronized boolean e() {
		return state == State.CONNECTED;
	}

	// ---- outgoing: responses to our INVITE

	private final org.zoolu.b.h.i inviteListener = new org.zoolu.b.h.i() {
		public void a(org.zoolu.b.h.h t, e response) {
			provisional(response);
		}

		public void b(org.zoolu.b.h.h t, e response) {
			accepted(response);
		}

		public void c(org.zoolu.b.h.h t, e response) {
			refused(response);
		}

		public void a(org.zoolu.b.h.h t) {
			refused(null);
		}
	};

	private void provisional(e response) {
		int code = response.f();
		boolean early = code > 100 && response.ac() != null;
		synchronized (this) {
			if (state != State.OUTGOING)
				return;
			if (early)
				remoteSdp = response.ac();
		}
		if (code == 180 || code == 183)
			listener.b(this, response);
		if (early)
			listener.a(this, response);
	}

	private void accepted(e response) {
		boolean cancelled;
		synchronized (this) {
			if (state != State.OUTGOING && state != State.CANCELLING)
				return;
			cancelled = state == State.CANCELLING;
			state = State.CONNECTED;
			remoteParty = response.b("To");
			String target = response.b("Contact");
			if (target != null)
				remoteTarget = new org.zoolu.b.a.a(target).a().toString();
			if (response.ac() != null)
				remoteSdp = response.ac();
			ack = request("ACK", cseqOf(invite));
		}
		provider.sendMessage(ack);
		if (cancelled)
			k(); // the answer crossed our CANCEL: end the call with BYE
		else
			listener.a(this, remoteSdp, response);
	}

	/** A final refusal, or null when the INVITE got no answer. */
	private void refused(e response) {
		State was;
		e retry = null;
		synchronized (this) {
			was = state;
			if (was != State.OUTGOING && was != State.CANCELLING)
				return;
			if (was == State.OUTGOING && isChallenge(response) && !authorized && user != null) {
				authorized = true;
				retry = new e(invite.toString());
				retry.a("Via", provider.c());
				cseq = cseqOf(invite) + 1;
				retry.a("CSeq", cseq + " INVITE");
				retry.a(h.authorizationName(response), h.authorization(response, "INVITE", retry.i(), user, realm, password));
				invite = retry;
			} else {
				close();
			}
		}
		if (retry != null)
			new org.zoolu.b.h.h(provider, retry, inviteListener).a();
		else if (was == State.OUTGOING) // after our own CANCEL the 487 is expected: no report
			listener.b(this, response != null ? response.g() : "Timeout", response);
	}

	private void sendBye(e bye, boolean withCredentials) {
		new org.zoolu.b.h.h(provider, bye, new org.zoolu.b.h.i() {
			public void a(org.zoolu.b.h.h t, e response) {
			}

			public void b(org.zoolu.b.h.h t, e response) {
				listener.d(a.this, response);
			}

			public void c(org.zoolu.b.h.h t, e response) {
				if (isChallenge(response) && !withCredentials && user != null) {
					e retry;
					synchronized (a.this) {
						retry = request("BYE", ++cseq);
					}
					retry.a(h.authorizationName(response), h.authorization(response, "BYE", retry.i(), user, realm, password));
					sendBye(retry, true);
				}
			}

			public void a(org.zoolu.b.h.h t) {
			}
		}).a();
	}

	// ---- requests (and stray responses) of this call from the far end

	private void received(e message) {
		String method = message.d();
		if (method == null) {
			// a 2xx to our INVITE retransmitted after its transaction ended: acknowledge it again
			e again;
			synchronized (this) {
				again = message.f() >= 200 && message.f() < 300 && message.b("CSeq").endsWith("INVITE") ? ack : null;
			}
			if (again != null)
				provider.sendMessage(again);
			return;
		}
		switch (method) {
		case "INVITE":
			invited(message);
			break;
		case "ACK":
			synchronized (this) {
				acked = true;
			}
			break;
		case "CANCEL":
			cancelled(message);
			break;
		case "BYE":
			bye(message);
			break;
		default:
			provider.sendMessage(org.zoolu.b.f.f.a(message, 200, "OK", null));
		}
	}

	private synchronized void invited(e request) {
		if (provider.b(request).equals(provider.b(invite))) { // a retransmission
			if (lastResponse != null)
				provider.sendMessage(lastResponse);
		} else if (state == State.CONNECTED) { // a re-INVITE: take the new offer, answer with our SDP
			invite = request;
			if (request.ac() != null)
				remoteSdp = request.ac();
			respond(200, "OK", localSdp);
		} else {
			provider.sendMessage(org.zoolu.b.f.f.a(request, 491, "Request Pending", null));
		}
	}

	private void cancelled(e cancel) {
		boolean waiting;
		synchronized (this) {
			provider.sendMessage(org.zoolu.b.f.f.a(cancel, 200, "OK", null));
			waiting = state == State.INCOMING;
			if (waiting) {
				respond(487, "Request Terminated", null);
				close();
			}
		}
		if (waiting)
			listener.c(this, cancel);
	}

	private void bye(e bye) {
		boolean connected;
		synchronized (this) {
			provider.sendMessage(org.zoolu.b.f.f.a(bye, 200, "OK", null));
			connected = state == State.CONNECTED;
			if (state != State.CLOSED)
				close();
		}
		if (connected)
			listener.e(this, bye);
	}

	// ---- helpers

	private synchronized void refuse(int code, String reason) {
		if (state != State.INCOMING)
			return;
		close();
		respond(code, reason, null);
	}

	/** Answers the INVITE (caller holds the lock); a final answer is resent until the ACK. */
	private void respond(int code, String reason, String sdp) {
		e response = org.zoolu.b.f.f.a(invite, code, reason, code > 100 ? contact : null);
		if (sdp != null)
			response.c("application/sdp", sdp);
		lastResponse = response;
		if (code > 100)
			localParty = response.b("To");
		if (code >= 200) {
			acked = false;
			resendUntilAcked(response, T1, 0);
		}
		provider.sendMessage(response);
	}

	private void resendUntilAcked(e response, long interval, long waited) {
		if (waited >= LINGER)
			return;
		later(interval, () -> {
			synchronized (this) {
				if (acked || lastResponse != response)
					return;
				provider.sendMessage(response);
			}
			resendUntilAcked(response, Math.min(interval * 2, T2), waited + interval);
		});
	}

	/** Ends the call; it keeps answering retransmissions for a while, then leaves the provider. */
	private void close() {
		state = State.CLOSED;
		String key = "call:" + callId;
		later(LINGER, () -> provider.a(key, null));
	}

	/** A request inside the dialog. */
	private e request(String method, int number) {
		e request = org.zoolu.b.f.f.a(provider, method, new org.zoolu.b.a.a(remoteTarget), from, null);
		request.a("From", localParty);
		request.a("To", remoteParty);
		request.a("Call-ID", callId);
		request.a("CSeq", number + " " + method);
		return request;
	}

	private static boolean isChallenge(e response) {
		return response != null && (response.f() == 401 || response.f() == 407);
	}

	private static int cseqOf(e message) {
		return Integer.parseInt(message.b("CSeq").trim().split("\\s+")[0]);
	}

	private static void later(long millis, Runnable task) {
		CompletableFuture.delayedExecutor(millis, TimeUnit.MILLISECONDS).execute(task);
	}

	private static final org.zoolu.b.h.i ignore = new org.zoolu.b.h.i() {
		public void a(org.zoolu.b.h.h t, e response) {
		}

		public void b(org.zoolu.b.h.h t, e response) {
		}

		public void c(org.zoolu.b.h.h t, e response) {
		}

		public void a(org.zoolu.b.h.h t) {
		}
	};
}
