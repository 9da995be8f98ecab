package app.core;

/** Holds the currently active {@link ServiceProvider}. */
public final class ProviderHolder {
  private static final ServiceProvider DEFAULT_PROVIDER = new DefaultServiceProvider(null);
  /**
   * volatile, so reads on any thread see the latest assignment. Starts as a default provider
   * constructed with null.
   */
  private static volatile ServiceProvider provider = DEFAULT_PROVIDER;

  /**
   * Returns the currently active provider.
   */
  public static ServiceProvider get() {
    return provider;
  }

}
