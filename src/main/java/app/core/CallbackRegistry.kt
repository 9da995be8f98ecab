/*
 * Delivers string data to callbacks keyed by integer id; unknown ids do nothing.
 */
package app.core

internal class CallbackRegistry {
    val callbacks: MutableMap<Int, ValueCallback> = mutableMapOf()

    fun dispatch(id: Int, data: String) = callbacks[id]?.callback?.invoke(data)
}
