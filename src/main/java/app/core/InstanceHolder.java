/*
 * Exposes a single shared instance with no state; the private constructor stops any other instance
 * from being created.
 */
package app.core;

public final class InstanceHolder implements Marker6 {
  public static final InstanceHolder INSTANCE = new InstanceHolder();

  private InstanceHolder() {}
}
