/*
 * Stand-in for Airship's message center Message (com.urbanairship.messagecenter), which no
 * registry serves: one inbox message, made from the push that announced it.
 */
package com.urbanairship.messagecenter;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class Message {

    private final Inbox inbox;
    private final String messageId;
    private final String title;
    private final String messageBodyUrl;
    private final long sentDateMS;
    private final Map<String, String> extras;
    private boolean read;

    Message(Inbox inbox, String messageId, String title, String messageBodyUrl, long sentDateMS,
            Map<String, String> extras) {
        this.inbox = inbox;
        this.messageId = messageId;
        this.title = title;
        this.messageBodyUrl = messageBodyUrl;
        this.sentDateMS = sentDateMS;
        this.extras = extras;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageBodyUrl() {
        return messageBodyUrl;
    }

    /** Pushes carry no list icon, so there is none. */
    public String getListIconUrl() {
        return null;
    }

    public Date getSentDate() {
        return new Date(sentDateMS);
    }

    public long getSentDateMS() {
        return sentDateMS;
    }

    /** The data entries of the push that brought the message. */
    public Map<String, String> getExtrasMap() {
        return Collections.unmodifiableMap(extras);
    }

    public boolean isRead() {
        return read;
    }

    public void markRead() {
        if (!read) {
            read = true;
            inbox.notifyListeners();
        }
    }

    /** Removes the message from the inbox. */
    public void delete() {
        inbox.deleteMessage(messageId);
    }
}
