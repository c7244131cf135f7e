/*
 * Playback loop for an RtpPlayer: while running, it pulls decoded samples from the native session
 * and writes them to the AudioTrack, then releases the track and reports closure.
 */
package com.selsafen.sip.media;

import android.util.Log;

class ReceiverTask implements Runnable {
	final RtpPlayer player;

	ReceiverTask(RtpPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		short[] outBuffer = new short[2048];
		byte[] inBuffer = new byte[2048];
		while (this.player.running) {
			int returnCode = this.player.decode(this.player.nativeHandle, inBuffer, outBuffer, 0);
			// Only positive counts are written.
			if (returnCode > 0) {
				this.player.audioTrack.write(outBuffer, 0, returnCode);
			}
		}
		this.player.audioTrack.release();
		this.player.onReceiverClosed();
		Log.e("stop", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@Receiving closed");
	}
}
