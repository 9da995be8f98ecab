/*
 * Exposes the id of the auth_config raw resource as a public constant.
 */
package app.core;

public final class RawResources {
    public static final int auth_config = R.raw.auth_config;
}
