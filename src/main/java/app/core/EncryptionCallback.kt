/*
 * Reports whether setting up stored-data encryption succeeded, or the exception it failed with.
 */
package app.core

interface EncryptionCallback {
    fun onSuccess()

    fun onFailure(exception: Exception)
}
