/*
 * Stand-in for Airship's MessageCenter (com.urbanairship.messagecenter), which no registry
 * serves: the process-wide message center with its in-memory inbox and (server-made, so empty)
 * user.
 */
package com.urbanairship.messagecenter;

public class MessageCenter {

    private static final MessageCenter SHARED = new MessageCenter();

    private final Inbox inbox = new Inbox();
    private final User user = new User();

    public static MessageCenter shared() {
        return SHARED;
    }

    public Inbox getInbox() {
        return inbox;
    }

    public User getUser() {
        return user;
    }
}
