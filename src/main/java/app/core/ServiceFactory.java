/*
 * Dependency-injection factory for AdServiceImpl. It holds one provider per constructor argument,
 * and on each get call it pulls a value from every provider and passes them in order to
 * newInstance. create is a static alias for the constructor, and newInstance builds the service
 * directly from ready values without providers.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<AdServiceImpl> {
  
  /**
   * The fields follow the AdServiceImpl parameter order. Adding a dependency means updating the
   * fields, the constructor, create, newInstance and get together.
   */
  private final Provider<Context> contextProvider;
  private final Provider<AdConfig> configProvider;
  private final Provider<StorageProvider> storageProvider;
  private final Provider<Scheduler2> schedulerProvider;
  private final Provider<Executor> executorProvider;
  private final Provider<NetworkInfo2> networkInfoProvider;
  /**
   * The two CacheProvider providers are told apart only by their position. Swapping them in create
   * or in the constructor still compiles, but each cache then reaches the other parameter.
   */
  private final Provider<CacheProvider> cacheProvider1;
  private final Provider<CacheProvider> cacheProvider2;
  private final Provider<SessionController> sessionProvider;

  public ServiceFactory(
      Provider<Context> contextProvider,
      Provider<AdConfig> configProvider,
      Provider<StorageProvider> storageProvider,
      Provider<Scheduler2> schedulerProvider,
      Provider<Executor> executorProvider,
      Provider<NetworkInfo2> networkInfoProvider,
      Provider<CacheProvider> cacheProvider1,
      Provider<CacheProvider> cacheProvider2,
      Provider<SessionController> sessionProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.storageProvider = storageProvider;
    this.schedulerProvider = schedulerProvider;
    this.executorProvider = executorProvider;
    this.networkInfoProvider = networkInfoProvider;
    this.cacheProvider1 = cacheProvider1;
    this.cacheProvider2 = cacheProvider2;
    this.sessionProvider = sessionProvider;
  }

  public static ServiceFactory create(
      Provider<Context> contextProvider,
      Provider<AdConfig> configProvider,
      Provider<StorageProvider> storageProvider,
      Provider<Scheduler2> schedulerProvider,
      Provider<Executor> executorProvider,
      Provider<NetworkInfo2> networkInfoProvider,
      Provider<CacheProvider> cacheProvider1,
      Provider<CacheProvider> cacheProvider2,
      Provider<SessionController> sessionProvider) {
    return new ServiceFactory(
        contextProvider,
        configProvider,
        storageProvider,
        schedulerProvider,
        executorProvider,
        networkInfoProvider,
        cacheProvider1,
        cacheProvider2,
        sessionProvider);
  }

  public static AdServiceImpl newInstance(
      Context context,
      AdConfig config,
      StorageProvider storageProvider,
      Scheduler2 scheduler,
      Executor executor,
      NetworkInfo2 networkInfo,
      CacheProvider cacheProvider1,
      CacheProvider cacheProvider2,
      SessionController sessionController) {
    // The arguments pass straight through; this method checks none of them for null.
    return new AdServiceImpl(
        context,
        config,
        storageProvider,
        scheduler,
        executor,
        networkInfo,
        cacheProvider1,
        cacheProvider2,
        sessionController);
  }

  @Override
  public AdServiceImpl get() {
    // Each call asks every provider again, so whether services share a value depends on how each
    // provider is scoped.
    return newInstance(
        contextProvider.get(),
        configProvider.get(),
        storageProvider.get(),
        schedulerProvider.get(),
        executorProvider.get(),
        networkInfoProvider.get(),
        cacheProvider1.get(),
        cacheProvider2.get(),
        sessionProvider.get());
  }
}
