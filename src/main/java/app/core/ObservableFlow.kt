/*
 * All StateFlow members forward to the wrapped flow through delegation, so collectors see its
 * values unchanged.
 */
package app.core

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.fuseStateFlow
import kotlinx.coroutines.flow.internal.FusibleFlow
import kotlin.coroutines.CoroutineContext

/**
 * Read-only view of a [StateFlow] that keeps a reference to the job producing it.
 */
@OptIn(InternalCoroutinesApi::class)
class ObservableFlow<T>(
    private val flow: StateFlow<T>,
    private val job: Job?
) :
    StateFlow<T> by flow, Flow<T>, FusibleFlow<T> {

    /**
     * Hands fusion to fuseStateFlow so that buffer, conflate or flowOn applied to this wrapper
     * follow StateFlow fusion rules rather than the generic ones.
     */
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> =
        fuseStateFlow(context, capacity, onBufferOverflow)
}
