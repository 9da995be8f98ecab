package app.core;

/**
 * A class with no fields or methods of its own.
 */
public final class EmptyMarker {
}
