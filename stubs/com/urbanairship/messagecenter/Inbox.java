/*
 * Stand-in for Airship's message center Inbox (com.urbanairship.messagecenter), which no registry
 * serves. It keeps the messages in memory: a push that announces a message center message adds
 * it; messages are listed newest first, counted unread, marked read and deleted, and each change
 * is told to the listeners on the main thread. Nothing is fetched from a server.
 */
package com.urbanairship.messagecenter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.push.PushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Inbox {

    public interface FetchMessagesCallback {
        void onFinished(boolean success);
    }

    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final List<InboxListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds the message that the push announces, titled by the push title (else its alert), with
     * the alert as its HTML body. Returns it, or null when the push announces no message; a
     * message already held is kept as it is.
     */
    public Message addMessage(PushMessage push) {
        String id = push.getRichPushMessageId();
        if (id == null) {
            return null;
        }
        Message message;
        synchronized (messages) {
            message = messages.get(id);
            if (message != null) {
                return message;
            }
            String alert = push.getAlert() == null ? "" : push.getAlert();
            String title = push.getTitle() != null ? push.getTitle() : alert;
            Map<String, String> extras = new HashMap<>();
            Bundle data = push.getPushBundle();
            for (String key : data.keySet()) {
                extras.put(key, data.getString(key));
            }
            message = new Message(this, id, title,
                    "data:text/html;charset=utf-8," + Uri.encode(alert),
                    System.currentTimeMillis(), extras);
            messages.put(id, message);
        }
        notifyListeners();
        return message;
    }

    /** The messages, newest first. */
    public List<Message> getMessages() {
        List<Message> list;
        synchronized (messages) {
            list = new ArrayList<>(messages.values());
        }
        // Reversed first, so that of messages sent in the same millisecond the later one leads.
        Collections.reverse(list);
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Long.compare(b.getSentDateMS(), a.getSentDateMS());
            }
        });
        return list;
    }

    public Message getMessage(String messageId) {
        synchronized (messages) {
            return messages.get(messageId);
        }
    }

    public int getUnreadCount() {
        int count = 0;
        for (Message message : getMessages()) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    /** There is no server to refresh from: the messages held are the inbox, so this succeeds. */
    public void fetchMessages(FetchMessagesCallback callback) {
        if (callback != null) {
            callback.onFinished(true);
        }
    }

    void deleteMessage(String messageId) {
        boolean removed;
        synchronized (messages) {
            removed = messages.remove(messageId) != null;
        }
        if (removed) {
            notifyListeners();
        }
    }

    public void addListener(InboxListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InboxListener listener) {
        listeners.remove(listener);
    }

    void notifyListeners() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (InboxListener listener : listeners) {
                    listener.onInboxUpdated();
                }
            }
        });
    }
}
