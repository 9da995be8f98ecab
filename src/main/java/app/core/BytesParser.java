package app.core;

import com.google.android.gms.internal.gtm.zzpi;

/** Parses a byte array into a {@link ParsedBytes}. */
public interface BytesParser {

  /** Parses a byte array into a {@link ParsedBytes}. */
  ParsedBytes parse(byte[] bytes) throws zzpi;
}
