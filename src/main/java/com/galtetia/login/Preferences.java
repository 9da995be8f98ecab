package com.galtetia.login;

/**
 * The registration screens' name for {@link Prefs}.
 */
public final class Preferences extends Prefs {
    private Preferences() {
    }
}
