/*
 * Builds a rewarded-ad provider from three injected dependencies and chooses between a loading
 * implementation and a no-op one using runtime flags. It first checks whether the flagged SDK
 * signals, primary or secondary, exist and are ready. It then requires a positive prefetch
 * threshold and, when the readiness flag is set, ready signals.
 */
package app.core;

import android.content.Context;

public final class RewardedAdProviderFactory implements Provider2 {
  private final DependencyProvider contextProvider;
  private final DependencyProvider requestProvider;
  private final DependencyProvider loaderFactoryProvider;

  public RewardedAdProviderFactory(
      DependencyProvider contextProvider,
      DependencyProvider requestProvider,
      DependencyProvider loaderFactoryProvider) {
    this.contextProvider = contextProvider;
    this.requestProvider = requestProvider;
    this.loaderFactoryProvider = loaderFactoryProvider;
  }

  @Override
  public final RewardedAdProvider get() {
    Context context = (Context) contextProvider.get();
    AdRequestConfig request = (AdRequestConfig) requestProvider.get();
    RewardedAdLoaderFactory loaderFactory = (RewardedAdLoaderFactory) loaderFactoryProvider.get();

    boolean scarReady = false;
    // The flag picks which signals-store entry is checked; a null entry counts as not ready.
    if ((boolean) AdServiceRegistry.getInstance().getFlagValue(AdFlags.USE_PRIMARY_SDK_SIGNALS)) {
      SdkSignals sdkSignals = AdSdkTracing.getInstance().getSignalsStore().getPrimarySignals();
      scarReady = sdkSignals != null && sdkSignals.isReady();
    } else {
      SdkSignals sdkSignals = AdSdkTracing.getInstance().getSignalsStore().getSecondarySignals();
      scarReady = sdkSignals != null && sdkSignals.isReady();
    }

    int prefetchThreshold = (Integer) AdServiceRegistry.getInstance().getFlagValue(AdFlags.REWARDED_PREFETCH_THRESHOLD);
    // Example: threshold 0 always yields the no-op provider; threshold 3 with the readiness flag
    // off uses the loader even when the signals are not ready.
    boolean shouldUseRealProvider = prefetchThreshold > 0
        && (!((boolean) AdServiceRegistry.getInstance().getFlagValue(AdFlags.REWARDED_REQUIRE_SIGNALS_READY)) || scarReady);

    if (shouldUseRealProvider) {
      RewardedListener rewardedListener = new RewardedListener();
      AdLoadResult rewardedLoadResult = loaderFactory.createLoader(
          AdFormat.Rewarded,
          context,
          request,
          new RewardedListenerWrapper(rewardedListener));

      // The loader and handler come from the same createLoader result, and the background executor
      // both wraps the loader and is passed to the provider itself.
      return new RewardedAdProviderImpl(
          new NoopRewardedAdProvider(new NoopRewardedAdProviderInner()),
          new ExecutorWrapper(rewardedLoadResult.loader, ThreadPools.BACKGROUND_EXECUTOR),
          rewardedLoadResult.handler,
          rewardedLoadResult.loader.getAdConfiguration().preloadSettings,
          ThreadPools.BACKGROUND_EXECUTOR);
    }

    return new NoopRewardedAdProviderInner();
  }
}
