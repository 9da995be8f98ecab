/*
 * Final subclass of ConfigBase that declares no members of its own.
 */
package app.core;

public final class ConfigHolder extends ConfigBase {
}
