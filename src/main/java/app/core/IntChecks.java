/*
 * Integer helpers: a long-to-int conversion that throws when the value does not fit, and a clamp
 * into [min, limit].
 */
package app.core;

public final class IntChecks extends IntChecksBase {

  public static int toIntExact(long value) {
    int result = (int) value;
    // Example: 2147483648 casts to -2147483648, which differs from the input, so it throws.
    if (result != value) {
      throw new IllegalArgumentException(MessageFormatter.format("Out of range: %s", value));
    } else {
      return result;
    }
  }

  public static int clamp(int value, int min, int limit) {
    return Math.min(Math.max(value, min), limit);
  }
}
