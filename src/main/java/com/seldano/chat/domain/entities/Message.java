/*
 * Holds a chat message's id, text and creation time as unparsed strings, set once by the
 * constructor and read only through getters; the text lives in the field named string.
 */
package com.seldano.chat.domain.entities;

import androidx.annotation.Keep;

/**
 * A chat message as the service sends it; created_at is "yyyy-MM-dd'T'HH:mm:ssZ".
 */
@Keep
public class Message {
    private String id;
    private String string;
    private String created_at;

    public Message(String id, String string, String created_at) {
        this.id = id;
        this.string = string;
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public String getString() {
        return string;
    }

    public String getCreated_at() {
        return created_at;
    }
}
