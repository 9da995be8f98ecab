/*
 * Keeps a screen state in Compose MutableState, so composables that read getState recompose when
 * setState replaces the value.
 */
package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class StateHolder<S>(initialState: S) {
    private val state: MutableState<S> = mutableStateOf(initialState)
    private val _update: MutableState<S> = mutableStateOf(initialState)
    private val isRefreshing: MutableState<Boolean> = mutableStateOf(false)

    fun getState(): S {
        return state.value
    }

    fun setRefreshing(refreshing: Boolean) {
        isRefreshing.value = refreshing
    }

    fun setState(value: S) {
        state.value = value
    }
}
