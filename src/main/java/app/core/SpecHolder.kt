/*
 * One spec of width 1008 is created at load; spec() always returns it.
 */
package app.core

private val specInstance = newSpec(width = 1008)
fun spec() = specInstance
