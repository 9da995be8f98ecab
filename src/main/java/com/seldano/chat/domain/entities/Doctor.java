package com.seldano.chat.domain.entities;

import androidx.annotation.Keep;

/**
 * A professional of the medical chat, as the service lists it: profile, speciality, availability
 * and the chat room the user has with them.
 */
@Keep
public class Doctor {
    private String hash;
    private String name;
    private String title;
    private String title_html;
    private String avatar;
    private String overview;
    private String status;
    private String collegiate_number;
    private String saturated;
    private String schedule;
    private int timezone_offset;
    private Speciality speciality;
    private Room room;

    public String getHash() {
        return hash;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_html() {
        return title_html;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOverview() {
        return overview;
    }

    /**
     * "online" or "offline".
     */
    public String getStatus() {
        return status;
    }

    public String getCollegiate_number() {
        return collegiate_number;
    }

    public String getSaturated() {
        return saturated;
    }

    /**
     * The opening hours as the service words them, or null.
     */
    public String getSchedule() {
        return schedule;
    }

    /**
     * Minutes from UTC of the professional's time zone.
     */
    public int getTimezone_offset() {
        return timezone_offset;
    }

    public Speciality getSpeciality() {
        return speciality;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }
}
