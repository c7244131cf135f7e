package com.selsafen.sip.codec;

/**
 * Fields a codec sets in its constructor, and the accessors over them.
 */
public abstract class BaseCodec implements Codec {

	String name;
	String encodingName;
	String bitrate;
	String vadMode;
	int payloadType;

	public String getName() {
		return name;
	}

	public String getEncodingName() {
		return encodingName;
	}

	public int getPayloadType() {
		return payloadType;
	}

	/**
	 * The clock rate, 8000: callers put it in rtpmap and use it as the sample rate.
	 */
	public int getSampleRate() {
		return 8000;
	}

	public boolean isEnabled() {
		return true;
	}

	public void initialize() {
	}
}
