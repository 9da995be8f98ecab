/*
 * Sets the bar's progress on each animation frame, moving linearly between the two given values.
 */
package app.core

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

/**
 * Animates a progress bar's progress from one value to another.
 */
class ProgressBarAnimation(
    private val progressBar: ProgressBar?,
    private val from: Float,
    private val to: Float
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        super.applyTransformation(interpolatedTime, t)
        // With from 20, to 80 and time 0.5 the progress is 50; toInt truncates, and a null bar is
        // skipped.
        progressBar?.progress = (from + (to - from) * interpolatedTime).toInt()
    }
}
