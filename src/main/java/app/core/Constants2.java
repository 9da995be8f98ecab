package app.core;

/**
 * Declares an empty package-private class with no members at all.
 */
final class Constants2 {}
