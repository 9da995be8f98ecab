/*
 * Stand-in for Airship's AirshipChannel (com.urbanairship.channel), which no registry serves.
 * Airship's servers assign the channel id; this stand-in registers nowhere and makes a random id
 * once per process.
 */
package com.urbanairship.channel;

import java.util.UUID;

public class AirshipChannel {

    private final String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }
}
