/*
 * Wraps an array of Locales in an android.os.LocaleList.
 */
package app.core;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListFactory {
    public static LocaleList create(Locale[] locales) {
        return new LocaleList(locales);
    }
}
