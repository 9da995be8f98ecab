package app.core;

import android.os.Handler;

/**
 * Source of events that can be observed through registered listeners.
 */
public interface HandlerEventSource {

  /**
   * Adds an event listener.
   *
   * @param eventHandler A handler for events.
   * @param eventListener A listener of events.
   */
  void addListener(Handler eventHandler, EventCallback eventListener);

  /**
   * Removes an event listener.
   *
   * @param eventListener The listener to remove.
   */
  void removeListener(EventCallback eventListener);
}
