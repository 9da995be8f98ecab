/*
 * Creates a new ScriptExecutor on every get call, pairing a script runtime taken from its provider
 * with the shared background thread pool.
 */
package app.core;

public final class ProviderCombiner implements Provider2 {
  private final ContextProvider contextProvider;
  private final DependencyProvider scriptRuntimeProvider;
  private final DependencyProvider dependencyProvider;

  public ProviderCombiner(
      ContextProvider contextProvider,
      DependencyProvider scriptRuntimeProvider,
      DependencyProvider dependencyProvider) {
    this.contextProvider = contextProvider;
    this.scriptRuntimeProvider = scriptRuntimeProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public final Object get() {
    // The provider must yield a ScriptRuntime, or the cast throws. The background pool is checked
    // for null before the executor is constructed.
    return new ScriptExecutor(
    	(ScriptRuntime) scriptRuntimeProvider.get(),
    	Preconditions2.checkNotNull(ThreadPools.background)
    );
  }
}
