package app.core

/**
 * Told once the SDK configuration has been read, whether discovery succeeded or not.
 */
fun interface ConfigurationCallback {
    fun finish()
}
