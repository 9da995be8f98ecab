package app.core

import kotlin.coroutines.coroutineContext

class CollectingFlow<T>(
    private val collector: Collector<T>,
    private val block: suspend (Collector<T>) -> Unit
) : Collector<T> {
    override suspend fun emit(value: T) {
        collector.emit(value)
    }

    /**
     * Runs [block] on a scoped wrapper of [collector], then continues into
     * [collector] itself when it is another [CollectingFlow].
     */
    suspend fun collectValues() {

        // The wrapper is bound to the coroutine context that called collectValues.
        val safeCollector = ScopedCollector(collector, coroutineContext)
        try {
            block(safeCollector)
        } finally {
                // Runs even when block throws or is cancelled.
                safeCollector.releaseIntercepted()
        }

        // A chained CollectingFlow is only collected after block completes normally.
        if (collector is CollectingFlow<*>) {
            collector.collectValues()
        }
    }
}
