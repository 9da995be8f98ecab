/*
 * Builds a new ServiceImpl from nine dependency providers on every get call, reading each provider
 * at that moment. The constructor takes the providers in a different order from the fields and
 * from ServiceImpl's arguments. Callers must match the constructor's order, because every argument
 * is cast to a specific type.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ServiceFactory3 implements Provider2 {
  private final DependencyProvider adContextProvider;
  private final DependencyProvider contextProvider;
  private final DependencyProvider executorProvider;
  private final DependencyProvider timeoutProvider;
  private final DependencyProvider clockProvider;
  private final DependencyProvider adViewFactoryProvider;
  private final DependencyProvider eventLoggerProvider;
  private final DependencyProvider configProvider;
  private final DependencyProvider authProvider;

  /**
   * Parameter order differs from field order: executor comes second and clock last. Swapping two
   * providers would surface only as a ClassCastException in get.
   */
  public ServiceFactory3(DependencyProvider adContextProvider,
      DependencyProvider executorProvider,
      DependencyProvider adViewFactoryProvider,
      DependencyProvider contextProvider,
      DependencyProvider authProvider, DependencyProvider configProvider,
      DependencyProvider eventLoggerProvider, DependencyProvider timeoutProvider,
      DependencyProvider clockProvider) {
    this.adContextProvider = adContextProvider;
    this.executorProvider = executorProvider;
    this.adViewFactoryProvider = adViewFactoryProvider;
    this.contextProvider = contextProvider;
    this.authProvider = authProvider;
    this.configProvider = configProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.timeoutProvider = timeoutProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public final Object get() {
    // adContextProvider alone is cast to Simple and read through provide instead of get. Every
    // value is cast to ServiceImpl's expected type.
    return new ServiceImpl((AdContext)((Simple) adContextProvider).provide(),
        (Executor)executorProvider.get(),
        (AdViewFactory)adViewFactoryProvider.get(),
        (Context)contextProvider.get(),
        (AuthContainer)authProvider.get(),
        (ConfigHolder)configProvider.get(),
        (EventLogger)eventLoggerProvider.get(),
        (TimeoutHolder)timeoutProvider.get(), (ClockHolder)clockProvider.get());
  }
}
