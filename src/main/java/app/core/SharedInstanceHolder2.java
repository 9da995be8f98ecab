/*
 * Holds one TtcSignalsFactory created when the class loads and returns it from every get call.
 */
package app.core;

final class SharedInstanceHolder2 {
  private static final TtcSignalsFactory instance = new TtcSignalsFactory();

  static TtcSignalsFactory get() {
    return instance;
  }
}
