package app.core;

import com.google.android.gms.internal.ads.zzbtu;

/**
 * Error callback that reports an error when a JS engine cannot be obtained.
 */
final class JsEngineErrorCallback implements ErrorListener {
  final Callback2 callback;
  final JsEngineHandle engine;

  JsEngineErrorCallback(JsEngineManager manager, Callback2 callback, JsEngineHandle engine) {
    this.callback = callback;
    this.engine = engine;
  }

  /**
   * The callback hears about the error before the engine is shut down.
   */
  @Override
  public final void onFailure() {
    callback.onError(new zzbtu("Unable to obtain a JavascriptEngine."));
    engine.shutdown();
  }
}
