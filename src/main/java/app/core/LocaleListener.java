/*
 * Callback interface that receives the new Locale through onLocaleChanged.
 */
package app.core;

import java.util.Locale;

public interface LocaleListener {
    void onLocaleChanged(Locale locale);
}
