/*
 * Declares no fields, methods or constructors of its own.
 */
package app.core;

public final class EmptyHolder22 {}
