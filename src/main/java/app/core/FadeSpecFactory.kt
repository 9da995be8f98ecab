/*
 * Supplies the height animation spec for AnimatedAd: it ignores the transition segment, so growing
 * and shrinking both use a one-second tween with no delay.
 */
package app.core

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

object FadeSpecFactory {
    @Composable
    operator fun invoke(segment: Transition.Segment<Boolean>): FiniteAnimationSpec<Dp> {
        return tween<Dp>(durationMillis = 1000, delayMillis = 0)
    }
}
