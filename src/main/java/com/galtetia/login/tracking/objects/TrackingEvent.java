package com.galtetia.login.tracking.objects;

import android.os.Bundle;

/**
 * A step's outcome: the result as action ("Succeeded", "Failed" ...), the step as category and a
 * detail as label.
 */
public class TrackingEvent extends TrackObject {

    public TrackingEvent(String result, String step, String detail) {
        super("login_event");
        addAction(result);
        addCategory(step);
        addLable(detail == null || detail.isEmpty() ? DEFAULT_VALUE : detail);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle(getBundle());
        bundle.putString(EVENT_CATEGORY, getCategory());
        bundle.putString(EVENT_ACTION, getAction());
        bundle.putString(EVENT_LABLE, getLable());
        return bundle;
    }
}
