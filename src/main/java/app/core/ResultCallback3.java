package app.core;

/**
 * Callback interface extending CallbackBase that receives one CallbackResult through onResult.
 */
public interface ResultCallback3 extends CallbackBase {

  void onResult(CallbackResult result);

}
