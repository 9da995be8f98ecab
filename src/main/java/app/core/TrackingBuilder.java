/*
 * Collects tracking values, storing the given dependency provider under the "Network" key, and
 * wraps them in an ImmutableMapWrapper on build.
 */
package app.core;

public final class TrackingBuilder extends TrackingBase {

    TrackingBuilder(int capacity, TrackingOptions options) {
        super(1);
    }

    public final TrackingBuilder withNetwork(Object networkName, DependencyProvider dependencyProvider) {
        super.put("Network", dependencyProvider);
        return this;
    }

    public final ImmutableMapWrapper build() {
        return new ImmutableMapWrapper(this.values, null);
    }
}
