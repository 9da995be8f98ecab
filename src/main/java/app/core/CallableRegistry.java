/*
 * Maps names to Callables in a plain HashMap; registering an existing name replaces the earlier
 * callable.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class CallableRegistry {
  final Map callables = new HashMap<>();

  public final void register(String name, Callable callable) {
    callables.put(name, callable);
  }
}
