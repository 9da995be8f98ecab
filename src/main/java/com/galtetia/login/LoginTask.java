package com.galtetia.login;

import android.os.Handler;
import android.os.Looper;

import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;

/**
 * Ends an accepted sign-in: remembers the email (and the encoded credentials, when given) for the
 * next sign-in, then lets the activity store the login and answer the host.
 */
public class LoginTask {

    private final GaltetiaLoginActivity activity;
    private final GaltetiaAccountLoginResponse response;
    private final String encodedCredentials;

    public LoginTask(GaltetiaLoginActivity activity, GaltetiaAccountLoginResponse response, String encodedCredentials) {
        this.activity = activity;
        this.response = response;
        this.encodedCredentials = encodedCredentials;
    }

    public void execute(final String email) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (encodedCredentials != null) {
                    Prefs.putString("lastUserPassLogin", encodedCredentials);
                }
                activity.handleLoginSuccess(response);
                if (email != null && !email.isEmpty()) {
                    Prefs.putString("lastEmailLogged", email);
                }
            }
        });
    }
}
