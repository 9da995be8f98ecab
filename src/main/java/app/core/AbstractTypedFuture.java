/*
 * Joins AbstractFutureBase with the TypedFuture interface and adds no behaviour of its own.
 */
package app.core;

abstract class AbstractTypedFuture<V> extends AbstractFutureBase<V> implements TypedFuture<V> {
    AbstractTypedFuture() {
        super();
    }
}
