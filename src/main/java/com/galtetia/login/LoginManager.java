package com.galtetia.login;

/**
 * The registration and two-factor screens' name for the {@link SessionManager}.
 */
public final class LoginManager extends SessionManager {
    private LoginManager() {
    }
}
