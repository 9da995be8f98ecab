/*
 * Gives composables a StateStore and binds layout elements to it: current() falls back to a
 * call-site store tied to the current lifecycle, and bindState sends each element's geometry to
 * the store and listens for its key.
 */
package app.core

import android.graphics.Rect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView

/**
 * Null by default, which sends current() to its fallback store unless a provider sets one.
 */
private val LocalStateStore = compositionLocalOf<StateStore?> { null }

/**
 * The state store of the content being composed: the one a screen provides, else one of its own
 * for this place in the composition, bound to the screen's lifecycle.
 */
object StateBindings {
    @Composable
    fun current(): StateStore = LocalStateStore.current ?: app.core.rememberImageLoader()

    @Composable
    fun rememberImageLoader(): StateStore = current()

    @Composable
    fun rememberTracker(): StateStore = current()

    @Composable
    fun imageLoader(): StateStore = current()
}

fun <T : Any> Modifier.bindState(
    key: T,
    state: StateStore,
    onWhenStateChanged: (key: T) -> Unit
) = this.composed(
    inspectorInfo = {
        properties["key"] = key
    }
) {

    val view = LocalView.current

    // Restarted only when key changes; the callback runs for each emission equal to key.
    LaunchedEffect(key1 = key) {
        state.flow().collect { name ->
            if (key == name)
                onWhenStateChanged(key)
        }
    }
    // Drops the key from the store when the element leaves composition or key changes.
    DisposableEffect(key1 = key) {
        onDispose {
            state.remove(key)
        }
    }
    this.onGloballyPositioned { coordinates ->
        val bounds = coordinates.boundsInRoot()
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        val size = coordinates.size
        state.update(key, size, bounds, rect.toComposeRect())
    }
}
@Composable
fun rememberImageLoader(): StateStore {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Without keys, the store persists while this call site stays composed, even if the lifecycle
    // owner changes.
    return remember() {
        StateStore(lifecycleOwner.lifecycle)
    }
}
