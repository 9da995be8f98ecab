/*
 * Declares setters for a graphics layer's scale, alpha, shadow elevation, rotations, camera
 * distance, translation, transform origin, shape, clipping, render effect and shadow colors.
 * Because it extends Density, implementers also convert between dp and pixels.
 */
package app.core

import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density

interface GraphicsLayerScope : Density
{
    fun setScaleX(scaleX: Float)

    fun setScaleY(scaleY: Float)

    fun setAlpha(alpha: Float)

    fun setShadowElevation(shadowElevation: Float)

    fun setRotationX(rotationX: Float)

    fun setRotationY(rotationY: Float)

    fun setRotationZ(rotationZ: Float)

    fun setCameraDistance(cameraDistance: Float)

    fun setTranslationX(translationX: Float)

    fun setTranslationY(translationY: Float)

    fun setTransformOrigin(transformOrigin: Long)

    fun setShape(shape: Shape)

    fun setClip(clip: Boolean)

    fun setRenderEffect(renderEffect: RenderEffect?)

    fun setAmbientShadowColor(ambientShadowColor: Long)

    fun setSpotShadowColor(spotShadowColor: Long)
}
