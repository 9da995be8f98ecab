/*
 * Final class with no members and no behaviour of its own.
 */
package $;

public final class ReservedMarker {}
