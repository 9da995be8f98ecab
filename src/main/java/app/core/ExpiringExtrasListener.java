package app.core;

import java.util.Map;

/**
 * A {@link GmsgHandler} that passes expiring extras to the inspector manager.
 */
public final class ExpiringExtrasListener implements GmsgHandler {

    /**
     * The inspector manager.
     */
    private final InspectorManager inspectorManager;

    public ExpiringExtrasListener(InspectorManager inspectorManager) {
        Preconditions.checkNotNull(inspectorManager, "The Inspector Manager must not be null");
        this.inspectorManager = inspectorManager;
    }

    @Override
    public final void handle(Object o, Map map) {
        // "extras" holds the extras string.
        // "expires" is the timestamp at which the extras should no longer be used.

        if (map == null || !map.containsKey("extras")) {
            // Messages without "extras" are dropped, even when "expires" is present.
            return;
        }

        // Without a parseable "expires" entry, the extras never expire.
        long expirationTimestamp = Long.MAX_VALUE;
        if (map.containsKey("expires")) {
            try {
                // Long.parseLong also throws NumberFormatException for null, so a null "expires"
                // keeps the default as well.
                expirationTimestamp = Long.parseLong((String) map.get("expires"));
            } catch (NumberFormatException ignored) {
                // keep the default expiry
            }
        }

        inspectorManager.putExtras((String) map.get("extras"), expirationTimestamp);
    }
}
