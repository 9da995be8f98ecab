/*
 * Holds a TrackOwner and an exception; accept casts its argument to TrackConfig.
 */
package app.core;

public final class ResultHolder implements ConfigConsumer {

    public final Exception error;
    public final TrackOwner task;

    public ResultHolder(TrackOwner task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public final void accept(Object obj) {
        // A non-TrackConfig argument throws ClassCastException.
        TrackConfig result = (TrackConfig) obj;
    }
}
