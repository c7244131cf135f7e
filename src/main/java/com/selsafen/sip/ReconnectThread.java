/*
 * Sleeps five seconds on its own thread, then broadcasts status 1000 through the engine; an
 * interrupt during the sleep skips the broadcast.
 */
package com.selsafen.sip;

class ReconnectThread extends Thread {

	final SipEngine engine;

	ReconnectThread(SipEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(5000);

			engine.broadcastStatus(1000);

		} catch (InterruptedException e) {

		}
	}
}
