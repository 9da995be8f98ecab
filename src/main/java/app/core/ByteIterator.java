/*
 * Walks a ByteSource one byte per nextByte call, from index zero up to a size captured once at
 * construction.
 */
package app.core;

import java.util.NoSuchElementException;

/**
 * An iterator over the bytes in a {@link ByteSource}.
 */
final class ByteIterator extends ReadOnlyIterator {

  final ByteSource source;

  private int position = 0;

  private final int size;

  ByteIterator(ByteSource source){
    this.source = source;
    // Size is read once here, so nextByte never returns bytes at or past this captured count.
    this.size = source.size();
  }

  @Override
  public final boolean hasNext() {
    return (position < size);
  }

  @Override
  public final byte nextByte() {
    byte nextData;
    // Past the end it throws instead of reading from the source.
    if (position >= size)
      throw new NoSuchElementException();
    nextData = source.byteAt(position++);
    return nextData;
  }
}
