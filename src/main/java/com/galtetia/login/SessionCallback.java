package com.galtetia.login;

/**
 * Result of checking a stored session with the account service.
 */
public interface SessionCallback {
    void onSuccess();

    void onFailure();
}
