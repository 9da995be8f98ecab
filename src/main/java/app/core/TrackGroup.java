package app.core;

import com.google.android.exoplayer2.Format;
import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * An immutable array of {@link Format}s.
 */
public final class TrackGroup {
  public final int length;

  private final Format[] formats;

  // Lazily initialized hashcode.
  private int cachedHashCode;

  /**
   * @param formats The formats in the group.
   */
  public TrackGroup(Format... formats) {
    this.formats = formats;
    this.length = formats.length;
  }

  /**
   * Returns the index of the given {@link Format} in this group, or -1 if it is not found.
   */
  public final int indexOf(Format format) {
    for (int i = 0; i < formats.length; i++) {
      if (format == formats[i]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the {@link Format} at the given index in the group.
   */
  public final Format getFormat(int index) {
    // An index outside the array throws ArrayIndexOutOfBoundsException.
    return formats[index];
  }

  @Override
  public final int hashCode() {
    // Zero means not yet computed. A result that is truly zero is recomputed on each call but
    // stays correct.
    if (cachedHashCode == 0) {
      cachedHashCode = 527 + Arrays.hashCode(formats);
    }
    return cachedHashCode;
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || this.getClass() != obj.getClass()) {
      return false;
    }
    TrackGroup other = (TrackGroup) obj;
    // Compares formats element by element with equals, consistent with Arrays.hashCode above.
    return Arrays.equals(formats, other.formats);
  }
}
