package com.seldano.chat.coroutines

/**
 * Job node that forwards the cancellation cause to [handler].
 */
private class CancelHandler(
    private val handler: (Throwable?) -> Unit
) : AbstractJob(),
    (Throwable?) -> Unit {
    /**
     * Calling the object as a function and cancellation both pass the same cause to handler.
     */
    override fun invoke(cause: Throwable?) {
        onCancel(cause)
    }

    override fun onCancel(cause: Throwable?) {
        handler(cause)
    }
}
