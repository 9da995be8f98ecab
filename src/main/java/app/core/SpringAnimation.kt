package app.core

import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

class SpringAnimation(var finalPosition: Float) {

    /** The natural frequency of the oscillation in radian per second. */
    private var angularFrequency = sqrt(50.0)

    /** Determines how quickly the oscillations ceases after the spring starts animating */
    var dampingRatio = 1.0f
        set(value) {
            // Zero is allowed and gives an undamped spring, where omegaD equals angularFrequency.
            if (value < 0.0f) {
                throw IllegalArgumentException("Damping ratio must be non-negative")
            }
            field = value
            // Clearing the flag makes the next update() recompute the roots or omegaD for the new
            // ratio.
            computed = false
        }

    private var computed = false

    // Damped angular frequency, used when 0 <= dampingRatio < 1.
    private var omegaD = 0.0
    // Roots of the characteristic equation, used when dampingRatio > 1.
    private var r1 = 0.0
    private var r2 = 0.0

    /**
     * Stored as its square root, so the getter squares it back; the default of sqrt(50) reads as
     * 50.
     */
    var stiffness: Float
        get() = (angularFrequency * angularFrequency).toFloat()
        set(value) {
            if (value <= 0.0f) {
                throw IllegalArgumentException("Spring stiffness constant must be positive.")
            }
            angularFrequency = sqrt(value.toDouble())
            computed = false
        }

    private fun compute() {
        if (computed) return

        // finalPosition is compared with the sentinel from SpringMath to detect that it was never
        // set.
        check(finalPosition != SpringMath.unsetValue()) {
            "Error: Final position of the spring must be set before the animation " + "starts"
        }

        val dampingRatioSquared = dampingRatio.toDouble() * dampingRatio
        // A ratio of exactly 1 needs nothing precomputed; the critically damped branch uses
        // angularFrequency directly.
        if (dampingRatio > 1) {
            // over damped
            r1 = (-dampingRatio * angularFrequency + angularFrequency *
                sqrt(dampingRatioSquared - 1))
            // Both roots are negative and r2 is the smaller, so r2 - r1 is never zero here.
            r2 = (-dampingRatio * angularFrequency - angularFrequency *
                sqrt(dampingRatioSquared - 1))
        } else if (dampingRatio >= 0 && dampingRatio < 1) {
            // under damped
            omegaD = angularFrequency * sqrt((1 - dampingRatioSquared))
        }
        computed = true
    }

    /**
     * Update the given value according to the system configurations and initial conditions
     *
     * @param lastDisplacement Displacement value from the animation
     * @param lastVelocity Velocity value from the animation
     * @param timeElapsed Time elapsed in milliseconds
     * @return the packed displacement and velocity
     */
    fun update(
        lastDisplacement: Float,
        lastVelocity: Float,
        timeElapsed: Long
    ): Long {
        compute()
        // Example: 16 ms becomes 0.016 s.
        val deltaT = timeElapsed.toDouble() / 1000.0 // to second

        // Adjust the displacement value with finalPosition, since it is calculated based on the
        // equilibrium position as 0
        val x0 = lastDisplacement - finalPosition
        val velocity: Double
        val velocity0 = lastVelocity.toDouble()

        val displacement: Double
        // The same three ranges as compute() pick the closed-form solution of the damped
        // oscillator.
        if (dampingRatio > 1) {
            // overdamped
            val coeffA = x0 - (r2 * x0 - velocity0) / (r2 - r1)
            val coeffB = (r2 * x0 - velocity0) / (r2 - r1)
            val pow1 = exp(r2 * deltaT)
            val pow2 = exp(r1 * deltaT)
            displacement = coeffA * pow1 + coeffB * pow2
            velocity = coeffA * r2 * pow1 + coeffB * r1 * pow2
        } else if (dampingRatio == 1.0f) {
            // critically damped
            val coeffB = x0
            val coeffA = velocity0 + angularFrequency * x0
            val powE = exp(-angularFrequency * deltaT)
            displacement = (coeffB + coeffA * deltaT) * powE
            // Derivative of (B + A·t)·e^(-ω·t) with respect to t.
            velocity = (coeffB + coeffA * deltaT) * powE * -angularFrequency + coeffA * powE
        } else {
            // underdamped
            val b = dampingRatio * angularFrequency
            val coeffA = x0
            val coeffB = (1 / omegaD) * (b * x0 + velocity0)
            val powE = exp(-b * deltaT)
            val cosineTerm = cos(omegaD * deltaT)
            val sineTerm = sin(omegaD * deltaT)
            displacement = powE * (cosineTerm * coeffA + sineTerm * coeffB)
            velocity = -angularFrequency * displacement * dampingRatio + (-x0 * omegaD * sineTerm + coeffB * omegaD * cosineTerm) *
                    powE
        }

        // Displacement is shifted back from the equilibrium origin before both values are packed
        // into one Long.
        return SpringMath.packMotion((displacement + finalPosition).toFloat(), velocity.toFloat())
    }

}
