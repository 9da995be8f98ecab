/*
 * Single-method callback, usable as a lambda, for code to run on finish.
 */
package app.core

fun interface FinishCallback {
    fun finish()
}
