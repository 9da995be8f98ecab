/*
 * Declares three feature flags with their keys and defaults: two booleans that default to false
 * and a long that defaults to zero.
 */
package app.core;

public final class LiteSdkRetrieverFlags {
    public static final FlagValue ADAPTER_ENABLED = FlagValue.ofBoolean("gads:lite_sdk_retriever:adapter:enable", false);
    public static final FlagValue DYNAMITE_VERSION = FlagValue.ofLong("gads:lite_sdk_retriever:dynamite_version", 0L);
    public static final FlagValue VERSION_NUMBER_ENABLED = FlagValue.ofBoolean("gads:lite_sdk_retriever:version_number:enable", false);
}
