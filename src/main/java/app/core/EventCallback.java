/*
 * Declares a single callback that receives a TrackFormat for an event.
 */
package app.core;

public interface EventCallback {
  public abstract void onEvent(TrackFormat format);
}
