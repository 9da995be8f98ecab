package app.core;

import com.google.android.exoplayer2.util.Assertions;
import android.net.Uri;

import java.util.Arrays;

/**
 * Defines a region of data as a URI.
 */
public final class DataSpec {

  /**
   * The uri from which the data is extracted.
   */
  public final Uri uri;

  /**
   * The starting position of the data in the uri.
   */
  public final long position;

  /**
   * The absolute starting position of the data, in the case that uri is a substring of a larger
   * resource.
   */
  public final long absolutePosition;

  /**
   * The length of the data, or -1 to indicate that the data extends to the end
   * of the resource.
   */
  public final long length;

  /**
   * @param uri Uri corresponding to the requested data.
   * @param httpBody Unused.
   * @param position Position of the data to request.
   * @param absolutePosition The absolute position of the resource in which the data is stored.
   * @param length Length of the data to request, or -1.
   * @param key Unused.
   * @param flags Unused.
   */
  public DataSpec(Uri uri, byte[] httpBody, long position, long absolutePosition, long length,
      String key, int flags) {
    // Both positions must be non-negative. Length must be positive or exactly -1, so zero is
    // rejected.
    Assertions.checkArgument(position >= 0);
    Assertions.checkArgument(absolutePosition >= 0);
    Assertions.checkArgument(length > 0 || length == -1);
    // The body, key and flags are not stored.
    this.uri = uri;
    this.position = position;
    this.absolutePosition = absolutePosition;
    this.length = length;
  }

  @Override
  public String toString() {
    // Prints null, null and 0 in the slots of the body, key and flags. For example, a spec at
    // position 0 with length -1 prints "DataSpec[uri, null, 0, 0, -1, null, 0]".
    return "DataSpec[" + uri + ", " + Arrays.toString((byte[]) null)
        + ", " + position + ", " + absolutePosition + ", " + length + ", " + null + ", " + 0 + "]";
  }
}
