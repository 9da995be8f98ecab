/*
 * Defers building a named callable: each call pairs the label "internal.appMetadata" with a new e4
 * built from the stored k4 and app id.
 */
package app.core;

import java.util.concurrent.Callable;

public final class AppMetadataTask implements Callable {
    public final com.google.android.gms.measurement.internal.k4 measurement;
    public final String appId;

    public AppMetadataTask(final com.google.android.gms.measurement.internal.k4 measurement, final String appId) {
        this.measurement = measurement;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        final com.google.android.gms.measurement.internal.k4 measurement = this.measurement;
        final String appId = this.appId;
        // A new NamedCallable and e4 are created on every call; nothing is cached between calls.
        return new NamedCallable("internal.appMetadata", new com.google.android.gms.measurement.internal.e4(measurement, appId));
    }
}
