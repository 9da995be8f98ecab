package com.seldano.chat.coroutines

/**
 * An object that can be released when no longer needed.
 */
interface Releasable {

    /**
     * Releases this object.
     */
    fun release()
}
