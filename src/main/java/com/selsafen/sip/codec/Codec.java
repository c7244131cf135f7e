package com.selsafen.sip.codec;

/**
 * A media codec. Negotiation matches it by encoding name first, then by payload type.
 */
public abstract interface Codec
{
  public abstract String getName();

  public abstract String getEncodingName();

  public abstract int getPayloadType();

  public abstract int getSampleRate();

  public abstract boolean isEnabled();

  public abstract void initialize();

  public abstract void reset();
}
