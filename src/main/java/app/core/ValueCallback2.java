package app.core;

/**
 * Generic single-method callback that receives one value of type T.
 */
public interface ValueCallback2<T> {
  void onValue(T value);
}
