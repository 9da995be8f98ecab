/*
 * Collects content URIs to observe, each paired with a flag for descendant URIs, in a hash set so
 * equal pairs are stored once. Two trigger sets are equal when they hold the same pairs, whatever
 * order they were added in.
 */
package app.core;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public final class ContentUriTriggers {
    private final Set<ObservedUri> observedUris = new HashSet<>();

    public ContentUriTriggers() {
    }

    /**
     * The same URI added once with true and once with false gives two separate entries, because
     * the flag is part of ObservedUri equality.
     */
    public void add(Uri uri, boolean z) {
        ObservedUri observedUri = new ObservedUri(uri, z);
        observedUris.add(observedUri);
    }

    /**
     * Returns the live backing set, not a copy, so changes made through it alter these triggers.
     */
    public Set<ObservedUri> getUris() {
        return observedUris;
    }

    public int size() {
        return observedUris.size();
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || ContentUriTriggers.class != obj.getClass()) {
            z = false;
        } else {
            ContentUriTriggers contentUriTriggers = (ContentUriTriggers) obj;
            if (!observedUris.equals(contentUriTriggers.observedUris)) {
                z = false;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        return observedUris.hashCode();
    }

    public static final class ObservedUri {
        private final boolean triggerForDescendants;
        private final Uri uri;

        ObservedUri(Uri uri2, boolean z) {
            uri = uri2;
            triggerForDescendants = z;
        }


        public Uri getUri() {
            return uri;
        }

        public boolean isTriggerForDescendants() {
            return triggerForDescendants;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || ObservedUri.class != obj.getClass()) {
                return false;
            }
            ObservedUri observedUri = (ObservedUri) obj;
            return triggerForDescendants == observedUri.triggerForDescendants && uri.equals(observedUri.uri);
        }

        /**
         * Mixes both fields to match equals; a null uri throws here and in equals.
         */
        @Override
        public int hashCode() {
            return (uri.hashCode() * 31) + (triggerForDescendants ? 1 : 0);
        }
    }
}
