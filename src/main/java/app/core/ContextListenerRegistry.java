/*
 * Holds a set of listeners and the latest context, and tells listeners when a context is
 * available. A listener registered while a context is stored is called at once. setContext stores
 * the new context and calls every registered listener. clear drops the context but keeps the
 * listeners.
 */
package app.core;

import android.content.Context;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextListenerRegistry {

    /**
     * The copy-on-write set lets setContext iterate while listeners are added. Registering the
     * same listener twice stores it once but calls it twice.
     */
    private final Set<ContextListener> listeners = new CopyOnWriteArraySet();

    private volatile Context context;

    public void register(ContextListener listener) {
        Context context = this.context;
        if (context != null) listener.onContextAvailable(context);
        listeners.add(listener);
    }

    public void clear() {
        this.context = null;
    }

    public void setContext(Context context) {
        this.context = context;
        Iterator<ContextListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ContextListener listener = iterator.next();
            listener.onContextAvailable(context);
        }
    }
}
