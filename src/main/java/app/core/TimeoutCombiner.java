/*
 * Provider that, on each get, builds a new TimedMeasurement from the current config and
 * measurement together with the fixed value 10000L.
 */
package app.core;

public final class TimeoutCombiner implements Provider2 {

    private final DependencyProvider configProvider;
    private final DependencyProvider measurementProvider;

    public TimeoutCombiner(DependencyProvider configProvider,
                           DependencyProvider measurementProvider) {
        this.configProvider = configProvider;
        this.measurementProvider = measurementProvider;
    }

    @Override
    public final Object get() {
        // configProvider must be an AdConfigProvider, or this cast throws ClassCastException.
        AdConfig config = ((AdConfigProvider) configProvider).get();
        MeasurementEvent measurement = (MeasurementEvent) measurementProvider.get();
        return new TimedMeasurement(config, 10000L, measurement);
    }
}
