/*
 * Callbacks for start, stop and destroy events; implementers define the handling.
 */
package app.core

interface LifecycleCallbacks {
    fun onStart()
    fun onStop()
    fun onDestroy()
}
