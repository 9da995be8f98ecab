/*
 * Draws a card application's step indicator on the canvas from a fractional progress value. Step
 * count and animation duration are staged in a State builder and applied together by commit(),
 * which also clamps the current step into the new range. go() clamps its target and either
 * animates progress towards it or sets it at once. onDraw reads progress to fill the line and
 * colour the dots.
 */
package com.galtetia.one.components

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.galtetia.one.android.R

/**
 * The steps of a card application as a row of dots joined by a line: the steps done and the
 * current one in the primary colour, the rest grey. Moving to another step animates the line.
 */
class CardsStepView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private var stepsNumber = 0
    private var animationDuration = 0L
    private var currentStep = 0
    /**
     * Fractional step position that onDraw draws; while an animation runs it trails currentStep,
     * e.g. 1.5 halfway from step 1 to step 2.
     */
    private var progress = 0f

    private val donePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.primary_color) }
    private val todoPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, android.R.color.darker_gray) }

    /** The changes to make, applied together by commit(). */
    val state: State
        get() = State()

    inner class State {
        // Each State starts from the current values, so a builder that sets only one of them keeps
        // the other as it was.
        private var steps = stepsNumber
        private var duration = animationDuration

        fun stepsNumber(number: Int): State = apply { steps = number }

        fun animationDuration(millis: Int): State = apply { duration = millis.toLong() }

        fun commit() {
            stepsNumber = steps
            animationDuration = duration
            // With 0 steps the upper bound is floored at 0 so coerceIn still gets a valid range;
            // e.g. current step 4 with 3 steps becomes 2.
            currentStep = currentStep.coerceIn(0, (stepsNumber - 1).coerceAtLeast(0))
            progress = currentStep.toFloat()
            invalidate()
        }
    }

    /** Shows the step (counted from 0) as the current one. */
    fun go(step: Int, animate: Boolean) {
        val target = step.coerceIn(0, (stepsNumber - 1).coerceAtLeast(0))
        // Animating from progress rather than currentStep lets a new move continue from wherever a
        // running one has drawn to.
        val from = progress
        currentStep = target
        // A zero duration, which holds until a commit sets one, jumps straight to the target.
        if (animate && animationDuration > 0) {
            ValueAnimator.ofFloat(from, target.toFloat()).apply {
                duration = animationDuration
                addUpdateListener { progress = it.animatedValue as Float; invalidate() }
                start()
            }
        } else {
            progress = target.toFloat()
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (24 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (stepsNumber <= 0) return
        // Dots are inset by their radius so the outer ones fit; e.g. width 300, height 24, no
        // padding, 4 steps gives radius 6, start 6, end 294, gap 96.
        val radius = height / 4f
        val centerY = height / 2f
        val start = paddingLeft + radius
        val end = width - paddingRight - radius
        val gap = if (stepsNumber > 1) (end - start) / (stepsNumber - 1) else 0f
        todoPaint.strokeWidth = radius / 2
        donePaint.strokeWidth = radius / 2
        canvas.drawLine(start, centerY, end, centerY, todoPaint)
        canvas.drawLine(start, centerY, start + gap * progress, centerY, donePaint)
        for (step in 0 until stepsNumber) {
            val x = if (stepsNumber > 1) start + gap * step else (start + end) / 2
            // Comparing with fractional progress colours a dot as soon as the animated line
            // reaches it.
            canvas.drawCircle(x, centerY, radius, if (step <= progress) donePaint else todoPaint)
        }
    }
}
