package app.core;

/**
 * Pairs a name with raw extras bytes.
 */
public interface NamedExtras {
  /** Returns extras name. */
  String getName();
  /** Returns extras data. */
  byte[] getExtras();
}
