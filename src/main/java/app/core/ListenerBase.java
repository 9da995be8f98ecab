/*
 * Observer that is also Disposable; it adds no methods of its own.
 */
package app.core;

public interface ListenerBase<T> extends ObserverBase<T>, Disposable {
}
