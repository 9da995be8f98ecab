/*
 * Records the clock's elapsedRealtime in mark() and answers hasElapsed by comparing against it; 0
 * means unmarked.
 */
package app.core;

final
class Throttle {

	private long lastTime;

	private final
	MeasurementEvent clock;

	public Throttle(
		final MeasurementEvent clock) {

		Preconditions.k(clock);

		this.clock = clock;
	}

	public
	void reset() {
		lastTime = 0;
	}

	public
	void mark() {
		lastTime = clock.elapsedRealtime();
	}

	public
	boolean hasElapsed(
		final long delay) {

		// An unmarked throttle, including one after reset(), always passes.
		if (lastTime == 0L) {
			return true;
		}

		final long now =
			clock.elapsedRealtime();

		// Strictly greater: with lastTime 1000, now 1500 and delay 500, 500 > 500 is false.
		return now - lastTime > delay;
	}

	public Throttle(
		final MeasurementEvent clock,
		final long lastTime) {

		Preconditions.k(clock);

		this.clock = clock;
		this.lastTime = lastTime;
	}
}
