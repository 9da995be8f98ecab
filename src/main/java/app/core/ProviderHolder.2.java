/*
 * Supplies FeatureFlags built by a FeatureFlagsFactory behind a memoizing provider, and exposes a
 * static isEnabled check backed by one shared instance. Each instance made through the public
 * constructor gets its own memoized provider.
 */
package app.core;

public final class ProviderHolder implements LazyProvider {
  private final LazyProvider provider;
  private static final ProviderHolder INSTANCE = new ProviderHolder();

  public ProviderHolder() {
    LazyProvider factory = ProviderUtils.create(new FeatureFlagsFactory());
    provider = ProviderUtils.memoize(factory);
  }

  public static boolean isEnabled() {
    return INSTANCE.get().isEnabled();
  }

  @Override
  public final FeatureFlags get() {
    return (FeatureFlags) provider.get();
  }
}
