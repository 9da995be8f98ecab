/*
 * Declares an empty final class without any fields or behaviour.
 */
package app.core;

public final class EmptyMarkerC {
}
