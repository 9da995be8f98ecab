/*
 * Declares one boolean flag, on by default, for signal collection on the service.
 */
package app.core;

public final class AdsFlags {
    public static final FlagValue SIGNALS_COLLECTION_ON_SERVICE_ENABLED = FlagValue.forBoolean("gads:signals_collection_on_service:enabled", true);
}
