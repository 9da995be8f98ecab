package com.galtetia.one.controller;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The Accengage inbox as the message screen reads it: the messages by index, as last refreshed
 * from the SDK's inbox.
 */
public final class NotificationController {

    private static final List<Message> messages = new ArrayList<>();

    private NotificationController() {
    }

    /** Reads the SDK's inbox again, so that read and deleted messages show as they now are. */
    public static synchronized void refresh() {
        messages.clear();
        messages.addAll(A4S.getInbox());
    }

    public static synchronized void loadMessage(int index, A4S.MessageCallback callback) {
        if (messages.isEmpty()) {
            refresh();
        }
        if (index < 0 || index >= messages.size()) {
            callback.onError(404, "No inbox message at index " + index);
            return;
        }
        callback.onResult(messages.get(index), index);
    }

    public static synchronized void deleteMessage(Message message) {
        A4S.getInbox().remove(message);
        messages.remove(message);
    }
}
