/*
 * Stores long values in a TimestampStore under int keys: record() writes under the caller's key,
 * and both mark methods write the clock's current time under key -1. from() returns the tracker
 * that TrackerRegistry gives for the context.
 */
package app.core;

import android.content.Context;

public final
class AnalyticsTracker {

	private final TimestampStore storage;
	private final MeasurementEvent clock;

	/**
	 * Package-private, so code outside the package obtains a tracker through from().
	 */
	AnalyticsTracker(
		final MeasurementEvent clock,
		final TimestampStore storage) {

		this.clock   = clock;
		this.storage = storage;
	}

	public static
	AnalyticsTracker from(
		final Context context) {

		return
			TrackerRegistry
				.getInstance(context)
				.getTracker();
	}

	public final
	void record(
		final int prop,
		final long value) {

		storage.put(prop, value);
	}

	public final
	void clear() {
		storage.clear();
	}

	public final
	void markConfigUpdated(
		final ConfigParcelWrapper config) {

		storage.put(-1, clock.currentTimeMillis());
	}

	public final
	void markUpdated() {

		storage.put(-1, clock.currentTimeMillis());
	}
}
