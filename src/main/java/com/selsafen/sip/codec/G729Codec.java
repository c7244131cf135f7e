/*
 * Describes G729: payload type 18, bitrate "8kbit", VAD mode "never"; reset does nothing.
 */
package com.selsafen.sip.codec;

public class G729Codec extends BaseCodec
  implements Codec
{
  G729Codec()
  {
    this.name = "G729";
    this.encodingName = "G729";
    this.bitrate = "8kbit";
    this.payloadType = 18;
    this.vadMode = "never";
    super.initialize();
  }

  @Override
  public void reset()
  {
  }
}
