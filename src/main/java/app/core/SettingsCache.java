/*
 * Keeps SettingsCache instances in a static map keyed by content Uri, each with a content resolver
 * field; COLUMNS names a key column and a value column, and clearAll() runs under the class lock.
 */
package app.core;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

public final class SettingsCache {
    private static final Map<Uri, SettingsCache> cache = new ErrorMap<>();
    public static final String[] COLUMNS = {"key", "value"};
    private ContentResolver contentResolver;

    static synchronized void clearAll() {
        Iterator<SettingsCache> iterator = SettingsCache.cache.values().iterator();
        if(iterator.hasNext()) {
            // Any cached entry ends here with a NullPointerException.
            ContentResolver resolver = iterator.next().contentResolver;
            throw null;
        }

        SettingsCache.cache.clear();
    }
}
