/*
 * Stand-in for Firebase App Indexing (com.google.firebase.appindexing), which no registry serves.
 * The on-device index belongs to Google Play services, which this stand-in never reaches: it keeps
 * the updated content in memory, keyed by URL.
 */
package com.google.firebase.appindexing;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAppIndex {

    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private final Map<String, Indexable> index = new HashMap<>();

    public static FirebaseAppIndex getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            index.put(indexable.getUrl(), indexable);
        }
    }
}
