/*
 * Stand-in for Airship's Analytics (com.urbanairship.analytics), which no registry serves: keeps
 * the associated identifiers in memory and sends nothing.
 */
package com.urbanairship.analytics;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    private final Map<String, String> associatedIdentifiers = new HashMap<>();

    public AssociatedIdentifiers.Editor editAssociatedIdentifiers() {
        return new AssociatedIdentifiers.Editor() {
            @Override
            void onApply(Map<String, String> identifiers) {
                synchronized (associatedIdentifiers) {
                    associatedIdentifiers.putAll(identifiers);
                }
            }
        };
    }
}
