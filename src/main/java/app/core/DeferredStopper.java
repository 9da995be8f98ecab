package app.core;

/**
 * Error listener that stops the engine reached through its stored JsEngineHandle each time onError
 * fires.
 */
final class DeferredStopper implements ErrorListener {
  final JsEngineHandle handle;

  DeferredStopper(JsEngineHandle jsEngineHandle) {
    this.handle = jsEngineHandle;
  }

  @Override
  public final void onError() {
    JsEngineHandle.getEngine(this.handle).stop();
  }
}
