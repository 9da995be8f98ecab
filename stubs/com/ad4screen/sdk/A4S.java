/*
 * Stand-in for the Accengage SDK's A4S (com.ad4screen.sdk), which no registry serves: only the
 * callback through which an inbox message is handed over.
 */
package com.ad4screen.sdk;

public class A4S {

    public interface MessageCallback {
        void onResult(Message message, int index);

        void onError(int code, String reason);
    }
}
