/*
 * Holds the boolean verbose-logging flag under the gads:log key, which is off by default.
 */
package app.core;

public final class GadsLogFlags {
  public static final FlagValue VERBOSE_ENABLED =
      FlagValue.booleanFlag("gads:log:verbose_enabled", false);
}
