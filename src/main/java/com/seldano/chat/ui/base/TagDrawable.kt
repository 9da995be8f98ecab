/*
 * Draws a rounded rectangle that fills the bounds, then centres the text on it; the corner radius
 * and text size scale with the screen density read at construction.
 */
package com.seldano.chat.ui.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A rounded tag of the given colour with the text written on it in white.
 */
class TagDrawable(context: Context, private val text: String, color: Int) : Drawable() {

    private val density = context.resources.displayMetrics.density
    private val background = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        textSize = 11 * density
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val rect = RectF(bounds)
        canvas.drawRoundRect(rect, 4 * density, 4 * density, background)
        // Ascent is negative, so this moves the baseline down by half the glyph height: ascent -10
        // and descent 3 give centerY + 3.5.
        val baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, rect.centerX(), baseline, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        background.alpha = alpha
        textPaint.alpha = alpha
    }

    /**
     * Only the background is filtered; the text stays white.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        background.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
