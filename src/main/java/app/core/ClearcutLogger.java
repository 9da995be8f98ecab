/*
 * Loads a clearcut logging client through DynamiteLoader and initializes it with the wrapped
 * context. Loading runs inline in the constructor or on the background pool, depending on a flag.
 * The loaded field is set only after both load and init succeed. The no-argument constructor
 * leaves logger null and loaded false.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzcgq;

import java.util.concurrent.ExecutorService;

public final class ClearcutLogger {

    private final ExecutorService executor = ThreadPools.BACKGROUND;

    ClearcutApi logger;

    boolean loaded;

    public ClearcutLogger(Context context) {
        AdFlags.initialize(context);
        if (!(Boolean) AdServiceRegistry.getInstance().getValue(AdFlags.BACKGROUND_CLEARCUT_INIT)) {
            load(context);
        } else {
            // The constructor can return before loading finishes, so loaded may read false for a
            // while afterward.
            executor.execute(() -> ClearcutLogger.this.load(context));
        }
    }

    public ClearcutLogger() {}

    private final void load(Context context) {
        // Returns without loading when CLEARCUT_LOGGING is off, leaving logger null and loaded
        // false.
        if (!(Boolean) AdServiceRegistry.getInstance().getValue(AdFlags.CLEARCUT_LOGGING)) {
            return;
        }
        try {
            logger =
                    (ClearcutApi) DynamiteLoader.load(
                            context,
                            "com.google.android.gms.ads.clearcut.DynamiteClearcutLogger",
                            ClearcutApiStub::asInterface);
            ObjectWrapper wrapper = ObjectWrappers.wrap(context);
            logger.init(wrapper, "GMA_SDK");
            loaded = true;

        } catch (zzcgq | RemoteException | NullPointerException e) {
            // Load or init failures, including a null pointer from a missing logger, are logged
            // and swallowed, so loaded stays false.
            Logger2.error("Cannot dynamite load clearcut");
        }
    }
}
