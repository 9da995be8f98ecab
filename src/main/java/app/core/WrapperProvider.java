/*
 * Wraps the ImpressionReporter supplied by the injected dependency in a new
 * ImpressionReporterHolder on each get. The dependency must be an ImpressionReporterModule.
 */
package app.core;

public final class WrapperProvider implements Provider2 {
    private final DependencyProvider impressionReporterProvider;

    public WrapperProvider(DependencyProvider impressionReporter) {
        impressionReporterProvider = impressionReporter;
    }

    @Override
    public final Object get() {
        ImpressionReporter taskImpressionReader = ((ImpressionReporterModule) impressionReporterProvider).get();
        return new ImpressionReporterHolder(taskImpressionReader);
    }
}
