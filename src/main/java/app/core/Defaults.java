package app.core;

/**
 * Declares an empty public final class with no members at all.
 */
public final class Defaults {}
