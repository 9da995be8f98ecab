package com.galtetia.one.tracking.trackObjects;

import androidx.annotation.Keep;

/**
 * A click on a screen element, sent as an event.
 */
@Keep
public class ClickTrackObject extends BaseTrackObject {

    public ClickTrackObject(String action) {
        super(action);
    }
}
