package app.core

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Suspends the coroutine for [timeMillis] milliseconds without blocking a thread, then resumes it.
 * Returns at once when [timeMillis] is not positive, and never schedules a resume for [Long.MAX_VALUE].
 * The wait is cancellable.
 *
 * @param timeMillis time in milliseconds.
 */
suspend fun delay(timeMillis: Long) {
    // Zero or negative returns without suspending, so no cancellation check happens here.
    if (timeMillis <= 0) return // don't delay
    // For Long.MAX_VALUE no resume is scheduled, so only cancellation ends the wait.
    return suspendCancellableCoroutine sc@ { cont: CancellableContinuation<Unit> ->
        if (timeMillis < Long.MAX_VALUE) {
            cont.context.delay.scheduleResume(timeMillis, cont)
        }
    }
}

/**
 * The [Delay] of the context's [ContinuationInterceptor], or [DefaultDelay] when it is not one.
 */
internal val CoroutineContext.delay: Delay get() = get(ContinuationInterceptor) as? Delay ?: DefaultDelay
