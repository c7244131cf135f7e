/*
 * Holds the process-wide codec list and picks a codec for a call from an SDP description. The
 * static block indexes the CodecList by name and by payload type, then moves codecs whose types
 * appear in a fixed list to the end. negotiate matches the offer's numeric formats and rtpmap
 * names against enabled codecs, initializing each codec as it goes. It returns a PayloadType
 * carrying the chosen type, the codec, and parallel lists of offered types and matched codecs.
 * getCodec and getSupportedPayloadTypes read the same list and map.
 */
package com.selsafen.sip.codec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.zoolu.a.a;
import org.zoolu.a.d;
import org.zoolu.a.i;

public class CodecRegistry
{
  private static final Vector codecs = new CodecList();
  /**
   * Keyed by Integer payload type; a later codec with the same type replaces an earlier one.
   */
  private static final HashMap codecsByPayloadType;
  private static final HashMap codecsByName;

  public static Codec getCodec(int payloadType)
  {
    // The int is boxed to Integer to match the keys; an unknown type gives null.
    return (Codec)codecsByPayloadType.get(payloadType);
  }

  public static PayloadType negotiate(i sdp)
  {
    PayloadType result = null;
    // Only the object reached through the "audio" lookup is examined; if it is null, negotiate
    // returns null.
    d mediaField = sdp.a("audio").a();
    if (mediaField != null)
    {
      String transport = mediaField.c();
      // Any other transport string also yields null.
      if ((transport.equals("RTP/AVP")) || (transport.equals("RTP/SAVP")))
      {
        Vector formats = mediaField.d();
        Vector encodingNames = new Vector(formats.size());
        Vector payloadTypes = new Vector(formats.size());
        Vector matchedCodecs = new Vector(formats.size());
        Iterator formatIterator = formats.iterator();
        while (formatIterator.hasNext())
        {
          String format = (String)formatIterator.next();
          try
          {
            // Non-numeric formats are dropped, so the three parallel vectors share indexes with
            // each other but not with formats; each numeric entry starts with an empty name and no
            // codec.
            payloadTypes.add(Integer.valueOf(Integer.parseInt(format)));
            encodingNames.add("");
            matchedCodecs.add(null);
          }
          catch (NumberFormatException e)
          {
          }
        }
        Iterator rtpmapIterator = sdp.a("audio").a("rtpmap").iterator();
        while (rtpmapIterator.hasNext())
        {
          String value = ((a)rtpmapIterator.next()).e();
          if (value == null)
            continue;
          int slashIndex = value.indexOf("/");
          // Traced: for the value rtpmap:18 G729/8000, slashIndex is 14, mapping is "18 G729", and
          // this gives type 18 and name "G729". A slash before index 7 would make substring throw,
          // so that value is skipped.
          if (slashIndex < 7)
            continue;
          String mapping = value.substring(7, slashIndex);
          int spaceIndex = mapping.indexOf(" ");
          if (spaceIndex < 0)
            continue;
          try
          {
            String encodingName = mapping.substring(spaceIndex + 1);
            int mappedType = Integer.parseInt(mapping.substring(0, spaceIndex));
            int index = payloadTypes.indexOf(Integer.valueOf(mappedType));
            // Names are stored lower-cased for the case-insensitive match below; an rtpmap type
            // not among the offered formats is ignored.
            if (index >= 0)
              encodingNames.set(index, encodingName.toLowerCase());
          }
          catch (NumberFormatException e)
          {
          }
        }
        // Pick the enabled codec that appears earliest in the offered format list
        Codec selected = null;
        // Starts past every valid index.
        int bestIndex = formats.size() + 1;
        Iterator codecIterator = codecs.iterator();
        while (codecIterator.hasNext())
        {
          Codec codec = (Codec)codecIterator.next();
          // Each codec is initialized before isEnabled is read, whether or not it is chosen.
          codec.initialize();
          if (codec.isEnabled())
          {
            int nameIndex = encodingNames.indexOf(codec.getEncodingName().toLowerCase());
            if (nameIndex >= 0)
            {
              matchedCodecs.set(nameIndex, codec);
              // A name match earlier than the best so far selects the codec and skips the
              // payload-type check. A later name match still records the codec in matchedCodecs
              // and falls through; on equal indexes, the codec earlier in the list keeps its
              // place.
              if ((selected == null) || (nameIndex < bestIndex))
              {
                selected = codec;
                bestIndex = nameIndex;
                continue;
              }
            }
            int typeIndex = payloadTypes.indexOf(Integer.valueOf(codec.getPayloadType()));
            // The codec's own payload type counts only where the offer gave no rtpmap name for
            // that type, for example format 18 with no rtpmap line.
            if ((typeIndex >= 0) && (((String)encodingNames.elementAt(typeIndex)).equals("")))
            {
              matchedCodecs.set(typeIndex, codec);
              if (selected == null)
              {
                selected = codec;
                bestIndex = typeIndex;
              }
              else if (typeIndex < bestIndex)
              {
                selected = codec;
                bestIndex = typeIndex;
              }
            }
          }
        }
        if (selected != null)
          result = new PayloadType((Integer)payloadTypes.elementAt(bestIndex), selected, payloadTypes, matchedCodecs);
        return result;
      }
    }
    return result;
  }

  public static int[] getSupportedPayloadTypes()
  {
    // Collects the payload types of enabled codecs in list order, which reflects the reordering
    // done at class load.
    Vector payloadTypes = new Vector(codecs.size());
    Iterator iterator = codecs.iterator();
    while (iterator.hasNext())
    {
      Codec codec = (Codec)iterator.next();
      codec.initialize();
      if (codec.isEnabled())
        payloadTypes.add(Integer.valueOf(codec.getPayloadType()));
    }
    int[] result = new int[payloadTypes.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = ((Integer)payloadTypes.elementAt(i)).intValue();
    return result;
  }

  static
  {
    // Runs after codecs is built by its initializer, so the maps index every listed codec.
    int count = codecs.size();
    codecsByPayloadType = new HashMap(count);
    codecsByName = new HashMap(count);
    Iterator iterator = codecs.iterator();
    while (iterator.hasNext())
    {
      Codec codec = (Codec)iterator.next();
      codecsByName.put(codec.getName(), codec);
      codecsByPayloadType.put(Integer.valueOf(codec.getPayloadType()), codec);
    }
    // Payload types listed here are moved to the end of the preference order
    String[] types = "9".split(" ");
    int length = types.length;
    for (int k = 0; k < length; k++)
    {
      String type = types[k];
      try
      {
        // With only G729 (type 18) listed, the lookup for 9 returns null and the order stays the
        // same; a non-numeric entry throws and is skipped.
        Codec codec = (Codec)codecsByPayloadType.get(Integer.parseInt(type));
        if (codec != null)
        {
          // Removing and then re-adding places the codec last.
          codecs.remove(codec);
          codecs.add(codec);
        }
      }
      catch (Exception e)
      {
      }
    }
  }
}
