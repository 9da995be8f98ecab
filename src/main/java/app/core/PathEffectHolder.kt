package app.core

import android.graphics.PathEffect

internal class PathEffectHolder : PathEffectProvider
{
    // Set by whoever builds the holder; reading before assignment throws
    // UninitializedPropertyAccessException.
    lateinit var pathEffect: PathEffect
}
