/*
 * A future whose result or failure the caller supplies. Instances come only from create(), and set
 * and setException are made public by delegating to the base class.
 */
package app.core;

public final class SettableFuture<V> extends BaseFuture<V> {

    private SettableFuture() {
        // Use create() instead.
    }

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
