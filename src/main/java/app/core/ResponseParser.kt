package app.core

import java.io.IOException

/**
 * A parser which converts a ResponseReader to a decoded message.
 */
interface ResponseParser<T : Any> {
  /**
   * Parses the given responseReader.
   *
   * @param responseReader contains the data for which to create a T instance.
   * @return the created T instance
   */
  @Throws(IOException::class)
  fun parse(responseReader: ResponseReader): T
}
