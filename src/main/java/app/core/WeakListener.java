/*
 * Handles a message by refreshing the ad view of a weakly held AdSession and, when a feature flag
 * allows, telling its ad loader that loading finished. Once the session has been collected,
 * messages are ignored.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.Map;

final class WeakListener implements MessageHandler {
    private final WeakReference owner;

    WeakListener(AdSession session, SessionKey key) {
        // Held through a weak reference so this listener does not keep the session reachable.
        this.owner = new WeakReference(session);
    }

    @Override
    public final void handle(Object obj, Map map) {
        AdSession session = (AdSession) this.owner.get();
        if (session != null) {
            AdSession.getAdView(session).refresh();
            if (((Boolean) AdServiceRegistry.getInstance().getValue(AdFlags.NOTIFY_LOADER_ENABLED)).booleanValue()) {
                AdSession.getAdLoader(session).notifyLoaded();
            }
        }
    }
}
