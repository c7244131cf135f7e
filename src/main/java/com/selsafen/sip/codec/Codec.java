/*
 * Audio codec contract: names, RTP payload type, sample rate, enabled flag, initialize and reset.
 */
package com.selsafen.sip.codec;

public interface Codec
{
  String getName();

  String getEncodingName();

  int getPayloadType();

  int getSampleRate();

  boolean isEnabled();

  void initialize();

  void reset();
}
