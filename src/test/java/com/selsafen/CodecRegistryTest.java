package com.selsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsafen.sip.codec.CodecRegistry;
import com.selsafen.sip.codec.PayloadType;

import org.junit.Test;
import org.zoolu.a.i;

/** The SDP rules negotiation rests on. */
public class CodecRegistryTest {

	static PayloadType negotiate(String media, String... rtpmaps) {
		StringBuilder sdp = new StringBuilder("v=0\r\no=peer 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
				+ media + "\r\n");
		for (String rtpmap : rtpmaps)
			sdp.append("a=rtpmap:").append(rtpmap).append("\r\n");
		return CodecRegistry.negotiate(new i(sdp.toString()));
	}

	@Test
	public void matchesG729ByNameWhateverItsNumber() {
		PayloadType chosen = negotiate("m=audio 4000 RTP/AVP 0 96", "0 PCMU/8000", "96 g729/8000");
		assertEquals(96, chosen.payloadType);
		assertEquals("G729", chosen.codec.getName());
	}

	@Test
	public void matchesStaticType18WithoutRtpmap() {
		assertEquals(18, negotiate("m=audio 4000 RTP/AVP 0 18", "0 PCMU/8000").payloadType);
	}

	@Test
	public void type18NamedOtherwiseDoesNotMatch() {
		assertNull(negotiate("m=audio 4000 RTP/AVP 18", "18 OPUS/48000"));
	}

	@Test
	public void otherTransportsAreNotNegotiated() {
		assertNull(negotiate("m=audio 4000 UDP/TLS 18", "18 G729/8000"));
	}
}
