package com.selsafen.ui2.model;

/**
 * One call record from the server. toString is the row ListCDR shows.
 */
public class CallLogEntry {

	private String destination;
	private String duration;
	private String amount;

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return destination + "  " + duration + " s  $" + amount;
	}
}
