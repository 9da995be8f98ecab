/*
 * Deprecated class with no fields, methods or declared constructors.
 */
package app.core;

@Deprecated
public final class LegacyHolder {
}
