/*
 * Declares four flags, each a string key with a default value: two booleans and two longs.
 */
package app.core;

/** Flags controlling token collection. */
public final class TokenFlags {

  public static final FlagValue ALWAYS_COLLECT_TRUSTLESS_TOKEN =
      FlagValue.ofBoolean("gads:always_collect_trustless_token_at_native_side", false);

  public static final FlagValue EXPOSE_TOKEN_FOR_GMA =
      FlagValue.ofBoolean("gms:expose_token_for_gma:enabled", true);

  /**
   * The default of 2000 ms is 2 seconds.
   */
  public static final FlagValue TRUSTLESS_TOKEN_TIMEOUT_MILLIS =
      FlagValue.ofLong("gads:timeout_for_trustless_token:millis", 2000L);

  /**
   * The default of 10800000 ms is 3 hours (10,800,000 / 3,600,000).
   */
  public static final FlagValue CACHED_TOKEN_TTL_MILLIS =
      FlagValue.ofLong("gads:cached_token:ttl_millis", 10800000L);
}
