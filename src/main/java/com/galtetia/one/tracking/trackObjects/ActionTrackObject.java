package com.galtetia.one.tracking.trackObjects;

import androidx.annotation.Keep;

/**
 * A user or system action (clicked, validated, failed ...) sent as an event.
 */
@Keep
public class ActionTrackObject extends BaseTrackObject {

    public ActionTrackObject(String action) {
        super(action);
    }

    public ActionTrackObject() {
        super();
    }
}
