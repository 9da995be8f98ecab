/*
 * Stand-in for Airship's message center InboxListener (com.urbanairship.messagecenter), which no
 * registry serves: told on the main thread whenever the inbox changes.
 */
package com.urbanairship.messagecenter;

public interface InboxListener {

    void onInboxUpdated();
}
