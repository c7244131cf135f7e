package com.selsafen.sip.codec;

import java.util.Vector;

/**
 * The payload type chosen by negotiation and its codec.
 */
public class PayloadType {

	public final int payloadType;
	public final Codec codec;

	/**
	 * The offered types and the codecs matched to them are not kept: no caller reads them.
	 */
	PayloadType(int payloadType, Codec codec, Vector offeredTypes, Vector matchedCodecs) {
		this.payloadType = payloadType;
		this.codec = codec;
	}
}
