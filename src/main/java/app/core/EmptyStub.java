package app.core;

/**
 * No fields or methods, only the implicit public no-argument constructor.
 */
public final class EmptyStub {}
