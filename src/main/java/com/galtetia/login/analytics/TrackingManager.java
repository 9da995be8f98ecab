package com.galtetia.login.analytics;

/**
 * The registration screens' name for the {@link Tracker}.
 */
public final class TrackingManager extends Tracker {
    private TrackingManager() {
    }
}
