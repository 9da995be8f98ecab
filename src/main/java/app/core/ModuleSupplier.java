/*
 * Builds a fresh ScriptExecutor on each get call, pairing the AdEventForwarder from the provider
 * with ThreadPools.callbackExecutor.
 */
package app.core;

/**
 * Supplies a {@link ScriptExecutor} wrapping the provided {@link AdEventForwarder}.
 */
public final class ModuleSupplier implements Provider2 {
  private final AdEventModule module;
  private final DependencyProvider provider;

  public ModuleSupplier(AdEventModule module, DependencyProvider provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public final Object get() {
    // The cast throws ClassCastException if the provider returns another type.
    final AdEventForwarder x = (AdEventForwarder) provider.get();
    return new ScriptExecutor(x, ThreadPools.callbackExecutor);
  }
}
