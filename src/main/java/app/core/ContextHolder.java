/*
 * Process-wide singleton that stores one application Context for later lookup through
 * getInstance().
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

/*
 * Singleton class that holds the current application context.
 */
public final class ContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static final ContextHolder INSTANCE = new ContextHolder();
    private Context context;

    private ContextHolder() { }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Keeps the application context rather than the one passed in, so an Activity is not retained
     * by the static instance. Passing null clears the stored context.
     */
    public final void setContext(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }
}
