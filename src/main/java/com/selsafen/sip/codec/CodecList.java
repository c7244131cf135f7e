/*
 * A Vector of known codecs, filled at construction with a single G729 codec.
 */
package com.selsafen.sip.codec;

import java.util.Vector;

class CodecList extends Vector
{
  CodecList()
  {
    add(new G729Codec());
  }
}
