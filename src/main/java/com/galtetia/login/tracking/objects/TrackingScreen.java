/*
 * Records a screen_view event, storing the name as category and the path as label; toBundle copies
 * the base bundle and adds them as screen_name and screen_path.
 */
package com.galtetia.login.tracking.objects;

import android.os.Bundle;

/**
 * A screen view: its name and its path.
 */
public class TrackingScreen extends TrackObject {

    public TrackingScreen(String screenName, String screenPath) {
        super("screen_view");
        addCategory(screenName);
        addLable(screenPath);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle(getBundle());
        bundle.putString("screen_name", getCategory());
        bundle.putString("screen_path", getLable());
        return bundle;
    }
}
