/*
 * Composition local whose provided value lives in a remembered mutable state built with the given
 * policy, and each recomposition writes into it.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class DynamicProvidableCompositionLocal<T>(
    private val policy: StatePolicy<T>,
    defaultFactory: () -> T
) : CompositionLocal<T>(
    defaultFactory
) {

    @Composable
    override fun provided(value: T): ProvidedValue<T> {
        val state = remember { MutableStateFactory.create(value, policy) }
        state.value = value
        return state
    }
}
