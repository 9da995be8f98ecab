package app.core;

/**
 * Final class with no fields or methods; it holds no state.
 * Has no members, so only the implicit default constructor exists.
 */
public final class Placeholder4 {
}
