package app.core;

/**
 * An empty class with no fields or methods; it carries no state or behavior.
 */
public final
class Placeholder3 {
}
