package app.core;

/**
 * Declares no members; only the type itself exists.
 */
public final class EmptyShell {
}
