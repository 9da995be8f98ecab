/*
 * Adds cache(), which wraps the stream in a CachedStream unless it already is one.
 */
package app.core;

public abstract class CacheableStream<T>
        extends ResponseObservable<T>
        implements StreamSource<T> {
    public final CacheableStream<T> cache() {
        return this instanceof CachedStream ? this : new CachedStream<T>(this);
    }
}
