/*
 * A Callable that returns a new JsonWrapper around a fresh, empty JSONObject on every call, so no
 * two callers share one instance.
 */
package app.core;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class EmptyJsonCallable implements Callable {
  public final JsonFactory jsonFactory;

  public EmptyJsonCallable(JsonFactory JsonFactory) {
    this.jsonFactory = JsonFactory;
  }

  @Override
  public final Object call() {
    return new JsonWrapper(new JSONObject());
  }
}
