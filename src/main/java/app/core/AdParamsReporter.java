/*
 * Decides whether ad parameters get reported, and hands them off for sending. send encodes a
 * non-empty map with the injected encoder and logs it. It queues a ParamsSendTask on the executor
 * only when three flags, read once in the constructor, allow it. reportNow and reportLater differ
 * only in the secondary-URL argument they pass, so reportNow also needs the immediate-reporting
 * flag. Subclasses share the params map, the executor and the listener.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** Reports the 'params' of an ad event. */
public class AdParamsReporter {
  protected final String adFormat = (String) ReportingFlags.AD_FORMAT.value();
  /**
   * Collected parameters.
   */
  protected final Map params = new HashMap();
  protected final Executor executor;
  protected final ParamsListener listener;
  private final ParamsEncoder encoder;

  protected final boolean enabled;
  private final boolean allowWithoutPrimary;

  private final boolean scarEnabled;

  protected AdParamsReporter(
      Executor executor, ParamsListener listener, ParamsEncoder encoder) {
    this.executor = executor;
    this.listener = listener;
    this.enabled = (boolean) AdServiceRegistry.getInstance().getFlagValue(AdFlags.PARAMS_REPORTING_ENABLED);
    this.encoder = encoder;
    this.allowWithoutPrimary = (boolean) AdServiceRegistry.getInstance().getFlagValue(AdFlags.IMMEDIATE_PARAMS_REPORTING_ENABLED);
    this.scarEnabled = (boolean) AdServiceRegistry.getInstance().getFlagValue(AdFlags.SCAR_PARAMS_REPORTING_ENABLED);
  }

  protected final String encode(Map map) {
    return encoder.encode(map);
  }

  /**
   * Encode and send give params to the server.
   *
   * @param params that need to be sent, before they are encoded.
   * @param shouldUseSecondaryURL true when called from {@link #reportNow}.
   */
  private final void send(Map params, boolean shouldUseSecondaryURL) {
    if (!params.isEmpty()) {
      String encodedMap = encoder.encode(params);
      Log2.debug(encodedMap);
      // A missing "scar" key yields null, and Boolean.parseBoolean(null) is false, so such maps
      // are treated as non-scar.
      boolean scar = Boolean.parseBoolean((String) params.get("scar"));

      // Example: scar=true with scarEnabled false blocks the send; any map without scar=true
      // passes this check.
      boolean scarConditions = !scar || scarEnabled;
      boolean urlConditions = !shouldUseSecondaryURL || allowWithoutPrimary;

      if (enabled && urlConditions && scarConditions) {
        executor.execute(new ParamsSendTask(this, encodedMap));
      }
    } else {
      Logger2.error("Empty paramMap.");
    }
  }

  /**
   * Returns a new map filled from params, so later changes to params do not show up in it.
   */
  public final ConcurrentHashMap copyParams() {
    return new ConcurrentHashMap(this.params);
  }

  public final void reportNow(Map params) {
    send(params, true);
  }

  public final void reportLater(Map params) {
    send(params, false);
  }
}
