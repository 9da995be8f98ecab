/*
 * Channel that holds at most one buffered element in a single slot guarded by a ReentrantLock. An
 * offer first tries to hand its element to an entry taken from takeFirstSend. If none accepts it,
 * the element overwrites the slot, and any element it replaces goes to onUndeliveredElement. A
 * poll takes the slot's element and resets the slot to EMPTY.
 */
package app.core

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.internal.UndeliveredElementException

open class ConflatedBufferChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?,
) : AbstractChannel<E>(onUndeliveredElement) {

    private val lock = ReentrantLock()
    /**
     * EMPTY marks an empty slot; any other value is an element of type E.
     */
    private var bufferedElement: Any? = EMPTY

    final override fun isBufferAlwaysEmpty(): Boolean {
        return false
    }

    final override fun isBufferEmpty(): Boolean {
        return lock.withLock {
            bufferedElement === EMPTY
        }
    }

    final override fun isBufferAlwaysFull(): Boolean {
        return false
    }

    final override fun isBufferFull(): Boolean {
        return false
    }

    override fun offerInternal(
        element: E,
    ): Any {
        // Under the lock, a non-null closedForSend is returned at once. Waiting entries are tried
        // only when nothing is buffered: the first whose tryResumeSend returns non-null is kept,
        // and a Closed entry is returned as the result.
        val receive: SendElement<E> = lock.withLock {
            closedForSend?.let { return it }

            var resumed: SendElement<E>? = null
            if (bufferedElement === EMPTY) {
                loop@ while (true) {
                    when (val sent = takeFirstSend()) {
                        null -> break@loop
                        is Closed<*> -> return sent
                        else -> if (sent.tryResumeSend(element, null) != null) {
                            resumed = sent
                            break@loop
                        }
                    }
                }
            }
            if (resumed == null) {
                // No entry took the element, so it overwrites the slot; a failure from the
                // displaced element's callback is thrown, otherwise OFFER_SUCCESS is returned.
                val undeliveredException = handleUndeliveredElement(element)
                undeliveredException?.let { throw it }
                return OFFER_SUCCESS
            }
            resumed
        }
        // The resumed element is completed outside the lock
        receive.completeResumeSend(element)
        return receive.resumeToken()
    }

    override fun pollInternal(): Any? {
        lock.withLock {
            bufferedElement.let {
                if (it === EMPTY) return closedForSend ?: POLL_FAILED
                bufferedElement = EMPTY
                return it
            }
        }
    }

    override fun enqueueReceive(
        receive: Receive<E>,
    ): Boolean {
        lock.withLock {
            return super.enqueueReceive(receive)
        }
    }

    override fun onCancelIdempotent(
        wasClosed: Boolean,
    ) {
        // Resetting the slot to EMPTY passes any buffered element to the callback; its exception
        // is held until super.onCancelIdempotent has run.
        val undeliveredElementException = lock.withLock {
            handleUndeliveredElement(EMPTY)
        }
        super.onCancelIdempotent(wasClosed)
        undeliveredElementException?.let { throw it }
    }

    /**
     * Callers hold the lock. Always stores element in the slot; a previous element, when a
     * callback exists, goes to callUndeliveredElement, whose exception is returned rather than
     * thrown.
     */
    private fun handleUndeliveredElement(
        element: Any?,
    ): UndeliveredElementException? {
        var undeliveredException: UndeliveredElementException? = null
        if (bufferedElement !== EMPTY) {
            onUndeliveredElement?.let {
                @Suppress("UNCHECKED_CAST")
                val undeliveredElement = bufferedElement as E
                undeliveredException = callUndeliveredElement(it, undeliveredElement)
            }
        }
        bufferedElement = element
        return undeliveredException
    }

    override fun debugString(): String {
        return lock.withLock {
            "(value=$bufferedElement)"
        }
    }
}
