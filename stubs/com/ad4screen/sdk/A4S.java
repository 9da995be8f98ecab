/*
 * Stand-in for the Accengage SDK's A4S (com.ad4screen.sdk), which no registry serves: only the
 * callback through which an inbox message is handed over, and the inbox the SDK keeps on the device
 * (filled by Accengage's servers, which this stand-in never reaches: it starts empty).
 */
package com.ad4screen.sdk;

import java.util.ArrayList;
import java.util.List;

public class A4S {

    private static final List<Message> INBOX = new ArrayList<>();

    public static List<Message> getInbox() {
        return INBOX;
    }

    public interface MessageCallback {
        void onResult(Message message, int index);

        void onError(int code, String reason);
    }
}
