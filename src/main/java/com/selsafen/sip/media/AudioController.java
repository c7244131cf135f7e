/*
 * Saves the audio manager's mode, ringer mode and speakerphone state into static fields and later
 * writes them back. It also switches the device to communication mode for calls and plays or stops
 * the default ringtone through one MediaPlayer per instance. backupAudioState must run before
 * restoreAudioState, because it also stores the AudioManager that restore uses.
 */
package com.selsafen.sip.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.selsafen.ui2.MainActivity;

public class AudioController {

	static int savedMode;
	static int savedRingerMode;
	static boolean savedSpeakerphoneOn;
	static AudioManager audioManager;
	static ToneGenerator toneGenerator = null;
	MediaPlayer mp = null;

	public static void backupAudioState() {
		audioManager = (AudioManager) MainActivity.context
				.getSystemService(MainActivity.AUDIO_SERVICE);
		savedMode = audioManager.getMode();
		savedRingerMode = audioManager.getRingerMode();
		savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
		Log.i("AudioMode backup", savedMode + "-" + savedRingerMode + "-"
				+ savedSpeakerphoneOn);
	}

	public static void restoreAudioState() {
		// Restore always leaves the speakerphone off, whatever was saved.
		if (savedSpeakerphoneOn)
			savedSpeakerphoneOn = false;

		audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
		audioManager.setMode(savedMode);
		audioManager.setRingerMode(savedRingerMode);

		Log.i("AudioMode Restore now", savedMode + "-" + savedRingerMode + "-"
				+ savedSpeakerphoneOn);

	}

	/**
	 * Fetches its own AudioManager, so it does not depend on a prior backup.
	 */
	public static void setCallAudioMode() {
		AudioManager audioManager = (AudioManager) MainActivity.context
				.getSystemService(MainActivity.AUDIO_SERVICE);

		if (isSamsungDevice()) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}

	public static void releaseTone() {
	}

	/**
	 * Does a case-insensitive substring check on the manufacturer; any exception, such as from a
	 * null name, counts as not Samsung.
	 */
	public static boolean isSamsungDevice() {
		try {
			String manufactureName = android.os.Build.MANUFACTURER;
			if (manufactureName.toLowerCase().indexOf("samsung") != -1) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/** A player still ringing is stopped and released first, so only one plays at a time. */
	public void playRingtone() {
		stopRingtone();
		try {
			mp = MediaPlayer.create(MainActivity.context,
					Settings.System.DEFAULT_RINGTONE_URI);
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRingtone() {
		// Does nothing when no player exists; clearing mp lets playRingtone create a fresh one.
		if (mp != null) {
			// The player is stopped and released.
			mp.stop();
			mp.release();
			mp = null;
		}
	}

}
