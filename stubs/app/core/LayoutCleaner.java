package app.core;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the session-recording SDK (no registry serves it): clean(appKey) starts a
 * recording session for the app key, clean(view) marks a view as sensitive so that it is left out
 * of recordings. Nothing is recorded or sent.
 */
public final class LayoutCleaner {

    private static String appKey;
    private static final Set<View> hiddenViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private LayoutCleaner() {
    }

    /** Starts the session for the given app key. */
    public static synchronized void clean(String key) {
        appKey = key;
    }

    /** Hides a sensitive view from the recording. */
    public static synchronized void clean(View view) {
        if (view != null) {
            hiddenViews.add(view);
        }
    }
}
