/*
 * Checks a string against Android's Patterns.WEB_URL. Any exception, such as one caused by a null
 * input, yields false.
 */
package app.core;

import android.util.Patterns;

/**
 Helper class for validating URLs.
 */
public class UrlValidator {

    public static boolean isValidUrl(String urlString) {
        try {
            return Patterns.WEB_URL.matcher(urlString).matches();
        } catch (Exception e) {
            return false;
        }
    }
}
