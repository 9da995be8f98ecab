/*
 * Adapts connection failures to Callback2. Any ConnectionResult becomes the same RuntimeException
 * passed to fail, so the result's own detail is dropped.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailureListener implements ApiClient.ConnectionFailedListener {
    final Callback2 callback;

    ConnectionFailureListener(AdOwner owner, Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        this.callback.fail(new RuntimeException("Connection failed."));
    }
}
