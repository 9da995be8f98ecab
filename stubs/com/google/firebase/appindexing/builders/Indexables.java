/*
 * Stand-in for Firebase App Indexing's Indexables (com.google.firebase.appindexing.builders),
 * which no registry serves: builds note documents to index.
 */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

/**
 * build captures the last name and URL set into a fixed Indexable, and a field that was never set
 * stays null.
 */
public final class Indexables {

    private Indexables() {
    }

    public static NoteDigitalDocumentBuilder noteDigitalDocumentBuilder() {
        return new NoteDigitalDocumentBuilder();
    }

    public static class NoteDigitalDocumentBuilder {

        private String name;
        private String url;

        public NoteDigitalDocumentBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public NoteDigitalDocumentBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Indexable build() {
            final String name = this.name;
            final String url = this.url;
            return new Indexable() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String getUrl() {
                    return url;
                }
            };
        }
    }
}
