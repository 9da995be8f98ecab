package app.core

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.RenderNode
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.compose.ui.platform.AndroidComposeView

/**
 * Delegate for managing much of the rendering that uses Android's RenderNode.
 */
@RequiresApi(Build.VERSION_CODES.Q)
class RenderNodeLayer(
	private val ownerView: AndroidComposeView
) : RenderNodeApi {
	/**
	 * This node is owned by this layer; every getter and setter below reads or writes it directly.
	 */
	private val renderNode: RenderNode = RenderNodeFactory.create("Compose")
	
	/**
	 * Sets the bounds of this render node.
	 */
	override fun setPosition(
		left: Int,
		top: Int,
		right: Int,
		bottom: Int
	): Boolean = renderNode.setPosition(left, top, right, bottom)
	
	/**
	 * Sets whether this render node is clipped to its bounds.
	 */
	override fun setClipToBounds(value: Boolean) {
		renderNode.setClipToBounds(value)
	}
	
	/**
	 * Sets whether this render node is clipped to its outline.
	 */
	override fun setClipToOutline(value: Boolean) {
		renderNode.setClipToOutline(value)
	}
	
	/**
	 * Sets whether the content of this render node has overlapping rendering.
	 */
	override fun setHasOverlappingRendering(hasOverlappingRendering: Boolean): Boolean =
		renderNode.setHasOverlappingRendering(hasOverlappingRendering)
	
	/**
	 * Sets the alpha of this render node.
	 */
	override fun setAlpha(value: Float) {
		renderNode.setAlpha(value)
	}
	
	/**
	 * Sets the vertical translation of this render node, in pixels.
	 */
	override fun setTranslationY(value: Float) {
		renderNode.setTranslationY(value)
	}
	
	/**
	 * Sets the horizontal translation of this render node, in pixels.
	 */
	override fun setTranslationX(value: Float) {
		renderNode.setTranslationX(value)
	}
	
	/**
	 * These read the bounds set by setPosition; width is right - left, e.g. left 10 and right 110
	 * give 100.
	 */
	override fun top(): Int = renderNode.top
	
	override fun left(): Int = renderNode.left
	
	override fun bottom(): Int = renderNode.bottom
	
	override fun right(): Int = renderNode.right
	
	override fun getWidth(): Int = renderNode.width
	
	override fun getHeight(): Int = renderNode.height
	
	/**
	 * Sets the rotation value for this render node around the X axis, in degrees.
	 */
	override fun setRotationX(value: Float) {
		renderNode.setRotationX(value)
	}
	
	/**
	 * Sets the rotation value for this render node around the Y axis, in degrees.
	 */
	override fun setRotationY(value: Float) {
		renderNode.setRotationY(value)
	}
	
	/**
	 * Sets the rotation value for this render node around the Z axis, in degrees.
	 */
	override fun setRotationZ(value: Float) {
		renderNode.setRotationZ(value)
	}
	
	/**
	 * Sets the camera distance of this render node.
	 */
	override fun setCameraDistance(value: Float) {
		renderNode.setCameraDistance(value)
	}
	
	/**
	 * Sets the base elevation of this render node, in pixels.
	 */
	override fun setElevation(value: Float) {
		renderNode.setElevation(value)
	}
	
	/**
	 * Sets the color of the ambient shadow.
	 */
	override fun setAmbientShadowColor(value: Int) {
		renderNode.setAmbientShadowColor(value)
	}
	
	/**
	 * Sets the color of the spot shadow.
	 */
	override fun setSpotShadowColor(value: Int) {
		renderNode.setSpotShadowColor(value)
	}
	
	/**
	 * Applies the given effect to the render node; only done from API 31 on.
	 */
	override fun setLayerPaint(value: LayerEffect?) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			RenderNodeEffects.INSTANCE.apply(renderNode, value)
		}
	}
	
	/**
	 * Sets the x coordinate of the pivot of this render node, in pixels.
	 */
	override fun setPivotX(value: Float) {
		renderNode.setPivotX(value)
	}
	
	/**
	 * Sets the y coordinate of the pivot of this render node, in pixels.
	 */
	override fun setPivotY(value: Float) {
		renderNode.setPivotY(value)
	}
	
	/**
	 * Sets the horizontal scale of this render node.
	 */
	override fun setScaleX(value: Float) {
		renderNode.setScaleX(value)
	}
	
	/**
	 * Sets the vertical scale of this render node.
	 */
	override fun setScaleY(value: Float) {
		renderNode.setScaleY(value)
	}
	
	/**
	 * Fills the passed matrix with the node's current transform rather than returning a new one.
	 */
	override fun getMatrix(matrix: Matrix) {
		renderNode.getMatrix(matrix)
	}
	
	/**
	 * Whether this render node has a recorded display list.
	 */
	override val hasDisplayList: Boolean
		get() = renderNode.hasDisplayList()
	
	/**
	 * Draws the render node into the given canvas.
	 */
	override fun drawInto(canvas: Canvas) {
		// Canvas.drawRenderNode needs a hardware-accelerated canvas.
		canvas.drawRenderNode(renderNode)
	}
	
	override fun alpha(): Float = renderNode.alpha
	
	override fun setOutline(outline: Outline?) {
		renderNode.setOutline(outline)
	}
	
	override fun clipToBounds(): Boolean = renderNode.clipToBounds
	
	override fun clipToOutline(): Boolean = renderNode.clipToOutline
	
	override fun elevation(): Float = renderNode.elevation
	
	// Temporarily redirects the holder's canvas to the render node's recording canvas while block draws,
	// clipping to the given path when one is passed.
	override fun record(drawScope: CanvasHolder, transform: DrawPath?, block: (DrawCanvas) -> Unit) {
		// The holder's canvas is swapped only between beginRecording and endRecording and is put
		// back before recording ends, so later draws reach the original canvas again.
		val canvas = renderNode.beginRecording()
		val previousCanvas = drawScope.canvas().nativeCanvas()
		drawScope.canvas().setNativeCanvas(canvas)
		val graphicsScope = drawScope.canvas()
		if (transform != null) {
			// save and restore share the same condition, so the clip ends with block and never
			// leaks into the restored canvas.
			graphicsScope.save()
			DrawCanvasDefaults.clipPath(graphicsScope, transform, 0, 2, null)
		}
		block(graphicsScope)
		if (transform != null) {
			graphicsScope.restore()
		}
		drawScope.canvas().setNativeCanvas(previousCanvas)
		renderNode.endRecording()
	}
	
	/**
	 * Shifts both edges by offset, so width and height stay the same.
	 */
	override fun offsetLeftAndRight(offset: Int) {
		renderNode.offsetLeftAndRight(offset)
	}
	
	override fun offsetTopAndBottom(offset: Int) {
		renderNode.offsetTopAndBottom(offset)
	}
	
	/**
	 * hasDisplayList reads false afterwards until record runs again.
	 */
	override fun discardDisplayList() {
		renderNode.discardDisplayList()
	}
}
