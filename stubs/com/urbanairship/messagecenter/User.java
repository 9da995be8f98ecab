/*
 * Stand-in for Airship's message center User (com.urbanairship.messagecenter), which no registry
 * serves. The user is created by Airship's servers, which this stand-in never reaches, so it has
 * no id or password.
 */
package com.urbanairship.messagecenter;

public class User {

    public String getId() {
        return null;
    }

    public String getPassword() {
        return null;
    }
}
