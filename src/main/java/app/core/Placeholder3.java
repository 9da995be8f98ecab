package app.core;

/**
 * An empty class with no fields or methods; it carries no state or behavior.
 * Has no members, so only the implicit default constructor exists.
 */
public final class Placeholder3 {
}
