package app.core;

/**
 * Has no members beyond the implicit default constructor.
 * Has no members, so only the implicit default constructor exists.
 */
public final class Placeholder {
}
