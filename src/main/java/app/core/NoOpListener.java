package app.core;

/**
 * Empty implementation of the Marker5 interface, adding no members of its own.
 */
final class NoOpListener implements Marker5 {}
