/*
 * Wraps a ListenableFuture and carries a name and an extra value alongside it. Every Future and
 * listener method forwards to the wrapped future, so cancelling or completing one is seen through
 * the other.
 */
package app.core;

import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class NamedListenableFuture implements ListenableFuture {
    /**
     * Carried with the future and returned by getValue; it has no effect on completion or results.
     */
    private final Object value;
    private final String name;
    private final ListenableFuture delegate;

    public NamedListenableFuture(Object value, String name, ListenableFuture future) {
        this.value = value;
        this.name = name;
        this.delegate = future;
    }

    public final Object getValue() {
        return this.value;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return this.delegate.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    /**
     * Combines the name with the identity hash, so two wrappers with the same name still print
     * differently, e.g. "load@12345".
     */
    @Override
    public final String toString() {
        return this.name + '@' + System.identityHashCode(this);
    }

    @Override
    public final Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.get(timeout, timeUnit);
    }
}
