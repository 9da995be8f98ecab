package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

/**
 * Collects resumers with their values and later resumes them all on a context, last added first.
 */
internal class ResumeQueue(@JvmField val context: CoroutineContext, size: Int) {
  private var index: Int = 0
  private val values: Array<Any?> = arrayOfNulls<Any?>(size)
  @Suppress("UNCHECKED_CAST")
  private val resumers: Array<Resumer<Any?>?> = arrayOfNulls<Resumer<Any?>?>(size)

  /**
   * Holds at most size entries; one more add throws ArrayIndexOutOfBoundsException.
   */
  public fun add(resumer: Resumer<*>, value: Any?) {
    values[index] = value
    resumers[index] = resumer as Resumer<Any?>
    index += 1
  }

  public fun resumeAll(context: CoroutineContext) {
    // Runs backwards, so the last resumer added is resumed first.
    for (i in resumers.indices.reversed()) {
      resumers[i]!!.resume(context, values[i])
    }
  }
}
