/*
 * Stand-in for Airship's AirshipConfigOptions (com.urbanairship), which no registry serves: the
 * Airship app key that per-app stores are named by.
 */
package com.urbanairship;

public class AirshipConfigOptions {

    public final String appKey;

    public AirshipConfigOptions(String appKey) {
        this.appKey = appKey;
    }
}
