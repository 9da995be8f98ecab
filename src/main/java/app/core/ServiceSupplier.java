/*
 * Each get call returns the result of Measurements.create, checked to be non-null.
 */
package app.core;

public final class ServiceSupplier implements Provider2 {
  private final ScopeSource source;

  public ServiceSupplier(ScopeSource source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    return Preconditions2.checkNotNull(Measurements.create());
  }
}
