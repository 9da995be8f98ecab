/*
 * Package-private implementation of Marker that adds no members.
 */
package app.core;

final class MarkerImpl implements Marker {
}
