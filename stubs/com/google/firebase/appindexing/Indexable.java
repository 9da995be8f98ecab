/*
 * Stand-in for Firebase App Indexing's Indexable (com.google.firebase.appindexing), which no
 * registry serves: one piece of app content (name and URL) to index.
 */
package com.google.firebase.appindexing;

public interface Indexable {

    String getName();

    String getUrl();
}
