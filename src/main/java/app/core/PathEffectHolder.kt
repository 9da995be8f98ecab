package app.core

import android.graphics.PathEffect

internal class PathEffectHolder : PathEffectProvider
{
    // Reading before assignment throws UninitializedPropertyAccessException, and only this class
    // can assign it.
    lateinit var pathEffect: PathEffect
        private set
}
