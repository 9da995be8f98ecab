/*
 * Declares a single dispose operation for releasing a held resource.
 */
package app.core

internal interface ResourceHandle {
    fun dispose()
}
