/*
 * Hangs up the SIP engine's current call session; any exception from the engine is printed and the
 * task ends quietly.
 */
package com.selsafen.ui2;

import com.selsafen.sip.SipEngine;

class EngineStopTask implements Runnable {
	final MainActivity activity ;

	EngineStopTask(MainActivity mainActivity) {
		this.activity = mainActivity ;
	}

	@Override
	public void run() {
		try {
			SipEngine.getInstance().getCallSession().hangup();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
}
