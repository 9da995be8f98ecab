package app.core

import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ChannelResult
import java.util.concurrent.CancellationException

/**
 * Receiving side of a channel.
 */
interface ReceiveChannel<out E> {
  /**
   * Receives an element, suspending until one is available.
   */
  public suspend fun receive(): E

  /**
   * Receives an element, suspending until one is available, and wraps the outcome in a [ChannelResult].
   */
  public suspend fun receiveCatching(): ChannelResult<E>

  /**
   * Attempts to receive an element without suspending.
   */
  public fun tryReceive(): ChannelResult<E>

  /**
   * Cancels receiving from this channel with an optional [cause].
   */
  public fun cancel(cause: CancellationException?)

  /**
   * Being an operator lets callers write `for (e in channel)` to receive elements in turn.
   */
  public operator fun iterator(): ChannelIterator<E>
}
