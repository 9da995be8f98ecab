package app.core

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TwoWayConverter

/**
 * An animation whose value and velocity are computed from a play time in nanoseconds.
 */
interface Animation2<T, V : AnimationVector> {

    /**
     * Duration of the animation in nanoseconds.
     */
    fun durationNanos(): Long

    /**
     * Whether the animation is infinite.
     */
    val isInfinite: Boolean

    /**
     * Converter between [T] and [V] used to drive the animation.
     */
    fun typeConverter(): TwoWayConverter<T, V>

    /**
     * Calculates the value at the given play time of the animation.
     *
     * @param playTimeNanos the play time for this calculation.
     *
     * @return the [T] value at playtime [playTimeNanos]
     */
    fun getValueFromNanos(playTimeNanos: Long): T

    /**
     * Calculates the velocity vector at [playTimeNanos] of the animation.
     *
     * @param playTimeNanos the play time for this calculation.
     */
    fun getVelocityVector(playTimeNanos: Long): V

    /**
     * Target value of the animation.
     */
    fun getTargetValue(): T

    /**
     * Returns `true` once the play time has reached the duration.
     *
     * @param playTimeNanos the play time for this calculation.
     */
    fun isFinishedAt(playTimeNanos: Long): Boolean = playTimeNanos >= durationNanos()
}
