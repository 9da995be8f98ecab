/*
 * Declares an empty final class; it has no fields or methods, only the type name.
 */
package app.core;

public final class PlaceholderType {}
