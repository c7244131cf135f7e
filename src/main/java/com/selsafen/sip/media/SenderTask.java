/*
 * Capture loop for an RtpPlayer: while running and sending is enabled, it reads microphone samples
 * and hands them to native encode for the session. When sending is off it sleeps 500 ms per pass,
 * and on exit it reports to onSenderClosed.
 */
package com.selsafen.sip.media;

import android.util.Log;

class SenderTask implements Runnable {
	final RtpPlayer player;

	SenderTask(RtpPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		short[] buffer = new short[2048];
		byte[] encodedBuf = new byte[2048];
		while (this.player.running) {
			if (RtpPlayer.sendingEnabled) {
				// Frames per read: 2 by default, or the optimization preference parsed as an int
				// when settings are on.
				int bufferSize = 2;
				if (this.player.settingsEnabled) {
					bufferSize = Integer.parseInt(this.player.preferences.getString(RtpPlayer.optimizationPrefKey, "2"));
				}
				int readLength = this.player.audioRecord.read(buffer, 0, bufferSize * this.player.frameSize);
				// A failed read returns a negative code (as once stop has released the recorder);
				// nothing is encoded then.
				if (readLength > 0)
					this.player.encode(this.player.nativeHandle, buffer, 0, encodedBuf, readLength, readLength, 0);
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}
		this.player.onSenderClosed();
		Log.e("stop", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@Sending closed");
	}
}
