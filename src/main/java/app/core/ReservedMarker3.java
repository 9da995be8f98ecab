package app.core;

/**
 * Final class with no members or behaviour. It only exists as a named type.
 */
public final class ReservedMarker3 {
}
