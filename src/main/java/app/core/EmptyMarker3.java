/*
 * Declares a final class that has no members and does nothing.
 */
package app.core;

public final class EmptyMarker3 {}
