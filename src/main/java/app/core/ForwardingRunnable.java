/*
 * Wraps an OwnerRef so that running it hands that owner to the static OwnerRef.execute.
 */
package app.core;

final class ForwardingRunnable implements Runnable {
    final OwnerRef owner;

    ForwardingRunnable(OwnerRef ownerRef) {
        this.owner = ownerRef;
    }

    @Override
    public final void run() {
        OwnerRef.execute(owner);
    }
}
