/*
 * Builds a new ServiceFactory on each get call from the context of the injected context provider
 * and the shared default executor.
 */
package app.core;

import android.content.Context;

public final class ServiceFactoryProvider implements Provider2 {
  private final DependencyProvider contextProvider;
  private final DependencyProvider executorProvider;

  public ServiceFactoryProvider(DependencyProvider contextProvider, DependencyProvider executorProvider) {
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public final Object get() {
    // The context dependency must be a ContextProvider, or this cast throws ClassCastException.
    ContextProvider contextProvider = (ContextProvider) this.contextProvider;
    Context context = contextProvider.getContext();
    Executor2 executor = ThreadPools.DEFAULT_EXECUTOR;
    // Confirms the default executor is non-null before it is handed to the factory.
    Preconditions2.checkNotNull(executor);
    return new ServiceFactory(context, executor);
  }
}
