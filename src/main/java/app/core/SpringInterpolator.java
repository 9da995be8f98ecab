package app.core;

/**
 * Interpolator driven by a damped spring. Input is elapsed time and the output is the spring's
 * position.
 */
public class SpringInterpolator implements StoppableInterpolator {
    private double stiffness;
    private double target;
    private double initialVelocity;
    private float lastInput;
    private float position;
    private float velocity;
    private float mass;
    private float threshold;
    double damping = 0.5;
    private boolean finished = false;
    private int flags = 0;

    // Advances the spring by the given time, split into several midpoint integration sub-steps.
    private void step(double timeSlice) {
        if (timeSlice == 0) {
            return;
        }

        // Sub-step count is 9 / (sqrt(k/m) * dt * 4) + 1, truncated. For example, k=100, m=1 and
        // dt=0.1 give 9/4 + 1 = 3.25, so 3 steps of about 0.033.
        int cycles = (int) ((9.0 / (Math.sqrt(stiffness / mass) * (timeSlice) * 4.0)) + 1.0);
        timeSlice = timeSlice / cycles;

        for (int i = 0; i < cycles; i++) {
            final float oldPosition = position;
            final float oldVelocity = velocity;
            // Midpoint step: estimate velocity at half the slice, then take the acceleration at
            // the midpoint for the full-slice change.
            final double vminusH = oldVelocity
                    + (-stiffness * (oldPosition - target) - oldVelocity * damping) / mass * timeSlice / 2.0;
            final double deltaVelocity = (-(oldPosition + timeSlice * vminusH / 2.0 - target) * stiffness
                    - vminusH * damping) / mass * timeSlice;
            velocity = (float) (oldVelocity + deltaVelocity);
            position = (float) (oldPosition + (oldVelocity + deltaVelocity / 2.0) * timeSlice);
            // Bit 1 reflects off 0 and bit 2 reflects off 1, mirroring position and reversing
            // velocity.
            if (flags > 0) {
                if (position < 0 && (flags & 1) == 1) {
                    position = -position;
                    velocity = -velocity;

                }
                if (position > 1 && (flags & 2) == 2) {
                    position = 2 - position;
                    velocity = -velocity;
                }
            }
        }
    }

    /**
     * Returns true if the spring is at a stable resting point near the target value.
     * This is determined by measuring the kinetic and potential energy of the spring.
     */
    @Override
    public boolean isStopped() {
        // Stopped when sqrt((m v² + k x²) / k), with x the offset from target, is at most
        // threshold. This expresses the total energy as an equivalent displacement.
        return Math.sqrt((velocity * (double) velocity * mass
                + stiffness * (position - target) * (position - target)) / stiffness) <= threshold;
    }

    @Override
    public float getVelocity() {
        return 0;
    }

    /**
     * SpringInterpolator relies on step sizes when calculating new positions. This creates
     * problems if you want to reuse the interpolator for multiple animations. Every time you
     * start a new animation you should call reset.
     *
     * @param initialValue The start of this interpolation
     * @param target       Where the spring is eventually
     * @param velocity     The initial velocity of the value being interpolated
     * @param mass         The mass of the object attached to the spring
     * @param stiffness    A higher spring stiffness is like having a stronger spring
     * @param damping      0 is no damping. For under damped springs, lower values will wobble
     *                     more. over damped springs lower values will pull toward the target
     * @param threshold    An estimate of how close to the target values are
     * @param flags        special flags to indicate if the position should be restricted between
     *                     0 and 1. If you are animating scale, or anything that goes negative or over 1 then use 3
     */
    public void reset(float initialValue, float target, float velocity, float mass, float stiffness, float damping,
                      float threshold, int flags) {
        this.damping = damping;
        this.target = target;
        this.initialVelocity = velocity;
        this.velocity = velocity;
        this.position = initialValue;
        this.stiffness = stiffness;
        this.mass = mass;
        this.threshold = threshold;
        this.finished = false;
        this.flags = flags;
        // Each call measures time as input minus lastInput. Inputs after a reset are therefore
        // counted from 0 and should not decrease.
        lastInput = 0;
    }

    @Override
    public float getInterpolation(float input) {
        double timeSlice = input - lastInput;
        step(timeSlice);
        lastInput = input;
        return position;
    }
}
