/*
 * Forwards every received broadcast to its owner through ConnectionOwner.handleBroadcast, ignoring
 * the intent's contents.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BroadcastListener extends BroadcastReceiver {
    final ConnectionOwner owner;

    BroadcastListener(ConnectionOwner client) {
        this.owner = client;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectionOwner.handleBroadcast(this.owner);
    }
}
