package app.core

import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * What the home screen's items do on screen: flow() says the key of an item each time it comes
 * into view (at least half of it inside the visible area), and updates() changes when the
 * screen's content is to be loaded again (ads and images reload on it): each time the screen's
 * lifecycle, when given, comes back to the front.
 */
class StateStore(lifecycle: Lifecycle? = null) {

    private val shown = HashSet<Any>()
    private val appeared = MutableSharedFlow<Any>(extraBufferCapacity = 64)
    private val reloads = MutableStateFlow("")

    fun flow(): Flow<Any> = appeared.asSharedFlow()

    init {
        lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                reload()
            }
        })
    }

    fun updates(): StateFlow<String> = reloads.asStateFlow()

    fun urls(): StateFlow<String> = updates()

    /** Asks everything that follows updates() to load again. */
    fun reload() {
        reloads.value = System.nanoTime().toString()
    }

    /** The item's size, its bounds and the visible part of the screen, after a layout. */
    fun update(key: Any, size: IntSize, bounds: Rect, visibleArea: Rect) {
        val overlap = bounds.intersect(visibleArea)
        val area = size.width.toFloat() * size.height
        val visible = !overlap.isEmpty && area > 0 && overlap.width * overlap.height >= area / 2
        synchronized(shown) {
            if (visible) {
                if (shown.add(key)) {
                    appeared.tryEmit(key)
                }
            } else {
                shown.remove(key)
            }
        }
    }

    fun remove(key: Any) {
        synchronized(shown) {
            shown.remove(key)
        }
    }
}
