package app.core;

/**
 * Has no members; only the type itself can be used.
 * Declares no members; only the type itself exists.
 */
public final class EmptyShell {
}
