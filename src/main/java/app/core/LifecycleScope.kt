/*
 * Returns the coroutine scope stored for this Lifecycle. If none is stored yet, it builds one and
 * publishes it with a compare-and-set.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl

/**
 * A convenience method to attach a coroutine scope to the lifecycle.
 */
val Lifecycle.coroutineScope: at1
    get() {
        while (true) {
            val existingScope = c().get() as LifecycleCoroutineScopeImpl?
            if (existingScope != null) {
                return existingScope
            }
            val newScope = LifecycleCoroutineScopeImpl(
                this,
                ac4.b(null) + gl0.c().y0(),
            )
            // A failed compare-and-set means another caller stored a scope first, so the loop
            // rereads and returns that one; only the scope that wins gets e() called.
            if (c().compareAndSet(null, newScope)) {
                newScope.e()
                return newScope
            }
        }
    }
