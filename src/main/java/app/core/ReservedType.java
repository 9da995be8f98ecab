/*
 * Declares an empty final class with nothing in it beyond the type itself.
 */
package app.core;

public final class ReservedType {}
