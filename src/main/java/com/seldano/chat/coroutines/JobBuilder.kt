package com.seldano.chat.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

// Job helpers; each one forwards to the matching function of [JobFunctions].

/** Create a new [CompletableCoroutineJob]. */
fun CompletableJob(parent: CoroutineJob? = null): CompletableCoroutineJob =
    JobFunctions.completableJob(parent)

/**
 * The message and the optional cause are passed unchanged to JobFunctions.cancelWith.
 */
fun CoroutineJob.cancelWith(message: String, cause: Throwable? = null) {
    JobFunctions.cancelWith(this, message, cause)
}

fun CoroutineContext.cancelContext(cause: CancellationException? = null) {
    JobFunctions.cancelContext(this, cause)
}

/**
 * Inline suspend wrapper; it suspends for as long as JobFunctions.joinJob does.
 */
suspend inline fun CoroutineJob.joinJob() {
    JobFunctions.joinJob(this)
}

/**
 * Returns whatever JobFunctions.plusResource returns, which need not be the handle passed in.
 */
fun CoroutineJob.plusResource(handle: ResourceHandle): ResourceHandle {
    return JobFunctions.plusResource(this, handle)
}

fun CoroutineJob.disposeJob() {
    JobFunctions.disposeJob(this)
}

fun CoroutineContext.releaseContext() {
    JobFunctions.releaseContext(this)
}

/**
 * Get the [CoroutineJob] component of this [CoroutineContext].
 */
fun CoroutineContext.jobOf(): CoroutineJob {
    return JobFunctions.jobOf(this)
}

fun CoroutineContext.isJobActive(): Boolean {
    return JobFunctions.isJobActive(this)
}
