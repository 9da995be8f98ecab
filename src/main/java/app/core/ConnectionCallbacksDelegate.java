/*
 * Adapts a ConnectionListener to ClientBase.ConnectionCallbacks by forwarding each connected and
 * connection-suspended callback, with its bundle or status code, unchanged to the wrapped
 * listener.
 */
package app.core;

import android.os.Bundle;

final class ConnectionCallbacksDelegate implements ClientBase.ConnectionCallbacks {
  final ConnectionListener delegate;

  ConnectionCallbacksDelegate(ConnectionListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void onConnectionSuspended(int statusCode) {
    delegate.onConnectionSuspended(statusCode);
  }

  @Override
  public final void onConnected(Bundle bundle) {
    delegate.onConnected(bundle);
  }
}
