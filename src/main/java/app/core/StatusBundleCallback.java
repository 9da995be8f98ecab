/*
 * Turns a status bundle into a SessionStatus for the listener and resets the owning client when
 * the code is 8157.
 */
package app.core;

import android.os.Bundle;

final class StatusBundleCallback extends StatusCallbackStub {
    final SessionClient owner;
    private final StatusListener callback;

    StatusBundleCallback(SessionClient owner, StatusListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onBundleReceived(Bundle bundle) {
        // A bundle without statusCode is reported as 8150.
        int i = bundle.getInt("statusCode", 8150);
        String string = bundle.getString("sessionToken");
        SessionStatusBuilder builder = SessionStatus.builder();
        builder.setStatusCode(i);
        if (string != null) {
            builder.setSessionToken(string);
        }
        this.callback.onStatus(builder.build());
        // The reset runs only after the listener has received the status.
        if (i == 8157) {
            this.owner.reset();
        }
    }
}
