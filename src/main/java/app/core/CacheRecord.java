/*
 * Mutable holder pairing a cache entry with a timestamp and a size.
 */
package app.core;

final class CacheRecord {
  public CacheEntry entry;
  public long timestamp;
  public int size;
}
