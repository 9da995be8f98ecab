/*
 * Connects to an ad service client and returns a future for the outcome. connect builds a result
 * future and its connected and failed callbacks. Under the lock, it then creates a client on the
 * looper from AdSdkTracing and starts the availability check and connection. The static accessors
 * give those callbacks the client, the lock and the connected flag. disconnect, under the same
 * lock, disconnects the client, drops the reference and flushes binder commands.
 */
package app.core;

import android.content.Context;
import android.os.Binder;

import java.util.concurrent.Future;

public final class ServiceConnector {
    private AdServiceClient client;
    private boolean connected;
    private final Context context;
    private final Object lock = new Object();

    ServiceConnector(Context context) {
        this.context = context;
    }

    static AdServiceClient getClient(ServiceConnector connector) {
        return connector.client;
    }

    static Object getLock(ServiceConnector connector) {
        return connector.lock;
    }

    static void markConnected(ServiceConnector connector, boolean connected) {
        connector.connected = connected;
    }

    static void disconnect(ServiceConnector connector) {
        synchronized (connector.lock) {
            GmsClientBase client = connector.client;
            if (client != null) {
                client.disconnect();
                connector.client = null;
                // Sends any binder commands still queued by this thread to the kernel once the
                // client has been released.
                Binder.flushPendingCommands();
            }
        }
    }

    static boolean isConnected(ServiceConnector connector) {
        return connector.connected;
    }

    final Future connect(ServiceRequest request) {
        ResultFuture resultFuture = new ResultFuture(this);
        ConnectionCallback onConnected = new ConnectionCallback(this, request, resultFuture);
        ConnectionFailedCallback onDisconnected = new ConnectionFailedCallback(this, resultFuture);
        // Holding the lock while the client is created and connected keeps disconnect from running
        // between those two steps.
        synchronized (this.lock) {
            this.client = new AdServiceClient(this.context, AdSdkTracing.getLooperHelper().getLooper(), onConnected, onDisconnected);
            this.client.checkAvailabilityAndConnect();
        }
        return resultFuture;
    }
}
