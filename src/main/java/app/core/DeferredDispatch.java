/*
 * Runnable that captures dispatch parameters, a dispatcher, a listener and options when it is
 * built. It performs the dispatch later, on whatever thread calls run.
 */
package app.core;

public final class DeferredDispatch implements Runnable {

    public final DispatchParams params;
    public final Dispatcher dispatcher;
    public final DispatchListener listener;
    public final DispatchOptions options;

    public DeferredDispatch(
            DispatchParams dispatchParams,
            Dispatcher dispatcher,
            DispatchListener listener,
            DispatchOptions options) {
        this.params = dispatchParams;
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.options = options;
    }

    @Override
    public final void run() {
        DispatchParams p = this.params;
        Dispatcher d = this.dispatcher;
        DispatchListener l = this.listener;
        DispatchOptions o = this.options;
        // Only the source and target of the params are passed on. Each call to run dispatches
        // again.
        d.dispatch(p.source, p.target, l, o);
    }
}
