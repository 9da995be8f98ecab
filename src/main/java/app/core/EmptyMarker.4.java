package app.core;

/**
 * This declares no members and is final, so it cannot be extended.
 */
public final class EmptyMarker {
}
