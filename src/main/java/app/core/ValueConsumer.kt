package app.core

/**
 * A single-method interface, so lambdas convert to it through SAM conversion.
 */
fun interface ValueConsumer<T> {
	
	fun accept(value: T)
}
