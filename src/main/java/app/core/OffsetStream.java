/*
 * Implements SeekTable, with every method ending in throw null. Each call therefore raises a
 * NullPointerException instead of returning.
 */
package app.core;

final class OffsetStream implements SeekTable {

  @Override
  public final boolean isSeekable() {
    throw null;
  }

  @Override
  public final long getDurationUs() {
    throw null;
  }

  @Override
  public final RangePair getSeekPoints(long timeUs) {
    throw null;
  }

  @Override
  public final long getStartPosition()
  {
    throw null;
  }

  @Override
  public final long getPosition(long timeUs)
  {
    throw null;
  }

}
