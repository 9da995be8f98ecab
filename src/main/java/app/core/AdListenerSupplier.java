/*
 * Builds a fresh ScriptExecutor on each get call, pairing the forwarder taken from the provider
 * with ThreadPools.callbackExecutor.
 */
package app.core;

/**
 * Supplies a {@link ScriptExecutor} wrapping the provided {@link AdListenerForwarder}.
 */
public final class AdListenerSupplier implements Provider2 {
  private final AdListenerModule module;
  private final DependencyProvider provider;

  public AdListenerSupplier(AdListenerModule module, DependencyProvider provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public final Object get() {
    // The cast throws ClassCastException if the provider returns anything other than an
    // AdListenerForwarder.
    final AdListenerForwarder x = (AdListenerForwarder) provider.get();
    return new ScriptExecutor(x, ThreadPools.callbackExecutor);
  }
}
