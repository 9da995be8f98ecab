/*
 * Builds a new SignalCollector on every get call. Its inputs are the shared lightweight and
 * background thread pools, a signal taken from the signal provider, and the instance provider
 * wrapped by DoubleCheckProvider.of.
 */
package app.core;

public final class CompositeProvider implements Provider2 {
  private final DependencyProvider contextProvider;
  private final DependencyProvider schedulerProvider;
  private final DependencyProvider signalProvider;
  private final DependencyProvider instanceProvider;

  public CompositeProvider(
      DependencyProvider contextProvider,
      DependencyProvider schedulerProvider,
      DependencyProvider signalProvider,
      DependencyProvider instanceProvider) {
    this.contextProvider = contextProvider;
    this.schedulerProvider = schedulerProvider;
    this.signalProvider = signalProvider;
    this.instanceProvider = instanceProvider;
  }
  
  @Override
  public final SignalCollector get() {
    // The pools are checked for null before the cast below. signalProvider must be a
    // SignalProvider, or a ClassCastException is thrown before the collector is built.
    return new SignalCollector(
    	Preconditions2.checkNotNull(ThreadPools.lightweight),
    	Preconditions2.checkNotNull(ThreadPools.background),
    	((SignalProvider) signalProvider).get(),
    	DoubleCheckProvider.of(instanceProvider)
    );
  }
}
