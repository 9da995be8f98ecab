/*
 * Stand-in for Airship's UAirship (com.urbanairship), which no registry serves: the process-wide
 * Airship instance, giving its analytics and channel stand-ins. Nothing reaches outside the
 * process.
 */
package com.urbanairship;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.channel.AirshipChannel;

public class UAirship {

    private static final UAirship SHARED = new UAirship();

    private final Analytics analytics = new Analytics();
    private final AirshipChannel channel = new AirshipChannel();

    public static UAirship shared() {
        return SHARED;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public AirshipChannel getChannel() {
        return channel;
    }
}
