/*
 * Runnable that pairs an EventDispatcher owner with the DispatchItem it was created for, both
 * fixed at construction.
 */
package app.core;

final class DeferredRunnable implements Runnable
{
    final EventDispatcher owner;
    final DispatchItem item;
    
    DeferredRunnable(final EventDispatcher owner, final DispatchItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void run() {
    }
}
