/*
 * On failure, logs a warning that the engine reference is rejected and then releases the held JS
 * engine handle.
 */
package app.core;

final class JsRejectionCallback implements ErrorListener {
  final JsEngineHandle engine;

  JsRejectionCallback(JsEngineBuilder builder, JsEngineHandle engine) {
    this.engine = engine;
  }

  @Override
  public final void onFailure() {
    Log2.warn("Rejecting reference for JS Engine.");
    engine.release();
  }
}
