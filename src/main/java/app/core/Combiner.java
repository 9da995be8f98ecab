package app.core;

/**
 * Combines two values together.
 */
public interface Combiner<TInput, TResult> {

    /**
     * Combines its current data with the given result value in the aggregate.
     *
     * @param data   current aggregate value
     * @param result next value to combine with the aggregate
     */
    TInput combine(TInput data, TResult result);
}
