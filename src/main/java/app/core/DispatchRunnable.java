/*
 * Delivers one AdResponse to a listener when run, for example after being posted to another
 * thread. The listener is looked up from the dispatcher's holder at run time, not at construction.
 */
package app.core;

public final class DispatchRunnable implements Runnable {
    public final Dispatcher dispatcher;
    public final AdResponse response;

    public DispatchRunnable(Dispatcher dispatcher, AdResponse adResponse) {
        this.dispatcher = dispatcher;
        this.response = adResponse;
    }

    @Override
    public final void run() {
        ResponseListenerHolder.getListener(this.dispatcher.holder).onAdResponse(this.response);
    }
}
