/*
 * Runs a suspending task between start and stop callbacks: each start launches it in a scope from
 * the given context, and stop or destroy cancels it.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class ScopedTaskRunner(
    context: CoroutineContext,
    private val task: suspend CoroutineScope.() -> Unit
) : LifecycleCallbacks {

    private val scope = CoroutineScope(context)
    private var job: Job? = null

    override fun onStop() {
        job?.cancel()
        job = null
    }

    override fun onDestroy() {
        job?.cancel()
        job = null
    }

    override fun onStart() {
        // Cancelling first keeps at most one job running.
        job?.cancel("Old job was still running!")

        job = scope.launch(block = task)
    }
}
