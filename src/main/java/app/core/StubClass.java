/*
 * Declares an empty final class; only the type itself can be referenced.
 */
package app.core;

public final class StubClass {}
