package app.core

import android.graphics.Shader
import android.os.Build

/**
 * A mode that matches none of the four values falls back to CLAMP.
 */
fun toTileMode(mode: Int): Shader.TileMode = when {
    TileModeValue.matches(mode, TileModeValue.clamp) -> Shader.TileMode.CLAMP
    TileModeValue.matches(mode, TileModeValue.repeat) -> Shader.TileMode.REPEAT
    TileModeValue.matches(mode, TileModeValue.mirror) -> Shader.TileMode.MIRROR
    TileModeValue.matches(mode, TileModeValue.decal) -> {
        // The decal mode is only taken from the framework on API 31 and later
        if (Build.VERSION.SDK_INT >= 31) {
            TileModeApi31_1.decal
        } else {
            // Below API 31 the framework has no DECAL tile mode, so CLAMP is used instead.
            Shader.TileMode.CLAMP
        }
    }
    else -> Shader.TileMode.CLAMP
}
