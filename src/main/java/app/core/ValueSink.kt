package app.core

/**
 * A [Collector] whose values can also be offered without suspending.
 */
interface ValueSink<T> : Emitter<T>, Collector<T> {

    override suspend fun emit(value: T)

    /**
     * Returns false when the value cannot be taken without suspending.
     */
    fun tryEmit(value: T): Boolean

    fun clear()

    val subscriptionCount: ObservableState<Int>
}
