package app.core

/**
 * Creates a [ResultContinuation] with an optional [parent].
 */
public fun <T> createResultContinuation(parent: ParentHandle? = null): ResultContinuation<T> = ResultContinuationImpl(parent)

/**
 * Completes this [ResultContinuation] with the value or the exception held by [result].
 */
public fun <T> ResultContinuation<T>.completeWith(result: Result<T>): Boolean =
    result.fold({resumeValue(it)}, {resumeException(it)})
