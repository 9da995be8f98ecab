/*
 * Lazily creates a single ContextHelper for the process and returns it on every call.
 */
package app.core;

import android.content.Context;

public class SingletonHolder3 {

    private ContextHelper helper = null;
    private static SingletonHolder3 instance = new SingletonHolder3();


    public static ContextHelper get(Context context) {
        return instance.getHelper(context);
    }

    /**
     * Synchronized so concurrent first calls create only one helper. The application context is
     * used when available, so later context arguments are ignored once the helper exists.
     */
    public final synchronized ContextHelper getHelper(Context context) {
        if (helper == null) {
            Context appContext =
                    context.getApplicationContext() != null ?
                            context.getApplicationContext() : context;
            helper = new ContextHelper(appContext);
        }

        return helper;
    }
}
