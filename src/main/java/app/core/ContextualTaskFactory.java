package app.core;

import android.content.Context;

// Factory that produces ContextualTask instances from request/response pairs
// using an injected app context, telemetry service, and callback holder.
public final class ContextualTaskFactory {

  private final Context context;
  private final TelemetryService telemetryService;
  private final CallbackHolder callbackHolder;
  private final String tag;

  /**
   * context must be non-null because getApplicationContext is called here; every task this factory
   * builds shares the same dependency instances.
   */
  public ContextualTaskFactory(
      Context context,
      TelemetryService telemetryService,
      CallbackHolder callbackHolder,
      String tag) {
    // Keep the application Context
    this.context = context.getApplicationContext();
    this.telemetryService = telemetryService;
    this.callbackHolder = callbackHolder;
    this.tag = tag;
  }

  // Builds a ContextualTask wired with the stored dependencies
  public final ContextualTask create(RequestData requestData, ResponseData responseData) {
    // Each call builds a new task; only the request and response differ between tasks.
    return new ContextualTask(
        this.context,
        this.tag,
        requestData,
        responseData,
        this.telemetryService,
        this.callbackHolder);
  }
}
