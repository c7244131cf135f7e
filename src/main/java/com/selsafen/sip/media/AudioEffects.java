/*
 * Attaches echo cancellation, noise suppression and automatic gain control to a recorder's audio
 * session, each only when its RtpPlayer flag is on and the device reports the effect available.
 * The created effects are kept in static fields so releaseEffects can free them later, together
 * with the recorder. RtpPlayer calls both methods only on API 16 and above.
 */
package com.selsafen.sip.media;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

@SuppressLint("NewApi")
public class AudioEffects {

	static AcousticEchoCanceler echoCanceler;
	static NoiseSuppressor noiseSuppressor;
	static AutomaticGainControl gainControl;

	public static void enableEffects(AudioRecord recorder) {
		if (RtpPlayer.echoCancelEnabled && android.media.audiofx.AcousticEchoCanceler.isAvailable()) {
			echoCanceler = android.media.audiofx.AcousticEchoCanceler.create(recorder.getAudioSessionId());
			// create may return null; an effect the device already enabled is left as is.
			if (echoCanceler != null && !echoCanceler.getEnabled()) {
				echoCanceler.setEnabled(true);
			}
		}
		if (RtpPlayer.noiseSuppressEnabled && NoiseSuppressor.isAvailable()) {
			AudioEffects.noiseSuppressor = android.media.audiofx.NoiseSuppressor.create(recorder.getAudioSessionId());
			if (AudioEffects.noiseSuppressor != null && !AudioEffects.noiseSuppressor.getEnabled()) {
				AudioEffects.noiseSuppressor.setEnabled(true);
			}
		}
		if (RtpPlayer.gainControlEnabled && AutomaticGainControl.isAvailable()) {
			gainControl = android.media.audiofx.AutomaticGainControl.create(recorder.getAudioSessionId());
			if (gainControl != null && !gainControl.getEnabled()) {
				gainControl.setEnabled(true);
			}
		}
	}

	@SuppressLint("NewApi")
	public static void releaseEffects(AudioRecord recorder) {
		// Each effect is released only if it was created; the recorder passed in is released last.
		if (echoCanceler != null) {
			echoCanceler.release();
		}
		if (noiseSuppressor != null) {
			noiseSuppressor.release();
		}
		if (gainControl != null) {
			gainControl.release();
		}
		if (recorder != null) {
			recorder.release();
		}
	}

}
