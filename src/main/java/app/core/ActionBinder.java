/*
 * Holds a tracking action and its data, and when given an ActionTracker it passes both to that
 * tracker's track method.
 */
package app.core;

public final class ActionBinder implements ConfigConsumer {
    public final TrackingData second;
    public final TrackingAction first;

    public ActionBinder(TrackingAction first, TrackingData second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Any object that is not an ActionTracker fails at the cast with a ClassCastException.
     */
    @Override // app.core.ConfigConsumer
    public final void accept(Object obj) {
        TrackingAction action = this.first;
        TrackingData data = this.second;
        ((ActionTracker) obj).track(action, data);
    }
}
