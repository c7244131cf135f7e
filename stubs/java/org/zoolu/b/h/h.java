/* Stand-in for the outside SIP library: a client transaction (one request, retransmitted over UDP). */
package org.zoolu.b.h;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.zoolu.b.f.e;
import org.zoolu.b.g.f;

/**
 * Retransmits the request from T1 = 500 ms, doubling each time: an INVITE until any response
 * (Timer A), any other request up to every T2 = 4 s until a final response (Timer E). Without a
 * final response in 64*T1 = 32 s the listener gets a timeout. A refused INVITE is acknowledged
 * here, again for each retransmission of the refusal.
 */
public class h {

	static final long T1 = 500, T2 = 4000, TIMEOUT = 64 * T1;

	private final f provider;
	private final e request;
	private final i listener;
	private final String key;
	private final boolean invite;
	private boolean answered;
	private boolean done;
	private e ack;

	public h(f provider, e request, i listener) {
		this.provider = provider;
		this.request = request;
		this.listener = listener;
		this.key = provider.b(request);
		this.invite = "INVITE".equals(request.d());
	}

	/** Sends the request and starts the retransmission and timeout timers. */
	public void a() {
		provider.a(key, (p, response) -> received(response));
		provider.sendMessage(request);
		retransmit(T1);
		later(TIMEOUT, this::expire);
	}

	private void retransmit(long interval) {
		later(interval, () -> {
			synchronized (this) {
				if (done || (invite && answered))
					return;
			}
			provider.sendMessage(request);
			retransmit(invite ? interval * 2 : Math.min(interval * 2, T2));
		});
	}

	private void expire() {
		provider.a(key, null);
		synchronized (this) {
			if (done)
				return;
			done = true;
		}
		listener.a(this);
	}

	private void received(e response) {
		int code = response.f();
		boolean first;
		synchronized (this) {
			if (code < 200) {
				if (done)
					return;
				answered = true;
			}
			first = !done;
			done = code >= 200;
			if (invite && code >= 300 && ack == null) {
				ack = org.zoolu.b.f.f.a(request, "ACK");
				ack.a("To", response.b("To"));
			}
		}
		if (code < 200) {
			listener.a(this, response);
			return;
		}
		if (invite && code >= 300)
			provider.sendMessage(ack); // stay registered until the timeout to acknowledge retransmissions
		else
			provider.a(key, null); // a retransmitted 2xx to an INVITE now goes to its call
		if (!first)
			return;
		if (code < 300)
			listener.b(this, response);
		else
			listener.c(this, response);
	}

	private static void later(long millis, Runnable task) {
		CompletableFuture.delayedExecutor(millis, TimeUnit.MILLISECONDS).execute(task);
	}
}
