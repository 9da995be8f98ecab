/*
 * Contract for fetching a ConfigValue by flag type and flag name.
 */
package app.core;

public interface ConfigLookup {
    ConfigValue lookup(int flagType, String flagName);
}
