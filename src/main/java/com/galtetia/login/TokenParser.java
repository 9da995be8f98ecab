package com.galtetia.login;

import android.util.Base64;
import android.util.Pair;

import org.json.JSONObject;

/**
 * Reads the token of a sign-in deep link: a JWT whose payload names the account's email.
 */
public final class TokenParser {

    private TokenParser() {
    }

    /**
     * Returns (token, email), or null when the token is not a JWT with an email claim.
     */
    public static Pair<String, String> parseToken(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8");
            String email = new JSONObject(payload).optString("email", "");
            return email.isEmpty() ? null : new Pair<>(token, email);
        } catch (Exception e) {
            return null;
        }
    }
}
