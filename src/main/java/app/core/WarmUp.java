package app.core;

/**
 * Holds only a static method with an empty body. A call has no effect beyond loading this class.
 */
public final class WarmUp {

  // Intentionally does nothing.
  public static void warmUp() {}
}
