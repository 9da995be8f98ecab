package app.core;

/**
 * No fields or methods, only the implicit public no-argument constructor.
 * Declares no members; only the type itself exists.
 */
public final class EmptyStub {
}
