package com.galtetia.login.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galtetia.login.Prefs;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.dal.models.LoginResponse;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * Layout direction, the stored login and the device-authentication helpers of the sign-in screens.
 */
public final class RtlHelper {

    private static final String KEY_LOGIN_RESPONSE = "login_response";
    private static final String KEY_ACCOUNT_RESPONSE = "account_response";

    private RtlHelper() {
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Stores the login, marked logged or not yet, and remembers its email as the last one used.
     */
    public static void saveLogin(LoginResponse response, boolean logged) {
        response.setLogged(logged ? 1 : 0);
        saveLoginResponse(response, false);
        if (response.getAccountCustomer() != null && response.getAccountCustomer().getEmail() != null) {
            Prefs.putString("lastEmailLogged", response.getAccountCustomer().getEmail());
        }
    }

    /**
     * Stores the login; null removes it, and clearSession also drops the stored session token.
     */
    public static void saveLoginResponse(LoginResponse response, boolean clearSession) {
        Prefs.putString(KEY_LOGIN_RESPONSE, response == null ? null : new Gson().toJson(response));
        if (clearSession) {
            Prefs.putString("user_jsc", null);
        }
    }

    public static LoginResponse getLoginResponse() {
        String json = Prefs.getString(KEY_LOGIN_RESPONSE);
        return json == null ? null : new Gson().fromJson(json, LoginResponse.class);
    }

    public static void saveAccountResponse(GaltetiaAccountLoginResponse response) {
        Prefs.putString(KEY_ACCOUNT_RESPONSE, new Gson().toJson(response));
    }

    /**
     * A successful response without account data, for a login that ended without one.
     */
    public static GaltetiaAccountLoginResponse getEmptyResponse() {
        GaltetiaAccountLoginResponse response = new GaltetiaAccountLoginResponse();
        response.setSuccess(true);
        response.setLoginResponse(new LoginResponse());
        return response;
    }

    /**
     * True when the device has a secure lock screen to confirm the user with.
     */
    public static boolean canUseBiometrics() {
        Context context = SessionManager.getInstance().getContext();
        KeyguardManager keyguard = context == null ? null : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isDeviceSecure();
    }

    /**
     * The system screen that confirms the device credential, or null without a secure lock screen.
     */
    public static Intent createDeviceAuthIntent(Context context, String title, String description) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard == null ? null : keyguard.createConfirmDeviceCredentialIntent(title, description);
    }
}
