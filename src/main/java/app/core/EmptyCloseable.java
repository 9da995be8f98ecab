package app.core;

import java.io.Closeable;

/**
 * A shared {@code Closeable} whose {@code close()} method is a no-op.
 */
public final class EmptyCloseable implements Closeable {
  private static final EmptyCloseable INSTANCE = new EmptyCloseable(false, null);

  /**
   * Returns the shared instance. The arguments are ignored.
   */
  public static EmptyCloseable of(boolean supportsInlineCancellation,
                                  OptionalHandle whenDisposed) {
    // Every call returns the same instance, whatever the arguments.
    return INSTANCE;
  }

  /**
   * Both arguments are discarded.
   */
  private EmptyCloseable(boolean supportsInlineCancellation,
                         DisposeHandle whenDisposed) {
  }

  /**
   * No-op.
   */
  @Override
  public final void close() {
  }
}
