package app.core

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import java.io.IOException

/**
 * A parser which converts a ResponseReader to a decoded message. It is the response mapper the
 * Apollo client calls (map reads through parse).
 */
interface ResponseParser<T : Any> : ResponseFieldMapper<T> {
  /**
   * Parses the given responseReader.
   *
   * @param responseReader contains the data for which to create a T instance.
   * @return the created T instance
   */
  @Throws(IOException::class)
  fun parse(responseReader: ResponseReader): T

  override fun map(responseReader: ResponseReader): T = parse(responseReader)
}
