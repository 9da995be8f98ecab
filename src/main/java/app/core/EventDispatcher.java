/*
 * Decorates events for their named backend, then persists and schedules them, all off the caller's
 * thread. send queues dispatch on the executor. dispatch looks up the backend in AdConfig,
 * decorates the event, and stores and schedules it inside networkInfo.run. Outcomes reach the
 * caller only through the callback: null on success, or the exception.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

/**
 * EventDispatcher schedules events for dispatch and upload.
 */
public class EventDispatcher implements EventTransport {
  /**
   * The logger is named after app.core.Transport, not after this class.
   */
  private static final Logger LOGGER = Logger.getLogger(app.core.Transport.class.getName());
  private final Executor executor;
  private final AdConfig config;
  private final Scheduler2 scheduler;
  private final StorageProvider storage;
  private final NetworkInfo2 networkInfo;

  @Inject
  public EventDispatcher(Executor executor,
                  AdConfig config, Scheduler2 scheduler, StorageProvider storage, NetworkInfo2 networkInfo) {
      this.executor = executor;
      this.config = config;
      this.scheduler = scheduler;
      this.storage = storage;
      this.networkInfo = networkInfo;
    }

  /** Schedule an event to be dispatched. */
  @Override
  public void send(final EventPayload metadata, final EncodedEvent event,
               final Callback callback) {
    // Returns at once; errors never propagate to the caller of send.
    executor.execute(() -> dispatch(metadata, callback, event));
  }

  private Object storeEvent(EventPayload metadata, EncodedEvent encodedEvent) {
    storage.persist(metadata, encodedEvent);
    scheduler.schedule(metadata, 1);
    return null;
  }

  private void dispatch(EventPayload metadata, Callback callback, EncodedEvent event) {
    try {
      TransportBackend transportBackend = config.get(metadata.getBackendName());
      // An unregistered backend name gets an IllegalArgumentException in the callback, and nothing
      // is stored or scheduled.
      if (transportBackend == null) {
        String errorMessage =
                String.format("Transport backend '%s' is not registered", metadata.getBackendName());
        LOGGER.warning(errorMessage);
        callback.onComplete(new IllegalArgumentException(errorMessage));
        return;
      }
      EncodedEvent encodedEvent = transportBackend.decorate(event);

      // Storing and scheduling run through networkInfo.run. Success is reported only after that
      // call returns.
      networkInfo.run(() ->
        storeEvent(metadata, encodedEvent)
      );
      callback.onComplete(null);
    } catch (Exception e) {
      LOGGER.warning("Error scheduling event " + e.getMessage());
      callback.onComplete(e);
    }
  }
}
