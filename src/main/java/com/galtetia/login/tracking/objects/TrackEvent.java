package com.galtetia.login.tracking.objects;

/**
 * The registration screens' name for a {@link TrackingEvent}.
 */
public class TrackEvent extends TrackingEvent {
    public TrackEvent(String result, String step, String detail) {
        super(result, step, detail);
    }
}
