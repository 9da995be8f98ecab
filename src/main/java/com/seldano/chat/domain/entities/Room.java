package com.seldano.chat.domain.entities;

import androidx.annotation.Keep;

/**
 * The chat room with a professional: its last message and the messages not read yet.
 */
@Keep
public class Room {
    private Integer id;
    private Message last_message;
    private Long pending_messages;

    public Room(Integer id, Message last_message, Long pending_messages) {
        this.id = id;
        this.last_message = last_message;
        this.pending_messages = pending_messages;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Message getLast_message() {
        return last_message;
    }

    public Long getPending_messages() {
        return pending_messages;
    }
}
