package app.core;

/**
 * Passes the stored target to each {@link ConfigHolder} it receives.
 */
public final class ConsumerAdapter implements ConfigConsumer {

  public final ConfigTarget target;

  public ConsumerAdapter(ConfigTarget target) {
    this.target = target;
  }

  @Override
  public final void accept(Object config) {
    // Each received config must be a ConfigHolder, and every one gets the same target.
    ConfigHolder holder = (ConfigHolder) config;
    holder.setTarget(target);
  }
}
