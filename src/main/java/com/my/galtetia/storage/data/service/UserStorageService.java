package com.my.galtetia.storage.data.service;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

/**
 * Persists the last fetched user-info JSON of the signed-in user in shared preferences.
 */
@Keep
public final class UserStorageService {

    private static final String STORE_NAME = "User_key";
    private static final String KEY_USER = "user_key";

    private static WeakReference<UserStorageService> sInstance = new WeakReference<>(null);

    private final SharedPreferences mPrefs;

    private UserStorageService(Context context) {
        mPrefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserStorageService getInstance(Context context) {
        UserStorageService instance = sInstance.get();
        if (instance == null) {
            instance = new UserStorageService(context.getApplicationContext());
            sInstance = new WeakReference<>(instance);
        }
        return instance;
    }

    /**
     * The stored user JSON, or null when none is stored.
     */
    public String getCurrent() {
        return mPrefs.getString(KEY_USER, null);
    }

    /**
     * Stores the user JSON; null removes it.
     */
    public void replace(String user) {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, user);
        }
        editor.commit();
    }

    public void clearUserState() {
        mPrefs.edit().clear().commit();
    }
}
