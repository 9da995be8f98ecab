package com.galtetia.one.tracking.trackObjects;

import androidx.annotation.Keep;

/**
 * A screen view: the action, the screen as category and a label.
 */
@Keep
public class PageTrackObject extends BaseTrackObject {

    public PageTrackObject(String action, String category, String label) {
        super(action);
        addCategory(category);
        addLabel(label);
    }
}
