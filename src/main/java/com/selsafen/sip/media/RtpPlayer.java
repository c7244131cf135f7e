/*
 * Runs one call's audio. The constructor opens a native RTP session for the negotiated codec,
 * reads effect preferences, and starts recording and playback. start then launches a SenderTask
 * that encodes microphone samples into the session and a ReceiverTask that decodes from it into
 * the speaker. stop clears running, and the native session is closed once both threads have
 * reported exit and a stop is pending; the effect flags and sendingEnabled are static, so all
 * instances share them.
 */
package com.selsafen.sip.media;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selsafen.sip.codec.Codec;
import com.selsafen.sip.codec.PayloadType;
import com.selsafen.ui2.MainActivity;

public class RtpPlayer {
	static {
		Log.i("load so > ", "load jni3vays");
		System.loadLibrary("jnizayan");
	}

	final int sendMode = 1;

    final int receiveMode = 12;
	/**
	 * Samples per frame; the sender reads a multiple of this, 2 × 160 = 320 samples by default.
	 */
	int frameSize = 160;
	int bufferSize = 0;
	private PayloadType negotiatedCodec = null;
	private Codec codec = null;
	AudioRecord audioRecord = null;
	AudioTrack audioTrack;
	public boolean settingsEnabled = false;
	int minRecordBufferSize = 0;
	SharedPreferences preferences = null;
	String statusText = "0";
	/**
	 * When false, the sender thread sleeps 500 ms per loop instead of reading, so nothing is sent
	 * while receiving goes on.
	 */
	public static boolean sendingEnabled = true;
	/**
	 * Volatile because stop writes it on another thread while both tasks poll it.
	 */
	public volatile boolean running=true;
	/**
	 * Holds the value returned by open and is passed to every native call; it is -1 before open.
	 */
	public int nativeHandle=-1;
	public static String echoPrefKey="echo",noisePrefKey="noise",gainPrefKey="gaint",settingsPrefKey="settings";
	static String optimizationPrefKey="optimization";
	/**
	 * Read by AudioEffects.enableEffects; set by each constructor before startAudio.
	 */
	static boolean echoCancelEnabled = false;
	static boolean noiseSuppressEnabled=false;
	static boolean gainControlEnabled = false;
	/**
	 * Set by each thread on exit and checked by closeIfFinished; closeCount is only logged.
	 */
	boolean senderClosed=false,receiverClosed=false;
	int closeCount=0;
	boolean closing=false;

	public native int open(int codecId, int local_RTP_port, int remote_RTP_port,String remote_IP);
	public native int encode(int handle,short[] lin, int offset, byte[] encoded, int size, int count, int flags);
	public native int decode(int handle,byte[] encoded, short[] lin, int flags);
	public native int close(int handle);
	
	
	 
	
	/**
	 * When the settings preference is off, all three effects are forced on and their stored values
	 * are ignored. The flags are set before startAudio so that enableEffects sees them.
	 */
	public RtpPlayer(int localPort, String remoteHost, int remotePort, PayloadType payloadType,int reserved, int extra) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
		this.settingsEnabled = this.preferences.getBoolean(settingsPrefKey, false);
		this.codec = payloadType.codec;
		this.negotiatedCodec = payloadType;
		Log.e("RtpPlayer", "media local port "+localPort+" send to "+remoteHost+":"+remotePort);
		// The payload type is combined with the native open flags
		nativeHandle = open((payloadType.codec.getPayloadType() | 68608), localPort, remotePort, remoteHost);
        Log.e("RtpPlayer", "return code = " + this.nativeHandle);
		running = true;
		echoCancelEnabled = preferences.getBoolean(echoPrefKey, true);
		noiseSuppressEnabled = preferences.getBoolean(noisePrefKey, true);
		gainControlEnabled = preferences.getBoolean(gainPrefKey, true);
		if (!this.settingsEnabled){
            echoCancelEnabled=true;
            noiseSuppressEnabled=true;
            gainControlEnabled=true;
        	
        }    
		// Recording and playback start here, before start launches the threads.
		startAudio();
	}

	/**
	 * Synchronized because both threads call it. The native close runs only when both exits and a
	 * stop are recorded, and clearing closing limits it to once per stop.
	 */
	private synchronized void closeIfFinished() {

		if (this.senderClosed && this.receiverClosed && this.closing) {
			this.closing = false;
			Log.e("closeJNI", "" + (++this.closeCount));
            try {int code=close(this.nativeHandle);Log.e("JNI Closed", "JNI CLOSE CALL "+code);} catch (Exception e) {Log.e("stop", e.toString());}
		}
	}
	@SuppressLint("NewApi")
	private void startAudio() {
        this.minRecordBufferSize = AudioRecord.getMinBufferSize(this.codec.getSampleRate(),AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
        this.bufferSize = negotiatedCodec.codec.getSampleRate() / this.frameSize;
        this.bufferSize = (int) (this.bufferSize * 1.5);
        // Recording uses the voice-communication source and the minimum buffer size for the
        // codec's rate, mono 16-bit PCM.
        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, this.codec.getSampleRate(),AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,this.minRecordBufferSize);
        int minBufferSize = AudioTrack.getMinBufferSize(this.codec.getSampleRate(), AudioFormat.CHANNEL_OUT_MONO,AudioFormat.ENCODING_PCM_16BIT);
        this.audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,this.codec.getSampleRate(),AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,minBufferSize, AudioTrack.MODE_STREAM);
        // The audiofx classes used there exist from API 16 (Jelly Bean) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			AudioEffects.enableEffects(this.audioRecord);
		}
		Log.e("state", "" + this.audioRecord.getState());
		this.audioRecord.startRecording();
		this.audioTrack.play();
	}

	/**
	 * Call once after construction; the flags are reset so that closing waits for these two new
	 * threads.
	 */
	public void start() {
		this.senderClosed = false;
		this.receiverClosed = false;
		this.closeCount = 0;
		new Thread(new SenderTask(this)).start();
		new Thread(new ReceiverTask(this)).start();
	}

	/**
	 * Called by SenderTask from its own thread when its loop ends.
	 */
	public void onSenderClosed() {
		this.senderClosed = true;
		Log.e("senderClosed", "" + (++this.closeCount));
		closeIfFinished();
	}

	public void onReceiverClosed() {
		this.receiverClosed = true;
		Log.e("receiverClosed", "" + (++this.closeCount));
		closeIfFinished();
	}

	/**
	 * Threads see running false and leave their loops. closing is set first, so the last one to exit
	 * always finds it and closes the native session.
	 */
	public void stop() {
	    this.closing=true;
	    running =false;
	    // Errors from the release are logged, so stop goes on to the effect release.
	    try {audioRecord.release();} catch (Exception e) {Log.e("stop", e.toString());}
        Log.e("stop", "ret code" + 0);
	    
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			AudioEffects.releaseEffects(this.audioRecord);
		}
	}

}
