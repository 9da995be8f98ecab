/*
 * Carries one measurement event: its name, parameters, origin, timestamp and an active flag that
 * callers can toggle. User properties are fetched from the measurement service only when first
 * requested, and then kept.
 */
package app.core;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.Date;
import java.util.Map;

public final class AdEventRecord implements MeasurementEvent {

    private final String origin;
    private final Bundle params;
    private final String name;
    private final Date timestamp;
    private boolean active;
    private Map userProperties;
    private final AppMeasurementService service;

    public AdEventRecord(String eventName, Bundle params, String origin,
                           Date timestamp, boolean active, AppMeasurementService service) {
        this.name = eventName;
        // A null bundle is replaced with an empty one, so getParams never returns null.
        this.params = params == null ? new Bundle() : params;
        this.timestamp = timestamp;
        this.origin = origin;
        this.active = active;
        this.service = service;
    }

    public final Bundle getParams() {
        return params;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final long currentTimeMillis() {
        // Wall-clock time comes from the stored event timestamp, while elapsedRealtime and
        // nanoTime read the live clocks at the moment of the call.
        return timestamp.getTime();
    }

    @Override
    public final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public final String getOrigin() {
        return origin;
    }

    @Override
    public final long nanoTime() {
        return System.nanoTime();
    }

    public final Map getUserProperties() {
        // If the remote call throws, the error is logged and the field stays null, so this call
        // returns null and the next call tries the service again.
        if (userProperties == null) {
            try {
                this.userProperties = service.getUserProperties();
            } catch (RemoteException error) {
                Logger3.error("Error calling measurement proxy:" + error.getMessage());
            }
        }
        return this.userProperties;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }
}
