/*
 * Stand-in for the Accengage SDK's inbox Message (com.ad4screen.sdk), which no registry serves: a
 * message with its texts, date, icon, read state and buttons. Opening and clicking are tracked by
 * Accengage's servers, which this stand-in never reaches.
 */
package com.ad4screen.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one inbox message's fields and copies the button list it is given. Opening only sets the
 * read flag, and a button click does nothing.
 */
public class Message {

    private final String title;
    private final String text;
    private final Date sendDate;
    private final String urlIcon;
    private final List<Button> buttons;
    private boolean read;

    public Message(String title, String text, Date sendDate, String urlIcon, List<Button> buttons) {
        this.title = title;
        this.text = text;
        this.sendDate = sendDate;
        this.urlIcon = urlIcon;
        this.buttons = new ArrayList<>(buttons);
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void hasBeenOpenedByUser(Context context) {
        read = true;
    }

    public int countButtons() {
        return buttons.size();
    }

    public Button getButton(int index) {
        return buttons.get(index);
    }

    public static class Button {

        private final String title;
        private final HashMap<String, String> customParameters;

        public Button(String title, HashMap<String, String> customParameters) {
            this.title = title;
            this.customParameters = customParameters;
        }

        public String getTitle() {
            return title;
        }

        public HashMap<String, String> getCustomParameters() {
            return customParameters;
        }

        public void hasBeenClickedByUser(Context context) {
        }
    }
}
