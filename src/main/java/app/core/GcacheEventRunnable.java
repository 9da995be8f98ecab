/*
 * When run, sends the stored map to the listener as an onGcacheInfoEvent event.
 */
package app.core;

import java.util.Map;

public final class GcacheEventRunnable implements Runnable {

    public final Map values;
    public final GcacheListener listener;

    public GcacheEventRunnable(GcacheListener listener, Map values) {
        this.listener = listener;
        this.values = values;
    }

    @Override
    public final void run() {

        // The listener is used through its JsonListener type, which supplies sendEvent.
        JsonListener listener = this.listener;
        Map map = this.values;
        int i = GcacheHost.state;
        listener.sendEvent("onGcacheInfoEvent", map);
    }
}
